/*
 * Builds a text message from city, street and house number and hands it to the messaging app. Once
 * the view is ready, a background task reverse-geocodes the activity's last location and fills the
 * three fields, which the user can still edit. Sending starts from the action bar text button or
 * the GO key. Both go through launchSmsIntent, which also records a statistic.
 */
package fragment;

import activities.MainActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import api.Stats;
import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import helper.Util;

import it.seat.smartcity.torino.R;

import models.RevGeoOut;

public class SendSmsFragment extends Fragment {

	EditText city, address, number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.send_sms_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		address = (EditText)view.findViewById(R.id.address_et);
		number = (EditText)view.findViewById(R.id.number_et);
		city = (EditText)view.findViewById(R.id.city_et);
		
		KeyboardActionListener keyboardActionListener = new KeyboardActionListener();
		address.setOnEditorActionListener(keyboardActionListener);
		number.setOnEditorActionListener(keyboardActionListener);
		city.setOnEditorActionListener(keyboardActionListener);
		
		EditTextClearTouchListener clearEditTouchListener = new EditTextClearTouchListener();
		address.setOnTouchListener(clearEditTouchListener);
		number.setOnTouchListener(clearEditTouchListener);
		city.setOnTouchListener(clearEditTouchListener);
		
		((MainActivity) getActivity()).setCustomActionBar(R.layout.custombar_textview);
		((TextView) ((MainActivity) getActivity()).getCustomActionBarView().findViewById(R.id.ricercaTv)).setText(getString(R.string.invia));
		((MainActivity) getActivity()).getCustomActionBarView().findViewById(R.id.ricercaTv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchSmsIntent();
			}
		});
		// The lookup starts only after the fields are bound, since onPostExecute writes into them.
		new ReverseAsynchTask().execute();
	}

	private void launchSmsIntent() {
		// ACTION_VIEW on an sms: URI opens a message composer with the recipient filled in; the
		// text goes in the sms_body extra.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+390000000000"));   
		// Fields are joined with single spaces, so city A, address Main Street and number 5 give
		// "A Main Street 5". Empty fields still leave their spaces.
		sendIntent.putExtra("sms_body",city.getText()+" "+address.getText()+" "+number.getText()); 
		startActivity(sendIntent); 	
		// The statistic is recorded when the composer is opened, not when a message is actually
		// sent.
		Stats.getInstance().sendSmsTaxi(0);
	}

	private class ReverseAsynchTask extends AsyncTask<Void,Void,RevGeoOut> {

		@Override
		protected void onPreExecute() {}

		@Override
		protected RevGeoOut doInBackground(Void... params) {
			RevGeoOut rev =null;
			// Returns null while the fragment is detached; onPostExecute then leaves the fields as
			// they are.
			if (getActivity()!=null) {
				LatLng myLoc = ((MainActivity)getActivity()).getLastLocation();
				// Coordinates are passed as decimal strings built with String.valueOf.
				rev =VolatileApi.getInstance(getActivity()).reverseGeocode(String.valueOf(myLoc.latitude), String.valueOf(myLoc.longitude)) ;
			}
			return rev;
		}

		@Override
		protected void onPostExecute(RevGeoOut revGeoOut) {
			if (revGeoOut!=null) {
				if (revGeoOut!=null && revGeoOut.revGeoChoice!=null) {
					// toponimo fills the address field, infoloc the number and com the city. A
					// result without revGeoChoice changes nothing.
					address.setText(revGeoOut.revGeoChoice.revGeoData.toponimo);
					number.setText(revGeoOut.revGeoChoice.revGeoData.infoloc);
					city.setText(revGeoOut.revGeoChoice.revGeoData.com);
				}
			}
		}
	}
	
	private class EditTextClearTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			EditText edit = (EditText)v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Same right-drawable test as in the search form: a press past width minus right
				// padding minus icon width clears the field. Focus is always dropped and false is
				// returned, so normal touch handling goes on.
				if (edit.getCompoundDrawables()[2] != null) {
					if (event.getX() > v.getWidth() - v.getPaddingRight() - edit.getCompoundDrawables()[2].getIntrinsicWidth()) {
						if (edit!=null)
							edit.setText("");
					}
				}
			}
			v.clearFocus();
			return false;
		}
	}
	
	/** class that handle keyboard action when push search button in software keyboard */
	private class KeyboardActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// action id 2, you can change with others code
			if (actionId == EditorInfo.IME_ACTION_GO ){ 
				Util.hideKeyboard(v, getActivity());
                launchSmsIntent();
				handled = true;
			}
			return handled;
		}
	}
}
