/*
 * A fragment where the user either searches one address or defines a route between two places,
 * then hands the chosen places to a DefineRoute listener. Focus and text changes on the three text
 * fields start an AsyncTask that fetches address suggestions, keeps those inside the area, and
 * shows them in a list; tapping one stores it as that field's selection. currentEt, the active
 * field, decides which field the watcher, the task and the list click act on, while address,
 * coordFrom and coordTo hold the selections. The keyboard Go action calls gotoMap, which sends the
 * selections, or bare results built from the typed text, to mListener. A global layout listener
 * detects the soft keyboard and slides the from/to list up or down in route mode.
 */
package fragment;

import activities.MainActivity;

import adapters.AutoCompleteListAdapter;

import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.Stats;
import api.VolatileApi;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import helper.MapUtils;
import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.ACResult;

public class DefineMapRouteFragment extends Fragment {

	/**
	 * Selection for the single-address field; null until a suggestion is picked, and reset to null
	 * once the field text no longer equals its getLoc().
	 */
	ACResult address;
	ACResult coordTo;
	ACResult coordFrom;
	AutoCompleteListAdapter adapter;
	/**
	 * Set to BUS in onActivityCreated and changed only by the three transport buttons.
	 */
	MapUtils.RouteType routeType;

	LinearLayout fromToContainer;
	LinearLayout routeTypeContainer;
	LinearLayout addressContainer;
	LinearLayout fromToListContainer;
	LinearLayout mDefineRouteContainer;
	LinearLayout searchTypeContainer;
	EditText fromEt;
	EditText toEt;
	EditText addressEt;
	EditText currentEt;
	Button routeBtn;
	Button addressBtn;
	ImageButton carBtn;
	ImageButton walkBtn;
	ImageButton busBtn;
	ImageView swapAddressImg;
	ListView autoCompleteList;
	/**
	 * Label text loaded from resources; a field whose text equals it is drawn blue and skips the
	 * suggestion lookup.
	 */
	String posizioneCorrente;

	/**
	 * True only between switchToAddress and switchToRoute or reset; it selects the branch in
	 * gotoMap and stops the keyboard slide animations.
	 */
	boolean isAddressMode = false;

	/**
	 * Assigned only in newInstance, and gotoMap calls it, so the fragment has to be created
	 * through newInstance.
	 */
	DefineRoute mListener;

