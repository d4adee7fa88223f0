/*
 * Shows a full-screen web map for a place from the web service. The id and the api method are read
 * from the fragment stack kept under this fragment's tag. The first layout pass loads an empty
 * map. An AsyncTask fetches the place's details and, when the detail and the current position are
 * known, loads a map with two points: the place and the current position. A JavaScript alert
 * starting with "navigateTo" from the page becomes a navigate_to_point call with the user's
 * location and the destination.
 */
package fragment;

import activities.MainActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import helper.FragmentStack;
import helper.MapUtils;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Detail;
import models.ODResult;
import models.WSDetailsResponse;

public class DetailMapWs extends BaseMapFragment {

	int width, height;
	
	/**
	 * If the tag or the stack is missing, id and use stay null and are passed to getDetail as they
	 * are.
	 */
	String id;
	VolatileApi.Methods use;
	
	WSDetailsResponse item;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{			
		return inflater.inflate(R.layout.fragment_map_full_screen, container, false);	
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) 
	{		
		super.onActivityCreated(savedInstanceState);

		final View view = getView();
		
		if(view != null){
			
			final Activity activity = getActivity();
			
			if(activity != null){
				mapContainer = view.findViewById(R.id.mapContainer);
		
				myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
					myLocationBtn.setVisibility(View.GONE);
					
				webView = (WebView) view.findViewById(R.id.map);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new MyWebChromeClient());
				
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) 
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					
				Menu menu = Menu.getInstance(activity);
				String tag = this.getTag();
				
				// Both the menu and the tag are checked before the stack is read, and the stack
				// itself is checked after.
				if (menu!=null && tag != null) {
					FragmentStack fs = menu.getStackByTag(tag);
					if (fs!=null) {
						use = fs.getUse();
						id = fs.getArg("id");
					}
				}
				Log.d("TSC", "received WS id: "+ id);
					
				// The request starts whatever id was read; onPostExecute checks the response and
				// the activity before using them.
				new AsyncTask<Void, Void, WSDetailsResponse>() {
		
					@Override
					protected WSDetailsResponse doInBackground(Void... params) {
						
						return VolatileApi.getInstance(getActivity()).getDetail(id, use);
					}

					@Override
					protected void onPostExecute(WSDetailsResponse response) {
						item = response;
						Log.d("TSC", "received WS id: "+ id);
						
						
						
						// getActivity() is null if the fragment was detached while the request
						// ran, and then nothing is drawn.
						MainActivity activity =  (MainActivity) getActivity();
						if (item!=null && activity!=null) {
							Detail detail = item.getDetail();
							if (detail!=null) {
								final LatLng myLoc = activity.getLatLon();
								if (myLoc!=null && mapContainer!=null && webView!=null) {
									final List<ODResult> items = new ArrayList<ODResult>();
									ODResult tmp = new ODResult();
									// Like the current position below, the place keeps its
									// longitude in X and its latitude in Y.
									tmp.setX(detail.getLongitude().floatValue());
									tmp.setY(detail.getLatitude().floatValue());
									tmp.setName(detail.getName());
									tmp.setAddr(detail.getAddress());
									items.add(tmp);
									
									ODResult myLocRes = new ODResult();
									myLocRes.setName(getString(R.string.posizione_corrente));
									myLocRes.setX(new Float(myLoc.longitude));
									myLocRes.setY(new Float(myLoc.latitude));
									items.add(myLocRes);

									// This call and the layout listener load into the same
									// WebView, so whichever runs last decides what is shown. The
									// size is read when the response arrives.
									String data = MapUtils.getMapWithPoints(mapContainer.getWidth(), mapContainer.getHeight(), items, null, null, null);
										webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);
								}
							}
						}
						 
					}
					
				}.execute();

				if (mapContainer!=null) {
					mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
					{
					    public void onGlobalLayout() 
					    {
					    	if (mapContainer!=null && webView!=null) {
					    		// No zero-size check is made, so the empty map is built on the
					    		// first layout pass whatever its size, and the listener then
					    		// removes itself.
					    		String data = MapUtils.getEmptyMap(mapContainer.getWidth(), mapContainer.getHeight());
								webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);
								
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
									mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								else 
									mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
		    	    }
				});
				}
			}
		}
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
			// Expects "navigateTo", latitude, longitude and two texts. Fewer than five
			// comma-separated parts are ignored, and bad numbers are only logged.
			String coord[] = message.split(",");
			if (coord.length>4 && coord[0].equals("navigateTo")) {
				LatLng myLoc = ((MainActivity) getActivity()).getLastLocation();
				try {
					double destLat = Double.parseDouble(coord[1].trim());
					double destLon = Double.parseDouble(coord[2].trim());
					String function = "javascript:navigate_to_point("+myLoc.latitude+","+myLoc.longitude+","+destLat+","+destLon+",'"+jsString(coord[3])+"','"+jsString(coord[4])+"')";
					DetailMapWs.this.webView.loadUrl(function);
				} catch (NumberFormatException e) {
					Log.e("TSC", "invalid coordinates in navigateTo", e);
				}
			}
			
			// Each alert is confirmed so the page's alert() returns. Returning true means the
			// WebView shows no dialog of its own.
			result.confirm();
			
			return true;
		}
	}
	
}
