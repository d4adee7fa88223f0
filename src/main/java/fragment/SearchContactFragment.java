/*
 * Collects a search term and a place, then opens a result list for them. Every edit of the address
 * field starts a background autocomplete lookup. Its results are trimmed to those inside the area
 * checked by Util.isInArea and fill the suggestion list, and picking a suggestion stores it in
 * address. The localized current position label doubles as a marker value in the address field:
 * while it is shown, no suggestion is kept and the activity's last location is used. Pressing GO
 * bundles the term and coordinates, then pushes a ListPager on the home stack together with the
 * search kind read from that stack.
 */
package fragment;

import activities.MainActivity;

import adapters.AutoCompleteListAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import api.VolatileApi;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.ACResult;

public class SearchContactFragment extends Fragment {

	EditText searchEt;
	EditText addressEt;
	ListView autoCompleteList;
	AutoCompleteListAdapter adapter;
	ImageButton myLocationBtn;
	/**
	 * Suggestion picked from the list; null means the search falls back to the activity's last
	 * location. It is cleared when the field shows the current position label or no longer equals
	 * the suggestion's loc text.
	 */
	ACResult address;
	/**
	 * Compared by exact text against the address field to tell current position mode apart from
	 * typed text.
	 */
	String posizioneCorrente;
	//use mi indica quale contenuto cercare
	VolatileApi.Methods use;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_number, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final View view = getView();
		posizioneCorrente = getString(R.string.posizione_corrente);
		
		searchEt = (EditText) view.findViewById(R.id.search_name_et);
		addressEt = (EditText) view.findViewById(R.id.address_et);
		AutoCompleteTextWatcher textWatcher = new AutoCompleteTextWatcher();
		// Registered before the closing setText of the current position label, so that call
		// already runs the watcher, which colours the text blue and turns the location button on.
		addressEt.addTextChangedListener(textWatcher);
		// The search kind comes from the home stack. It changes the hint only for CERCA_AZIENDE,
		// and it is set again on the stack after the results are pushed.
		use = Menu.getInstance(getActivity()).getHomefrags().getUse();
		if (use.equals(VolatileApi.Methods.CERCA_AZIENDE))
			searchEt.setHint(getString(R.string.cerca_aziende_hint));
		
		EditTextClearTouchListener clearEditTouchListener = new EditTextClearTouchListener();
		addressEt.setOnTouchListener(clearEditTouchListener);
		searchEt.setOnTouchListener(clearEditTouchListener);
		KeyboardActionListener keyboardActionListener = new KeyboardActionListener();
		addressEt.setOnEditorActionListener(keyboardActionListener);
		searchEt.setOnEditorActionListener(keyboardActionListener);
		
