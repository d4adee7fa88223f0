/*
 * Draws either a route between two places or a single place as an HTML map page in a WebView, for
 * fragments that extend this class. Callers pass places in through drawRouteOnMap or
 * drawPointOnMap, which pop the tab's fragment stack, store the places, set shouldLoadRoute or
 * shouldLoadPoint and then call onStart. In navigation mode onStart waits for the next layout of
 * mapContainer, so the page is built at the container's real size, and then loads the route or the
 * point. A place whose latitude or longitude is zero is first geocoded from its text by
 * SearchByAddressAsyncTask. Each task resolves one place, writes it back and carries on through
 * getCoords or loadPoint.
 */
package fragment;

import activities.MainActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import api.Stats;
import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import helper.FragmentStack;
import helper.MapUtils;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.ACResult;
import models.WSResult;

/**
 * The draw callbacks, the layout listener and the geocoding task all share the place and mode
 * fields below; the task reads them in the background and writes them back in onPostExecute.
 */
public abstract class BaseMapFragment extends Fragment implements DefineMapRouteFragment.DefineRoute {
	private MainActivity activity;
	WebView webView;
	ImageButton myLocationBtn;
	/**
	 * Each inner draw method sets these two flags as an opposite pair, and the layout listener
	 * uses them to choose between loading a route and loading a point.
	 */
	private boolean shouldLoadRoute;
	private boolean shouldLoadPoint;
	ACResult coordFrom, coordTo;
	ACResult address = new ACResult();
	/**
	 * Each flag becomes true when its place's text equals the current-position string; nothing in
	 * this class sets them back to false.
	 */
	boolean isFromMypos, isToMyPos, isMypos;
	LatLng myLoc;
	MapUtils.RouteType routeType;
	MapUtils.RouteSubType routeSubType;
	boolean isPointMode;
	View mapContainer;
	/**
	 * onStart does no map work until a draw callback sets this to true.
	 */
	protected boolean navigationMode;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	private static Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * The page size comes from mapContainer's current width and height, which is why onStart waits
	 * for a layout pass before it calls this.
	 */
	private void loadRoute(MainActivity activity) {

		String html = MapUtils.getMapWithRoute(mapContainer.getWidth(),
				mapContainer.getHeight(), new Float(coordFrom.getLatitude()),
				new Float(coordFrom.getLongitude()), isFromMypos, new Float(
						coordTo.getLatitude()), new Float(
						coordTo.getLongitude()), isToMyPos, routeType,
				routeSubType);
		// With this base URL, relative references in the generated page resolve to the app's
		// drawable resources.
		webView.loadDataWithBaseURL("file:///android_res/drawable/", html,
				"text/html", "utf-8", null);

	}

	private void loadPoint(MainActivity activity) {
		String html = MapUtils.getMapWithPoint(mapContainer.getWidth(),
				mapContainer.getHeight(),
				new Float(address.getLatitude()),
				new Float(address.getLongitude()), isMypos, null);
		webView.loadDataWithBaseURL("file:///android_res/drawable/", html,
				"text/html", "utf-8", null);
		// Only MapFragment changes the action bar search label to the cancel text after a point is
		// shown.
		if(this instanceof MapFragment){
			((TextView)activity.getCustomActionBarView().findViewById(R.id.ricercaTv)).setText(R.string.annulla);
		}
	}

