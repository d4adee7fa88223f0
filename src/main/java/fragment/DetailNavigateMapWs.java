/*
 * Shows the same full-screen route map, but the destination comes from a web-service detail
 * fetched by a string id and an API method ("use") read from the fragment's stack. Every call to
 * updateMapRoute fetches the detail again in an AsyncTask. It is called once at setup with
 * CAR/FASTEST and again on each route button click. A one-shot layout listener loads an empty map
 * sized to the container. That load and the async route drawing run independently of each other.
 */
package fragment;

import activities.MainActivity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageButton;

import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import custom.CustomButton;

import helper.MapUtils;

import it.seat.smartcity.torino.R;

import models.ACResult;
import models.Detail;
import models.Event;
import models.WSDetailsResponse;

public class DetailNavigateMapWs extends BaseMapFragment implements View.OnClickListener {

    /**
     * Read from the FragmentStack found under localTag, then passed with id to
     * VolatileApi.getDetail.
     */
    VolatileApi.Methods use;
    WSDetailsResponse item;
    String id, category, localTag;
    int width, height;
    Event evento;

    /**
     * Parallel to routeTypes and routeSubTypes. Index i in all three describes one button, for
     * example route_foot at index 2 gives WALK with FASTEST.
     */
    int[] routeIds = new int[]{R.id.route_fast, R.id.route_short, R.id.route_foot, R.id.route_public_transport};
    MapUtils.RouteType[] routeTypes = new MapUtils.RouteType[]{MapUtils.RouteType.CAR, MapUtils.RouteType.CAR, MapUtils.RouteType.WALK, MapUtils.RouteType.BUS};
    MapUtils.RouteSubType[] routeSubTypes = new MapUtils.RouteSubType[]{MapUtils.RouteSubType.FASTEST, MapUtils.RouteSubType.SHORTEST, MapUtils.RouteSubType.FASTEST, MapUtils.RouteSubType.FEW_TRANSITS};

    MapUtils.RouteType selectedRouteType;
    MapUtils.RouteSubType selectedRouteSubType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_full_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        mapContainer = view.findViewById(R.id.mapContainer);
        myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
        myLocationBtn.setVisibility(View.GONE);
        if (localTag == null) {
            localTag = getTag();
        }
        webView = (WebView) view.findViewById(R.id.map);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The layout must contain the routes view and all four button ids, since these lookups are
        // used without null checks.
        view.findViewById(R.id.routes).setVisibility(View.VISIBLE);
        for (int id : routeIds) {
            view.findViewById(id).setOnClickListener(this);
        }

        // Requires a stack registered under localTag. The "id" argument is kept as a String and
        // never parsed.
        use = Menu.getInstance(getActivity()).getStackByTag(localTag).getUse();
        id = Menu.getInstance(getActivity()).getStackByTag(localTag).getArg("id");

        selectedRouteType = routeTypes[0];
        selectedRouteSubType = routeSubTypes[0];
        updateMapRoute();
        // Removes itself after the first callback, whatever the measured size, so the empty map is
        // loaded exactly once.
        mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String emptyMap = MapUtils.getEmptyMap(mapContainer.getWidth(), mapContainer.getHeight());
                webView.loadDataWithBaseURL("file:///android_res/drawable/", emptyMap, "text/html", "utf-8", null);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        toggleButtonSelection((CustomButton) v);
        updateRouteTypeByButtonId(v.getId());
    }

    /**
     * Disables the clicked button to mark it as selected and re-enables the other three.
     */
    private void toggleButtonSelection(CustomButton selectedButton) {
        for (final int id : routeIds) {
            if (selectedButton != null && selectedButton.getId() == id) {
                selectedButton.setEnabled(false);
            } else {
                getView().findViewById(id).setEnabled(true);
            }
        }
    }

    /**
     * Linear search for the clicked id's index. An id not in routeIds changes nothing and starts
     * no fetch.
     */
    private void updateRouteTypeByButtonId(int id) {
        // search for the index..
        int toPickPosition = -1;
        for (int i = 0; i < routeIds.length; i++) {
            if (routeIds[i] == id) {
                toPickPosition = i;
                break;
            }
        }

        if (toPickPosition >= 0) {
            selectedRouteType = routeTypes[toPickPosition];
            selectedRouteSubType = routeSubTypes[toPickPosition];
            updateMapRoute();
        }
    }

    private void updateMapRoute() {
        Log.d("TSC", "received WS id: " + id);
        new AsyncTask<Void, Void, WSDetailsResponse>() {

            @Override
            protected WSDetailsResponse doInBackground(Void... params) {
                return
                        VolatileApi.getInstance(getActivity()).getDetail(id, use);
            }

            @Override
            protected void onPostExecute(WSDetailsResponse response) {
                item = response;

                Log.d("TSC", "received WS id: " + id);

                MainActivity activity = (MainActivity) getActivity();
                // Drawing is skipped if the request returned nothing or the fragment is no longer
                // attached.
                if (item != null && activity != null) {
                    LatLng myLoc = activity.getLastLocation();
                    Detail detail = item.getDetail();
                    if (myLoc != null && detail != null) {
                        ACResult from = new ACResult();
                        from.setLoc(getString(R.string.posizione_corrente));
                        from.setLat(String.valueOf(myLoc.latitude));
                        from.setLon(String.valueOf(myLoc.longitude));

                        ACResult to = new ACResult();

                        Float lat = detail.getLatitude();
                        Float lon = detail.getLongitude();

                        // Both coordinates must be present. Float.toString turns, say, 45.07f into
                        // "45.07" for the destination.
                        if (lat != null && lon != null) {
                            to.setLat(lat.toString());
                            to.setLon(lon.toString());

                            drawRouteOnMap(activity, from, to, selectedRouteType, selectedRouteSubType);
                        }
                    }
                }
            }
        }.execute();

    }

}