		autoCompleteList = (ListView) view.findViewById(R.id.autoCompleteList);
		adapter = new AutoCompleteListAdapter(getActivity());
		autoCompleteList.setAdapter(adapter);
		autoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ACResult item = adapter.getItem(position);
				// Setting the text also runs the watcher and a new lookup. The stored suggestion
				// survives that lookup as long as the field text still equals its loc.
				addressEt.setText(item.getLoc());
				address = item;
			}
		});
		
		myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
		myLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if the button to select my location is pressed turn it on and set on edit text my coordinates
				if (!posizioneCorrente.equals(addressEt.getText().toString())) {
					// The button toggles between the label and an empty field; the watcher then
					// sets the matching icon again when the text changes.
					myLocationBtn.setImageResource(R.drawable.ic_map_current_location_button_on);
					addressEt.setText(posizioneCorrente);
				} else {
					myLocationBtn.setImageResource(R.drawable.ic_map_current_location_button_off);
					addressEt.setText("");
				}
			}
		});
		
		// set it as current location (in my location selected yet)
		addressEt.setText(posizioneCorrente);
	}
	
	/** class that handle keyboard action when push search button in software keyboard */
	private class KeyboardActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_ACTION_GO is consumed; other actions return false so the EditText keeps its
			// default handling.
			boolean handled = false;
			// action id 2, you can change with others code
			if (actionId == EditorInfo.IME_ACTION_GO ){ 
				Util.hideKeyboard(v, getActivity());
				handled = true;
				Bundle b = new Bundle();
				// The bundle carries the search term under what, and coordinates under lat and
				// lon. The coordinates come from the picked suggestion when there is one.
				b.putString("what", searchEt.getText().toString());

				if (address!=null) {
					b.putDouble("lat",address.getLatitude());
					b.putDouble("lon",address.getLongitude());
				}
				else {
					b.putDouble("lat", ((MainActivity)getActivity()).getLastLocation().latitude);
					b.putDouble("lon", ((MainActivity)getActivity()).getLastLocation().longitude);
				}
				
				// The search term serves at once as ListPager title, stack tag and action bar
				// title.
				Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity) getActivity(), ListPager.newInstance(searchEt.getText().toString(),b,false), searchEt.getText().toString(), R.layout.custombar1,searchEt.getText().toString());
				Menu.getInstance(getActivity()).getHomefrags().setUse(use);
			}
			return handled;
		}
	}
	
	private class EditTextClearTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Clears the field when a press lands on its right compound drawable, index 2 of left,
			// top, right, bottom. For example, with width 400, right padding 10 and a 40 pixel
			// icon, any x above 350 clears the text.
			EditText edit = (EditText)v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (edit.getCompoundDrawables()[2] != null) {
					if (event.getX() > v.getWidth() - v.getPaddingRight() - edit.getCompoundDrawables()[2].getIntrinsicWidth()) {
						if (edit!=null)
							edit.setText("");
					}
				}
			}
			// Focus is dropped on every touch event and false is returned, so the EditText still
			// handles the touch itself.
			v.clearFocus();
			return false;
		}
	}
	
	/** async task for get autocomplete list */
	private class AutoCompleteAsyncTask extends AsyncTask<Void, Void, List<ACResult>> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected List<ACResult> doInBackground(Void... params) {
			// A stored suggestion whose loc no longer equals the field text is dropped, so a later
			// search uses the last location unless a new suggestion is picked.
			if (address!=null && !address.getLoc().equals(addressEt.getText().toString()))
				address = null;
			// The lookup uses the field text as it stands when the task runs, not when it was
			// queued.
			return VolatileApi.getInstance(getActivity()).getAutoCompletedAddress(addressEt.getText().toString());
		}

		@Override
		protected void onPostExecute(List<ACResult> acResults) {
			// Null results from the API leave the suggestion list empty instead of failing.
			List<ACResult> reduced = new ArrayList<ACResult>();
			if (acResults!=null) {
				for (ACResult a : acResults) {
					if (Util.isInArea(a.getLatitude(),a.getLongitude()))
						reduced.add(a);
				}
			}
			adapter.setData(reduced);
		}
	}
	
	/** text watcher class for address autocomplete edit text, set 
	 * the display to check current location position */
	private class AutoCompleteTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }

		
		@Override
		public void afterTextChanged(Editable s) {
			// While the field shows the current position label, it is styled blue with the button
			// on, any picked suggestion is dropped and no autocomplete is run. Any other text starts
			// a new lookup on every change.
			if (addressEt.getText()!=null && posizioneCorrente.equals(addressEt.getText().toString())) {
				address = null;
				addressEt.setTextColor(getResources().getColor(R.color.bluetxt));
				myLocationBtn.setImageResource(R.drawable.ic_map_current_location_button_on);
			} 
			else {
				addressEt.setTextColor(getResources().getColor(android.R.color.black));
				myLocationBtn.setImageResource(R.drawable.ic_map_current_location_button_off);

				// A new task starts for every edit whose text is not the label.
				AutoCompleteAsyncTask task = new AutoCompleteAsyncTask();
				task.execute();	
			}
		}
	}
}
