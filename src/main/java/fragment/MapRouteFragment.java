/*
 * Shows a full-screen map built around the activity's last location, with the my-location button
 * hidden. It makes the action bar search label the way into defining a public transport route.
 * Outside navigation mode, a listener draws the map on the first layout pass and then removes
 * itself. The label's click listener is set when the activity is created and again each time this
 * fragment is shown.
 */
package fragment;

import activities.MainActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import helper.MapUtils;

import it.seat.smartcity.torino.R;

/**
 * mappa con icona di ricerca per definire una rotta ad altri mezzi
 */
public class MapRouteFragment extends BaseMapFragment {


    public MapRouteFragment() {
    }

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
        webView = (WebView) view.findViewById(R.id.map);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
        myLocationBtn.setVisibility(View.GONE);

        if (!navigationMode) {
            mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Draws on the first layout pass whatever the container's size, then
                        // removes itself.
                        public void onGlobalLayout() {
                            String data = MapUtils.getMapWhitMyPos(mapContainer.getWidth(), mapContainer.getHeight(), ((MainActivity) getActivity()).getLastLocation());
                            webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }
        setupSearchListener();
    }



    /**
     * setOnClickListener replaces whatever listener the search label held, so showing this
     * fragment points the label back at route definition.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupSearchListener();
        }
    }

    /**
     * cliccando sull'icona di ricerca clicco su search
     */
    private void setupSearchListener() {
        ((MainActivity) getActivity()).getCustomActionBarView().findViewById(R.id.ricercaTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment is handed to DefineMapRouteFragment.newInstance, and the result is
                // pushed on the home stack under the public transport route title.
                Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), DefineMapRouteFragment.newInstance(MapRouteFragment.this), "DefineMapFragment", getString(R.string.percorso_mezzi_pub));
            }
        });
    }
}
