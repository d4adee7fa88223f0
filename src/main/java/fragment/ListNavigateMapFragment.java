/*
 * Shows a full-screen map and draws a car route, fastest variant, from the device's last known
 * location to a destination passed in the fragment arguments. Drawing needs the container's real
 * size, so the work is done in a global layout listener. The listener keeps firing until the
 * container has a non-zero width and height and the activity has a last location. It then builds
 * two ACResult endpoints, calls drawRouteOnMap and removes itself. The inherited mapContainer,
 * myLocationBtn and webView fields are set before the listener is added.
 */
package fragment;

import activities.MainActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.LatLng;

import helper.MapUtils;

import it.seat.smartcity.torino.R;

import models.ACResult;

/**
 * Show the inline map and build a user centered map navigator
 */
public class ListNavigateMapFragment extends BaseMapFragment {

    /**
     * h and w hold the container size in pixels as measured on the most recent layout pass.
     */
    int h;
    /**
     * toLat and toLon are kept as the strings read from the arguments and passed to the
     * destination ACResult without parsing.
     */
    String toLat;
    String toLon;
    int w;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_full_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();

        mapContainer = view.findViewById(R.id.mapContainer);
        myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
        myLocationBtn.setVisibility(View.GONE);


        // getArguments must not be null here; a missing key only yields a null string.
        toLat = getArguments().getString("toLat");
        toLon = getArguments().getString("toLon");

        webView = (WebView) view.findViewById(R.id.map);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Gets the size of the map container
        mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                MainActivity activity = (MainActivity) getActivity();
                // Layout callbacks can arrive after the fragment is detached, when getActivity
                // returns null, so the whole pass is skipped then.
                if (activity != null && mapContainer != null) {

                    w = mapContainer.getWidth();
                    h = mapContainer.getHeight();

                    // Before the first measure, width and height are 0; the route is only drawn
                    // once both are positive.
                    if (w != 0 && h != 0) {

                        LatLng myLoc = activity.getLastLocation();

                        // With no location yet, the listener stays registered and tries again on
                        // the next layout pass.
                        if (myLoc != null) {

                            // Build from custom result and calculate navigation
                            ACResult from = new ACResult();
                            // Only the origin gets a label, taken from a string resource; the
                            // destination has coordinates only.
                            from.setLoc(getString(R.string.posizione_corrente));
                            from.setLat(String.valueOf(myLoc.latitude));
                            from.setLon(String.valueOf(myLoc.longitude));

                            ACResult to = new ACResult();
                            to.setLat(toLat);
                            to.setLon(toLon);

                            drawRouteOnMap(activity, from, to, MapUtils.RouteType.CAR, MapUtils.RouteSubType.FASTEST);

                            // Avoid a repetition of the procedure calling only the first time the route is drawn
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                }
            }
        });
    }
}
