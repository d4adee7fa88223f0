/*
 * Shows WS results from a BusWSList as points on a full-screen WebView map, in the same way
 * MapListODResults shows OD results. A list arriving on the EventBus is kept only when its tag
 * equals localTag. A one-shot layout listener then sizes a MapUtils page to the container and
 * loads it. localTag comes from newInstance, or else from the fragment manager tag in
 * onActivityCreated. Alerts raised by the page are parsed by the chrome client into navigation or
 * detail pushes on the home fragment stack.
 */
package fragment;

import activities.MainActivity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import api.Stats;

import de.greenrobot.event.EventBus;

import helper.MapUtils;

import it.seat.smartcity.torino.R;

import models.BusWSList;
import models.WSResult;

public class MapListWSResults extends BaseMapFragment {


    String data = "";

    /**
     * True while subscribed to the EventBus: set by newInstance and onResume, cleared in onPause.
     */
    boolean registered = false;
    private BusWSList items;
    /**
     * Tag compared with each BusWSList. After the framework recreates the fragment it is null
     * until onActivityCreated fills it from getTag().
     */
    String localTag;


    /**
     * Registers on the EventBus immediately, so lists posted before the fragment is attached are
     * still caught.
     */
    public static MapListWSResults newInstance(String tag) {
        MapListWSResults fragment = new MapListWSResults();
        fragment.localTag = tag;
        EventBus.getDefault().register(fragment);
        fragment.registered = true;
        return fragment;
    }


    public void onEventMainThread(BusWSList items) {
        Log.d("TSC", "onEventMainThread:BusODList " + items);
        // Lists for other tags are ignored. Before the view exists the list is only stored, and
        // onActivityCreated draws it later.
        if (localTag.equals(items.getTag())) {
            this.items = items;
            if(mapContainer != null){
                addLayoutMapListener();

            }
        }
    }

    public MapListWSResults() {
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

        webView = (WebView) view.findViewById(R.id.map);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new MapListWSResults.MyWebChromeClient());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mapContainer = view.findViewById(R.id.mapContainer);
        myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
        setupMyLocationBtn();

        // A recreated fragment loses the tag set by newInstance, so the fragment manager tag is
        // used instead.
        if (localTag == null) {
            localTag = getTag();
        }

        addLayoutMapListener();
    }

    // map container size, read once the layout is done
    int w;
    int h;

    /**
     * Adds a listener that waits for a layout pass with non-zero width and height, then draws
     * items, or an empty map if none has arrived, and removes itself. Skipped in navigation mode.
     */
    private void addLayoutMapListener() {
        if (!navigationMode) {

            mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            w = mapContainer.getWidth();
                            h = mapContainer.getHeight();
                            if (w != 0 && h != 0) {
                                if (items != null) {
                                    myLoc = ((MainActivity) getActivity()).getLastLocation();
                                    data = MapUtils.getMapWithWSPoints(w, h, items.getResults(), null, myLoc.latitude, myLoc.longitude);
                                } else {
                                    data = MapUtils.getEmptyMap(w, h);
                                }
                                // The base URL lets the page refer to drawable resources by
                                // relative name.
                                webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);

                                // Before API 16 only removeGlobalOnLayoutListener exists.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                                    mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {

                                    mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    });
            // a container laid out already gets no further pass unless one is asked for
            mapContainer.requestLayout();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, lists posted on the bus do not reach this fragment.
        EventBus.getDefault().unregister(this);
        registered = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips registering again on the first resume after newInstance, which has already
        // registered.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Visibility statistics are keyed by the home stack's current use, not by localTag.
            Stats.getInstance().sendWSMapListing(Menu.getInstance(getActivity()).getHomefrags().getUse());
        }
    }

    /**
     * Handles "alert" calls from the map page as navigation or detail commands.
     */
    final class MyWebChromeClient extends WebChromeClient {
        /**
         * The message is either "navigateTo,lat,lon,title" or "detail,index"; for example,
         * "detail,0" opens the first WSResult in items. Confirming the alert and returning true
         * keeps the WebView from showing its own dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            String[] coord = message.split(",");

            if (coord[0].equals("navigateTo")) {
                ListNavigateMapFragment listNavigateMapFragment = new ListNavigateMapFragment();
                Bundle arguments = new Bundle();
                arguments.putString("toLat", coord[1]);
                arguments.putString("toLon", coord[2]);
                listNavigateMapFragment.setArguments(arguments);
                Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), listNavigateMapFragment, "ListNavigateMapFragment", coord[3]);
            } else if (coord[0].equals("detail")) {
                WSResult item = items.getResults().get(Integer.decode(coord[1]));
                Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new DetailWSResult(), "HomeFrags", item.getName());
                Menu.getInstance(getActivity()).getHomefrags().setArg("id", item.getId());
            }
            result.confirm();
            return true;
        }
    }

}
