/*
 * Shows OD results as points on a full-screen map, drawn as an HTML page inside a WebView. A
 * result list reaches the fragment in one of two ways: as a BusODList posted on the EventBus whose
 * tag matches, or, for the "ZTL" fragment tag, from a database load that calls loadAdapter. Either
 * way the list is stored, and once the view exists a layout pass is requested. A one-shot global
 * layout listener then reads the container size, builds the page with MapUtils and loads it. Taps
 * in the page come back as JavaScript alerts, which the chrome client turns into pushes onto the
 * home fragment stack.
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

import api.LoadDBData;
import api.ODSeatXmlApi;
import api.Stats;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

import de.greenrobot.event.EventBus;

import helper.MapUtils;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.BusODList;
import models.ODResult;
import models.SortObject;

/**
 * Receives database rows through DBDelegate.loadAdapter; the MapListODResults_ subclass is where
 * xmlODclient is given its instance.
 */
@EBean
public class MapListODResults extends BaseMapFragment implements LoadDBData.DBDelegate {

    /**
     * Latest list to draw. It stays null until an event or database load arrives, and while it is
     * null an empty map is drawn.
     */
    private BusODList items;

    /**
     * Set only by newInstance. It is separate from the fragment manager tag returned by getTag(),
     * which onActivityCreated uses for the "ZTL" check.
     */
    String tag;
    /**
     * HTML of the last page built for the WebView, replaced on each layout pass that draws.
     */
    String data = "";

    /**
     * Assigned in MapListODResults_.init_.
     */
    @RestService
    ODSeatXmlApi xmlODclient;


    /**
     * Registers the fragment on the EventBus at once, so lists posted before it is attached are
     * still received. The registered flag records this so onResume does not register a second
     * time.
     */
    public static MapListODResults newInstance(String tag) {
        MapListODResults fragment = new MapListODResults();
        fragment.tag = tag;
        EventBus.getDefault().register(fragment);
        fragment.registered = true;
        return fragment;
    }

    /**
     * True while subscribed to the EventBus: set by newInstance and onResume, cleared in onPause.
     */
    boolean registered = false;

    /**
     * Lists meant for other instances are ignored, and so are all lists when the system recreated
     * the fragment without its tag. Before the view exists the list is only stored,
     * and onActivityCreated draws it later.
     */
    public void onEventMainThread(BusODList items) {
        Log.d("TSC", "onEventMainThread:BusODList " + items);
        if (tag != null && tag.equals(items.getTag())) {
            this.items = items;
            if(mapContainer != null){
                addLayoutMapListener();

            }
        }
    }

    /**
     * No-argument constructor the framework uses when it recreates the fragment; tag is left null
     * in that case.
     */
    public MapListODResults() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_full_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The view from onCreateView exists by now, so the WebView and the container are wired up
        // before any map is drawn.
        final View view = getView();
        webView = (WebView) view.findViewById(R.id.map);
        WebSettings webSettings = webView.getSettings();

        // The map page's script, and the alert commands handled by MyWebChromeClient, both need
        // JavaScript.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new MapListODResults.MyWebChromeClient());


        // setLayerType exists only from API 11, so the version check keeps older releases from
        // calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mapContainer = view.findViewById(R.id.mapContainer);
        myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
        setupMyLocationBtn();

        // Only a fragment added under the "ZTL" tag loads its rows from the database. The rows are
        // sorted by distance and delivered to loadAdapter.
        if ("ZTL".equals(getTag())) {
            new LoadDBData(view, getActivity(), this, getTag(), null, SortObject.SORTTYPE.DISTANCE).execute(0L);
        }
        // Schedules a draw using whatever items holds at layout time; if nothing has arrived yet,
        // that is an empty map.
        addLayoutMapListener();
    }


    // map container size, read once the layout is done
    int w;
    int h;

    /**
     * Each call adds a listener that waits for a layout pass where both width and height are
     * non-zero, draws once and then removes itself. Passes with a zero size keep the listener
     * waiting. In navigation mode nothing is scheduled.
     */
    private void addLayoutMapListener() {
        if(!navigationMode) {
            mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            w = mapContainer.getWidth();
                            h = mapContainer.getHeight();
                            if( w !=0 && h!=0){
                                if (items != null) {
                                    // Points are placed relative to the activity's last known
                                    // location.
                                    myLoc = ((MainActivity) getActivity()).getLastLocation();
                                    data = MapUtils.getMapWithPoints(w, h, items.getResults(), null, myLoc.latitude, myLoc.longitude);
                                } else {
                                    data = MapUtils.getEmptyMap(w, h);
                                }
                                // The base URL lets the page refer to images in the app's drawable
                                // resources by relative name.
                                webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);

                                // Before API 16 only removeGlobalOnLayoutListener exists;
                                // removeOnGlobalLayoutListener replaces it from API 16 on.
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
        // The flag prevents a second register call on the first resume after newInstance, which
        // EventBus treats as an error.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    public void loadAdapter(List<ODResult> dbItems) {

        // Database rows are wrapped under the "ZTL" tag, the only case in which onActivityCreated
        // starts the load.
        this.items = new BusODList("ZTL", dbItems);
        if(mapContainer != null){
            addLayoutMapListener();
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A statistics event keyed by tag is sent each time the fragment becomes visible.
        if(!hidden) {
            Stats.getInstance().sendODMapListing(tag);
        }
    }

    /**
     * Handles "alert" calls from the map page as navigation or detail commands.
     */
    final class MyWebChromeClient extends WebChromeClient {
        /**
         * The message is a comma-separated command. "navigateTo,lat,lon,title" pushes a navigation
         * fragment aimed at that point, and "detail,index" opens the result at that index in
         * items. Confirming the alert and returning true stops the WebView from showing its own
         * dialog.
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
            } else if(coord[0].equals("detail")){
                // Integer.decode reads the index, so "detail,2" opens the third result in the
                // list.
                ODResult item = items.getResults().get(Integer.decode(coord[1]));
                Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new DetailODResult(),"HomeFrags", item.getName());
                Menu.getInstance(getActivity()).getHomefrags().setArg("code",item.getCode());
                Menu.getInstance(getActivity()).getHomefrags().setArg("id",String.valueOf(item.getId()));
            }
            result.confirm();
            return true;
        }
    }

}
