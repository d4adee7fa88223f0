/*
 * Shows a full-screen web map for one of two inputs. One is an event stored on the fragment stack;
 * the other is an open-data item named by the stack arguments "code" and "id". On the first layout
 * pass with a non-zero size, the page loads with the event's point or with an empty map. For an
 * open-data item, an AsyncTask fetches its details and, when a last location is known, draws the
 * item and the current position seven seconds later, using the size the layout listener recorded.
 * A JavaScript alert starting with "navigateTo" from the page becomes a navigate_to_point call
 * with the user's location and the destination.
 */
package fragment;

import activities.MainActivity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import helper.MapUtils;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Event;
import models.ODDetailsResponse;
import models.ODResult;

public class DetailMap extends BaseMapFragment {

	private static final String TAG = "DetailMap";
	
	/**
	 * Zero means no item to fetch: it stays zero on the event path or when parsing fails.
	 */
	long id;
	
	String category;
	
	/**
	 * Written by the layout listener and read later by the delayed drawing task.
	 */
	int width, height;
	
	String localTag;
	
	ODDetailsResponse res;

	Event evento;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{			
		return inflater.inflate(R.layout.fragment_map_full_screen, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) 
	{		
		super.onActivityCreated(savedInstanceState);

		final View view = getView();
		
		mapContainer = view.findViewById(R.id.mapContainer);
		myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
			myLocationBtn.setVisibility(View.GONE);
			
		webView = (WebView) view.findViewById(R.id.map);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new MyWebChromeClient());
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) 
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		if (localTag==null) 
			localTag = getTag();
		
		Menu menu = Menu.getInstance(getActivity());
		// The "EventiFrags" tag or any event already on the stack selects the event path;
		// otherwise category and id are read from the stack arguments.
		if ("EventiFrags".equals(localTag) || menu.getStackByTag(localTag).getEvent()!=null) {
			evento = menu.getStackByTag(localTag).getEvent();
		} else {
			category = menu.getStackByTag(localTag).getArg("code");
			try {
				// A missing "id" argument makes parseLong(null) throw NumberFormatException as
				// well, so id stays 0 and no download starts.
				id = Long.parseLong(menu.getStackByTag(localTag).getArg("id"));
			} catch (NumberFormatException e) {
				Log.e("TSC", "error parsing Long arg", e);
			}
		}
		
		if (id!=0 && category!=null) {
			new AsyncTask<Void, Void, ODDetailsResponse>() {
				@Override
				protected ODDetailsResponse doInBackground(Void... params) {
					// Runs off the UI thread; onPostExecute below runs back on it.
					return VolatileApi.getInstance(getActivity()).getDetailOD(category, id);
				}

				@Override
				protected void onPostExecute(ODDetailsResponse response) {
					res = response;
					Log.d(TAG, "AsyncTask - ODDetailsResponse");
					
					MainActivity activity;
					// getActivity() is null if the fragment was detached before the response
					// arrived, so nothing is drawn then.
					if ((activity = (MainActivity) getActivity())!=null && res!=null) {
						ODResult result;
						if ((result = res.getResult())!=null) {
							final LatLng myLoc;
							if ((myLoc = activity.getLastLocation())!=null) {
								final List<ODResult> items = new ArrayList<ODResult>();
								items.add(result);
								ODResult myLocRes = new ODResult();
								myLocRes.setName(getString(R.string.posizione_corrente));
								// X holds the longitude and Y the latitude, matching the item's
								// fields.
								myLocRes.setX(new Float(myLoc.longitude));
								myLocRes.setY(new Float(myLoc.latitude));
								items.add(myLocRes);
								
								// Draw the point and the current position after a delay
								Handler handler = new Handler();
								// The Handler is made on the UI thread, so the runnable runs there
								// after 7000 ms. If layout has not run by then, width and height
								// are still 0.
								handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										String data = MapUtils.getMapWithPoints(DetailMap.this.width, DetailMap.this.height, items, null, null, null);
										Log.i(TAG, "data: "+data);
										webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);
									
									}
								}, 7000);
							}
						}
					}
				}
			}.execute();
		}

		mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
		    public void onGlobalLayout() 
		    {
		    	width = mapContainer.getWidth();
		    	height = mapContainer.getHeight();
		    	
		    	// Passes with a zero size are skipped, and the listener stays registered until a
		    	// pass has a real size.
		    	if (width!=0 && height!=0) {
			    	
		    		String data;
			    	if (evento!=null) {
			    		data = MapUtils.getMapWithPoint(width, height, evento, null);
					} else {
						data = MapUtils.getEmptyMap(width
								, height);
					}
					
					webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
						mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					else 
						mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					
					webView.reload();
		    	}
    	    }
		});
	}

	private static String jsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ')
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	final class MyWebChromeClient extends WebChromeClient
	{
		public boolean onJsAlert(WebView webView, String url, String message, final JsResult result)
		{
			// A message such as "navigateTo,45.07,7.68,A,B" splits into five parts: two
			// coordinates, then two texts. Parts past the fifth are ignored, and a comma inside a
			// text shifts the rest.
			String coord[] = message.split(",");
			if (coord.length>4 && coord[0].equals("navigateTo")) {
				LatLng myLoc = ((MainActivity) getActivity()).getLastLocation();
				try {
					double destLat = Double.parseDouble(coord[1].trim());
					double destLon = Double.parseDouble(coord[2].trim());
					String function = "javascript:navigate_to_point("+myLoc.latitude+","+myLoc.longitude+","+destLat+","+destLon+",'"+jsString(coord[3])+"','"+jsString(coord[4])+"')";
					DetailMap.this.webView.loadUrl(function);
				} catch (NumberFormatException e) {
					Log.e(TAG, "invalid coordinates in navigateTo", e);
				}
			}
			
			// Confirming lets the page's alert() return. Returning true stops the WebView from
			// showing its own dialog.
			result.confirm();
			
			return true;
		}
	}
	
}