	/**
	 * params[0] names the place to geocode: "address", "from" or "to". Any other value gives a
	 * null result.
	 */
	private class SearchByAddressAsyncTask extends
			AsyncTask<String, Void, List<WSResult>> {

		private String ID;
		private MainActivity activity;

		public SearchByAddressAsyncTask(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The fragment's view may already be gone, and the layout may have no progress bar, so
			// both are checked.
			View v = getView();
			if (v != null) {
				View pb = v.findViewById(R.id.progressBar);
				if (pb != null) {
					pb.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected List<WSResult> doInBackground(String... params) {

			// The id is kept in a field so that onPostExecute knows which place the result belongs
			// to.
			ID = params[0];
			List<WSResult> result = null;

			if (ID.equals("address"))
				result = VolatileApi.getInstance(activity).searchByAddress(
						address.getLoc());
			else if (ID.equals("from"))
				result = VolatileApi.getInstance(activity).searchByAddress(
						coordFrom.getLoc());
			else if (ID.equals("to"))
				result = VolatileApi.getInstance(activity).searchByAddress(
						coordTo.getLoc());

			return result;
		}

		@Override
		protected void onPostExecute(List<WSResult> result) {

			View v = getView();
			if (v != null) {
				View pb = v.findViewById(R.id.progressBar);
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
			}
			// In the two detail subclasses a result only hides the progress bar; nothing is stored
			// and no toast is shown.
			if (!(BaseMapFragment.this instanceof DetailNavigateMap)
					&& !(BaseMapFragment.this instanceof DetailNavigateMapWs)) {
				// Only the first result is used. Its coordinates go into a new ACResult that keeps
				// the original text, so later text comparisons and lookups still see what the user
				// typed.
				if (result != null && result.size() > 0 && result.get(0) != null) {
					final ACResult acres = new ACResult();
					acres.setLat(result.get(0).getLatitude());
					acres.setLon(result.get(0).getLongitude());
					if (ID.equals("address")) {
						acres.setLoc(address.getLoc());
						address = acres;
						loadPoint(activity);
					} else {
						if (ID.equals("from")) {
							acres.setLoc(coordFrom.getLoc());
							coordFrom = acres;
							// Once a place is geocoded, the route mode becomes FASTEST, replacing
							// the mode passed to drawRouteOnMap.
							routeSubType = MapUtils.RouteSubType.FASTEST;
						} else if (ID.equals("to")) {
							acres.setLoc(coordTo.getLoc());
							coordTo = acres;
							routeSubType = MapUtils.RouteSubType.FASTEST;
						}

						// getCoords checks both places again. For example, if "from" is now
						// resolved but "to" is still zero, a second task starts for "to", and only
						// when both are set does loadRoute run.
						getCoords();

					}
				} else {
					// If nothing was found, a toast is shown and the map falls back to an empty
					// map, or to one centred on the last known location when there is one.
					if (activity != null) {
						Toast.makeText(activity, R.string.no_address_found,
								Toast.LENGTH_SHORT).show();
						if (mapContainer != null && webView != null) {
							LatLng myLocation = activity.getLastLocation();
							int w = mapContainer.getWidth();
							int h = mapContainer.getHeight();
							String html = null;
							if (myLocation == null)
								html = MapUtils.getEmptyMap(w, h);
							else
								html = MapUtils.getMapWhitMyPos(w, h,
										myLocation);

							if (html != null)
								webView.loadDataWithBaseURL(
										"file:///android_res/drawable/", html,
										"text/html", "utf-8", null);
						}
					}
				}
			}

		}

	}

	private void getCoords() {

		// A zero latitude or longitude counts as not yet geocoded, and "from" is always resolved
		// before "to".
		if (coordFrom.getLatitude() == 0 || coordFrom.getLongitude() == 0) {
			SearchByAddressAsyncTask task = new SearchByAddressAsyncTask(
					activity);
			task.execute("from");
		} else if (coordTo.getLatitude() == 0 || coordTo.getLongitude() == 0) {

			SearchByAddressAsyncTask task = new SearchByAddressAsyncTask(
					activity);
			task.execute("to");
		} else {
			loadRoute(activity);
		}
	}

	/**
	 * A point with non-zero coordinates is drawn at once; in every other case it is geocoded first
	 * and drawn in onPostExecute.
	 */
	private void getAddress() {

		if (address != null && address.getLatitude() != 0
				&& address.getLongitude() != 0) {
			loadPoint(activity);
		} else {
			SearchByAddressAsyncTask task = new SearchByAddressAsyncTask(
					activity);
			task.execute("address");
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Outside navigation mode this method only calls super.
		if(navigationMode){
			
			// The detail subclasses start loading at once instead of waiting for layout, and they
			// try both route and point.
			if(this instanceof DetailNavigateMap || this instanceof DetailNavigateMapWs){
				getCoords();
				getAddress();
			}
			
			// One listener at a time: it replaces the one an earlier onStart added, and loads once.
			ViewTreeObserver vto = mapContainer.getViewTreeObserver();
			vto.removeGlobalOnLayoutListener(layoutListener);
			vto.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	
				@Override
				public void onGlobalLayout() {
	
					// The listener removes itself on the first layout where the fragment is
					// attached, so each onStart loads at most once.
					if(getActivity() != null && navigationMode){
						mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// This check works like getCoords but also needs webView and mapContainer
						// to exist.
						if (shouldLoadRoute && webView != null && mapContainer != null) {
							if (coordFrom.getLatitude() == 0
									|| coordFrom.getLongitude() == 0) {
								SearchByAddressAsyncTask task = new SearchByAddressAsyncTask(
										activity);
								task.execute("from");
							} else if (coordTo.getLatitude() == 0
									|| coordTo.getLongitude() == 0) {
		
								SearchByAddressAsyncTask task = new SearchByAddressAsyncTask(
										activity);
								task.execute("to");
							} else {
		
								loadRoute(activity);
		
							}
						}
	
						if (shouldLoadPoint) {
	
							if (address.getLatitude() != 0
									&& address.getLongitude() != 0) {
								loadPoint(activity);
							} else {
								SearchByAddressAsyncTask task = new SearchByAddressAsyncTask(
										activity);
								task.execute("address");
							}
							
						}
					}
					
					
				}
	
			});
			// A layout pass is requested so the listener fires even when nothing else changes the
			// layout.
			mapContainer.requestLayout();
		}
		

	}

	/**
	 * Subclasses call this once myLocationBtn and webView exist. A click calls the page's
	 * goto_mylocation script with the last known location, and does nothing if there is no fix.
	 */
	protected void setupMyLocationBtn() {
		myLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				myLoc = activity.getLastLocation();
				if (myLoc != null) {
					webView.loadUrl("javascript:goto_mylocation(" + myLoc.latitude
							+ "," + myLoc.longitude + ")");
				}

			}
		});
	}

	@Override
	public void drawRouteOnMap(final MainActivity activity, ACResult coordFrom, ACResult coordTo,
			MapUtils.RouteType type, MapUtils.RouteSubType routeMode) {
		
		// The flag is set first so that the onStart call at the end really loads the map.
		navigationMode = true;
		
		if (activity!=null) {
				Menu menu = Menu.getInstance(activity);
				if (menu!=null) {
					FragmentStack fs = null;
					// A MapRouteFragment pops the home stack and a MapFragment pops the map stack;
					// executePendingTransactions applies the pop before the route is stored.
					if (this instanceof MapRouteFragment) {
						fs = menu.getHomefrags();
					} else if (this instanceof MapFragment) {
						fs = menu.getMappafrags();
					}
					if (fs!=null)
						fs.pop(activity);
					activity.getSupportFragmentManager().executePendingTransactions();
				}
		
			innerDrawRouteOnMap(activity, coordFrom, coordTo, type, routeMode);
			String TIPO = "";
			String MODALITA = "";
			// Stats gets percent-encoded labels for the route type and mode; enum values not
			// listed here leave the label empty.
			switch (type) {
			case BUS:
				TIPO = "MEZZI";
				break;
			case CAR:
				TIPO = "AUTO";
				break;
			case WALK:
				TIPO = "PEDO";
				break;
			}

			switch (routeMode) {
			case FASTEST:
				MODALITA = "pi%C3%B9%20veloce";
				break;
			case SHORTEST:
				MODALITA = "pi%C3%B9%20corto";
				break;
			case FEW_TRANSITS:
				MODALITA = "pochi%20trasbordi";
				break;
			case FEW_WALKS:
				MODALITA = "pochi%20tratti%20a%20piedi";
				break;
			}

			Stats.getInstance().sendPercorso(TIPO, MODALITA);
			
			// onStart is called directly to set up the layout listener and the load, and only when
			// an activity is present.
			onStart();
		}
	}

	private void innerDrawRouteOnMap(MainActivity activity, ACResult coordFrom, ACResult coordTo,
			MapUtils.RouteType type, MapUtils.RouteSubType routeMode) {
		isPointMode = false;
		this.coordFrom = coordFrom;
		this.coordTo = coordTo;
		routeType = type;
		routeSubType = routeMode;
		 
		if (activity != null) {
			if (this.coordFrom != null && this.coordTo != null) {

				String posizioneCorrente = activity
						.getString(R.string.posizione_corrente);

				// For the current position, the place is replaced with the last known location.
				// With no fix the old object stays, its zero coordinates send it to geocoding, and
				// isFromMypos is still true.
				if(posizioneCorrente.equals(this.coordFrom.getLoc())){
					isFromMypos = true;
					LatLng curPos = activity.getLastLocation();
					if (curPos!=null) {
						this.coordFrom = new ACResult();
						this.coordFrom.setLat(String.valueOf(curPos.latitude));
						this.coordFrom.setLon(String.valueOf(curPos.longitude));
					}
						
				}
				
				if(posizioneCorrente.equals(this.coordTo.getLoc())){
					isToMyPos = true;
					LatLng curPos = activity.getLastLocation();
					if (curPos!=null) {
						this.coordTo = new ACResult();
						this.coordTo.setLat(String.valueOf(curPos.latitude));
						this.coordTo.setLon(String.valueOf(curPos.longitude));
					}
				}
				
				// The flags change only when both places are non-null; otherwise the previous mode
				// stays.
				shouldLoadRoute = true;
				shouldLoadPoint = false;

			}
		}
	}

	@Override
	public void drawPointOnMap(MainActivity activity, ACResult address) {
		
		// Unlike drawRouteOnMap, this sends no stats and calls the inner method even without an
		// activity; the inner method checks for that itself.
		navigationMode = true;
		if (activity!=null) {
			Menu menu = Menu.getInstance(activity);
			if (menu!=null) {
				FragmentStack fs = null;
				if (this instanceof MapRouteFragment) {
					fs = menu.getHomefrags();
				} else if (this instanceof MapFragment) {
					fs = menu.getMappafrags();
				}
				if (fs!=null)
					fs.pop(activity);
				activity.getSupportFragmentManager().executePendingTransactions();
			}
		}
		
		innerDrawPointOnMap(activity, address);
	}

	private void innerDrawPointOnMap(MainActivity activity,
			ACResult address) {
		if (activity != null) {
			if(address != null){
				// The caller's object itself is stored, so setting the current position below also
				// changes the coordinates that the caller sees.
				this.address = address;
				String posizioneCorrente = activity
						.getString(R.string.posizione_corrente);
				
				if(posizioneCorrente.equals(this.address.getLoc())){
					isMypos = true;
					LatLng myLocation = activity.getLastLocation();
					if (myLocation != null) {
						this.address.setLat(String.valueOf(myLocation.latitude));
						this.address.setLon(String.valueOf(myLocation.longitude));
					}
				}
				
				shouldLoadRoute = false;
				shouldLoadPoint = true;
				// onStart runs only when both an activity and an address are given.
				onStart();
			}
			
		}

	}

}