	public static DefineMapRouteFragment newInstance(DefineRoute listener) {
		DefineMapRouteFragment mapRouteFragment = new DefineMapRouteFragment();
		mapRouteFragment.mListener = listener;
		return mapRouteFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_define_route, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();

		fromEt = (EditText) v.findViewById(R.id.fromEt);
		toEt = (EditText) v.findViewById(R.id.toEt);
		addressEt = (EditText) v.findViewById(R.id.addressEt);
		// Starts on fromEt so the text watcher has a field to act on before any focus event.
		currentEt = fromEt;
		posizioneCorrente = getString(R.string.posizione_corrente);
		fromEt.setText(posizioneCorrente);
		fromEt.setTextColor(getResources().getColor(R.color.bluetxt));

		addressEt.setText(posizioneCorrente);
		addressEt.setTextColor(getResources().getColor(R.color.bluetxt));

		addressContainer = (LinearLayout) v.findViewById(R.id.addressContainer);
		fromToContainer = (LinearLayout) v.findViewById(R.id.fromToContainer);
		fromToListContainer = (LinearLayout) v.findViewById(R.id.fromToListContainer);
		routeTypeContainer = (LinearLayout) v.findViewById(R.id.route_type_container);
		searchTypeContainer = (LinearLayout) v.findViewById(R.id.search_type_container);
		mDefineRouteContainer = (LinearLayout) v.findViewById(R.id.defineRouteContainer);

		// Only gaining focus matters: the focused field becomes currentEt and suggestions are
		// fetched for its text.
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					if (view == fromEt) {
						currentEt = fromEt;
					} else if (view == toEt) {
						currentEt = toEt;
					} else if (view == addressEt) {
						currentEt = addressEt;
					}
					new AutoCompleteAsyncTask().execute();
				}
			}
		};

		fromEt.setOnFocusChangeListener(onFocusChangeListener);
		toEt.setOnFocusChangeListener(onFocusChangeListener);
		addressEt.setOnFocusChangeListener(onFocusChangeListener);

		// One watcher serves all three fields; it reads currentEt rather than the edited field, so
		// it relies on the focus listener having set currentEt.
		AutoCompleteTextWatcher textWatcher = new AutoCompleteTextWatcher();
		fromEt.addTextChangedListener(textWatcher);
		toEt.addTextChangedListener(textWatcher);
		addressEt.addTextChangedListener(textWatcher);

		EditTextClearTouchListener clearEditTouchListener = new EditTextClearTouchListener();

		fromEt.setOnTouchListener(clearEditTouchListener);
		toEt.setOnTouchListener(clearEditTouchListener);
		addressEt.setOnTouchListener(clearEditTouchListener);

		KeyboardActionListener keyboardActionListener = new KeyboardActionListener();
		fromEt.setOnEditorActionListener(keyboardActionListener);
		toEt.setOnEditorActionListener(keyboardActionListener);
		addressEt.setOnEditorActionListener(keyboardActionListener);

		autoCompleteList = (ListView) v.findViewById(R.id.autoCompleteList);
		adapter = new AutoCompleteListAdapter(getActivity());
		autoCompleteList.setAdapter(adapter);

		autoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// setText fires the watcher and, unless the text is the label, a new task; that
				// task keeps this selection because the field text now equals its getLoc().
				ACResult address = adapter.getItem(i);
				currentEt.setText(address.getLoc());
				if (currentEt == fromEt) {
					coordFrom = address;
				} else if (currentEt == toEt) {
					coordTo = address;
				} else {
					DefineMapRouteFragment.this.address = address;
				}
			}
		});

		addressBtn = (Button) v.findViewById(R.id.search_address_btn);
		addressBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The two mode buttons act as a toggle: the button of the active mode stays
				// disabled.
				addressBtn.setEnabled(false);
				routeBtn.setEnabled(true);
				switchToAddress();
			}
		});

		routeBtn = (Button) v.findViewById(R.id.search_route_btn);
		routeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				routeBtn.setEnabled(false);
				addressBtn.setEnabled(true);
				switchToRoute();
			}
		});

		carBtn = (ImageButton) v.findViewById(R.id.car_route_type_btn);
		walkBtn = (ImageButton) v.findViewById(R.id.walk_route_type_btn);
		busBtn = (ImageButton) v.findViewById(R.id.bus_route_type_btn);

		// A disabled transport button marks the chosen mode, so disabling bus matches the BUS
		// default.
		busBtn.setEnabled(false);
		routeType = MapUtils.RouteType.BUS;

		carBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				carBtn.setEnabled(false);
				walkBtn.setEnabled(true);
				busBtn.setEnabled(true);
				routeType = MapUtils.RouteType.CAR;
			}
		});

		walkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				carBtn.setEnabled(true);
				walkBtn.setEnabled(false);
				busBtn.setEnabled(true);
				routeType = MapUtils.RouteType.WALK;
			}
		});

		busBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				carBtn.setEnabled(true);
				walkBtn.setEnabled(true);
				busBtn.setEnabled(false);
				routeType = MapUtils.RouteType.BUS;
			}
		});

		swapAddressImg = (ImageView) v.findViewById(R.id.swap_address_btn);
		swapAddressImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Texts and selections are swapped together so each selection stays paired with
				// the text it was taken from; each field is then recolored, since the watcher
				// recolors only currentEt.
				String swap = fromEt.getText().toString();
				fromEt.setText(toEt.getText());
				toEt.setText(swap);
				ACResult coordSwap = coordFrom;
				coordFrom = coordTo;
				coordTo = coordSwap;
				if(posizioneCorrente.equals( fromEt.getText().toString())){
					fromEt.setTextColor(getResources().getColor(R.color.bluetxt));
				} else {
					fromEt.setTextColor(getResources().getColor(android.R.color.black));
				}
				
				if(posizioneCorrente.equals( toEt.getText().toString())){
					toEt.setTextColor(getResources().getColor(R.color.bluetxt));
				} else {
					toEt.setTextColor(getResources().getColor(android.R.color.black));
				}
			}
		});

		setKeyboardListener();
	}

	/**
	 * Callers set currentEt first, because each setText here fires the watcher on currentEt; the
	 * adapter is handed null in place of a list.
	 */
	private void reset() {
		fromEt.setText(posizioneCorrente);
		toEt.setText("");
		addressEt.setText(posizioneCorrente);
		address = null;
		coordTo = null;
		coordFrom = null;
		isAddressMode = false;
		adapter.setData(null);
	}

	private void switchToAddress() {
		currentEt = addressEt;
		// reset clears isAddressMode, so it is set true only afterwards.
		reset();
		fromToContainer.setVisibility(View.GONE);
		routeTypeContainer.setVisibility(View.GONE);
		addressContainer.setVisibility(View.VISIBLE);
		isAddressMode = true;
	}

	private void switchToRoute() {
		currentEt = fromEt;
		reset();
		fromToContainer.setVisibility(View.VISIBLE);
		routeTypeContainer.setVisibility(View.VISIBLE);
		addressContainer.setVisibility(View.GONE);
		isAddressMode = false;
	}

	/**
	 * When no suggestion was picked, a bare ACResult holding only the typed text is sent in its
	 * place; the route subtype is always FASTEST, and nothing happens if the fragment is detached.
	 */
	private void gotoMap() {
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			if (isAddressMode) {
				if (address == null) {
					address = new ACResult();
					address.setLoc(addressEt.getText().toString());
				}
				mListener.drawPointOnMap(activity, address);
				Stats.getInstance().sendRicercaIndirizzo();
			} else {
				if (coordFrom == null) {
					coordFrom = new ACResult();
					coordFrom.setLoc(fromEt.getText().toString());
				}
				if (coordTo == null) {
					coordTo = new ACResult();
					coordTo.setLoc(toEt.getText().toString());
				}
				mListener.drawRouteOnMap(activity, coordFrom, coordTo, routeType, MapUtils.RouteSubType.FASTEST);
			}
		}
	}


	private class EditTextClearTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			EditText edit = (EditText) v;

			// clears the field when the right compound drawable is tapped
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// Index 2 is the right drawable in the left, top, right, bottom array; the tap
				// clears the field only when its x lies past width minus right padding minus
				// drawable width, e.g. 400 - 16 - 48 = 336, so x above 336 clears.
				if (edit.getCompoundDrawables()[2] != null) {
					if (event.getX() > v.getWidth() - v.getPaddingRight() - edit.getCompoundDrawables()[2].getIntrinsicWidth()) {
						if (edit != null) {
							edit.setText("");
						}
					}
				}
			}

			// Focus is cleared on every touch event, and returning false leaves the event to the
			// view's own handling.
			v.clearFocus();
			return false;
		}
	}

	private class KeyboardActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the Go action is consumed; any other action returns false and keeps its default
			// behavior.
			if (actionId == EditorInfo.IME_ACTION_GO) {

				Util.hideKeyboard(v, getActivity());

				gotoMap();

				handled = true;

			}
			return handled;
		}

	}

	private class AutoCompleteTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The label text turns blue without a lookup; any other text turns black and starts a
			// new task, so each keystroke starts one and results are applied in the order tasks
			// finish.
			if(currentEt.getText() != null && posizioneCorrente.equals(currentEt.getText().toString())){
				currentEt.setTextColor(getResources().getColor(R.color.bluetxt));
			} else{
				currentEt.setTextColor(getResources().getColor(android.R.color.black));
			new AutoCompleteAsyncTask().execute();
			}
		}
	}

	/**
	 * Runs one lookup for currentEt's text and fills the suggestion list with the filtered
	 * results.
	 */
	private class AutoCompleteAsyncTask extends AsyncTask<Void, Void, List<ACResult>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<ACResult> doInBackground(Void... voids) {
			List<ACResult> acResults = null;
			// drop a selected result once its field text no longer matches it
			if (currentEt == fromEt && coordFrom != null) {
				if (!coordFrom.getLoc().equals(fromEt.getText().toString())) {
					coordFrom = null;
				}
			} else if (currentEt == toEt && coordTo != null) {
				if (!coordTo.getLoc().equals(toEt.getText().toString())) {
					coordTo = null;
				}
			} else if (address != null) {
				if (!address.getLoc().equals(addressEt.getText().toString())) {
					address = null;
				}
			}
			// The lookup uses the text of currentEt as read when the task runs, not as it was when
			// the task started.
			if (currentEt != null) {
				acResults = VolatileApi.getInstance(getActivity()).getAutoCompletedAddress(currentEt.getText().toString());
			}
			return acResults;
		}

		@Override
		protected void onPostExecute(List<ACResult> acResults) {
			// Only results for which Util.isInArea holds are kept; an entry holding just the label
			// is then put first, so the list is never empty, even when the lookup returns null,
			// and the label can be picked again.
			List<ACResult> reduced = new ArrayList<ACResult>();
			if (acResults != null) {
				for (ACResult ac : acResults) {
					if (Util.isInArea(ac.getLatitude(), ac.getLongitude())) {
						reduced.add(ac);
					}
				}
			}
			ACResult currloc = new ACResult();
			currloc.setLoc(posizioneCorrente);
			reduced.add(0, currloc);
			adapter.setData(reduced);
			
		}
	}

	/**
	 * Implemented by the caller of newInstance; gotoMap calls drawPointOnMap in address mode and
	 * drawRouteOnMap in route mode.
	 */
	public interface DefineRoute {
		public void drawPointOnMap(MainActivity activity, ACResult address);

		public void drawRouteOnMap(MainActivity activity, ACResult coordFrom, ACResult coordTo, MapUtils.RouteType routeType, MapUtils.RouteSubType routeSubType);
	}

	// detects the soft keyboard opening/closing from the visible display frame height
	private final void setKeyboardListener() {
		// The first child of the activity's content frame is measured against the window's visible
		// frame.
		final View activityRootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private final Rect r = new Rect();
			private boolean wasOpened;

			@Override
			public void onGlobalLayout() {

				activityRootView.getWindowVisibleDisplayFrame(r);
				// The difference between the root height and the visible frame height decides
				// openness, e.g. 1920 - 1200 = 720 is above 100 and counts as open, while 100 or
				// less counts as closed.
				int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
				boolean isOpen = heightDiff > 100;

				// wasOpened starts false, so only changes of state reach onVisibilityChanged, not
				// every layout pass.
				if (isOpen == wasOpened) {
					return;
				}

				wasOpened = isOpen;

				onVisibilityChanged(isOpen);
			}
		});
	}

	private void onVisibilityChanged(boolean isOpen) {
		// In address mode the from/to list is left where it is.
		if (!isAddressMode) {
			if (isOpen) {
				slideUp();
			} else {
				slideDown();
			}
		}
	}

	private void slideUp() {
		// The list moves up by the combined height of the route-type and search-type containers,
		// covering them, and then grows to the full route container height, e.g. 120 + 80 gives
		// -200 and a height of 1000 in a 1000-pixel container.
		final ObjectAnimator anim = ObjectAnimator.ofFloat(fromToListContainer, "translationY", 0, -(routeTypeContainer.getHeight() + searchTypeContainer.getHeight())).setDuration(300);
		anim.start();
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				ViewGroup.LayoutParams params = fromToListContainer.getLayoutParams();
				params.height = mDefineRouteContainer.getHeight();
				fromToListContainer.setLayoutParams(params);
				fromToListContainer.requestLayout();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}

	private void slideDown() {
		// Reverse of slideUp: the list returns to translation 0 and its height shrinks by both
		// containers, e.g. 1000 - (120 + 80) = 800.
		final ObjectAnimator anim = ObjectAnimator.ofFloat(fromToListContainer, "translationY", -(routeTypeContainer.getHeight() + searchTypeContainer.getHeight()), 0).setDuration(300);
		anim.start();
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				ViewGroup.LayoutParams params = fromToListContainer.getLayoutParams();
				params.height = mDefineRouteContainer.getHeight() - (routeTypeContainer.getHeight() + searchTypeContainer.getHeight());
				fromToListContainer.setLayoutParams(params);
				fromToListContainer.requestLayout();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}
}
