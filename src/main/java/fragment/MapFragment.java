/*
 * Shows an HTML map, built by MapUtils, inside a WebView and drives it by calling JavaScript
 * functions through loadUrl; the page reports back through alert() messages caught by
 * MyWebChromeClient. A category chosen in MapCategoriesFragment returns through
 * onCategorySelected, which only sets a flag and pops the picker; the next onActivityCreated then
 * clears the markers and reloads points. loadPoints asks for up to 100 results sorted by distance
 * from lastMapCenter, using LoadVolatileData when the category has a use value and LoadDBData with
 * its code otherwise. Results land in loadAdapterWs or loadAdapter, which redraw markers and keep
 * the list so a marker index can be mapped back to an item. While navigationMode is set, point
 * loading is skipped and the action bar button cancels the route.
 */
package fragment;

import activities.MainActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import api.LoadDBData;
import api.LoadVolatileData;
import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import helper.MapUtils;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.Category;
import models.ODResult;
import models.SortObject;
import models.WSResult;

public class MapFragment extends BaseMapFragment
        implements MapCategoriesFragment.MapSelectCategory, LoadVolatileData.DBDelegate , LoadDBData.DBDelegate{

    /**
     * Compared against the "no category" string by title, not by identity, to decide whether to
     * load points.
     */
    private Category currentCategory;
    /**
     * Origin for the distance sort in loadPoints. It is set to the last device location when the
     * map is rendered, and replaced by coordinates reported from the page.
     */
    private LatLng lastMapCenter;
    /**
     * At most one of these two lists is non-null at a time: each loader callback sets its own list
     * and clears the other. The "detail" alert uses whichever one is set.
     */
    private List<WSResult> lastWsPoints = null;
    private List<ODResult> lastOdPoints = null;
    /**
     * Set by onCategorySelected and consumed once by onActivityCreated, which resets it before
     * refreshing the map.
     */
    private boolean didUpdateCategory = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_category, container, false);

        webView = (WebView) view.findViewById(R.id.map);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            webView.setWebContentsDebuggingEnabled( true );
        }
        webView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Only defaults when the field is empty, so a category chosen earlier survives a recreated
        // view.
        if (currentCategory == null) {
            currentCategory = new Category(getActivity().getString(R.string.lbl_nessuna_categoria), -1, null, null, null);
        }

        // Needed for the page's alert() calls to reach onJsAlert, which is the only channel from
        // the map back to this fragment.
        webView.setWebChromeClient(new MyWebChromeClient());

        mapContainer = view.findViewById(R.id.mapContainer);

        myLocationBtn = (ImageButton)view.findViewById(R.id.myLocationBtn);
        myLocationBtn.setVisibility(View.VISIBLE);
        setupMyLocationBtn();

        // Render the map once the container has been laid out, unless a route is being shown
        if (!navigationMode) {
            // The map HTML is sized in pixels from the container, so rendering waits for a layout
            // pass with a non-zero width and height. The listener then removes itself so later
            // layout passes don't reload the page; the removal method's name changed at Jelly
            // Bean, hence the version branch.
            mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mapContainer.getHeight() != 0 && mapContainer.getWidth() != 0) {
                        lastMapCenter = ((MainActivity) getActivity()).getLastLocation();
                        String data = MapUtils.getMapWhitMyPos(mapContainer.getWidth(), mapContainer.getHeight(), lastMapCenter);
                        // The base URL points at the app's drawable resources, so the page can
                        // reference them by relative path.
                        webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }


        view.findViewById(R.id.categoryChooser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the current category so it can check the matching row, and
                // this fragment as the listener that gets the choice back.
                MapCategoriesFragment frag = new MapCategoriesFragment();
                frag.setCurrentCategory(currentCategory);
                frag.setSelectCategoryListener(MapFragment.this);
                Menu.getInstance(getActivity()).getMappafrags().push((MainActivity) getActivity(), frag, "MapCategoriesFragment", getString(R.string.eventi_subtitle));
            }
        });

        setupSearchListener();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Does nothing unless a category was chosen since the last call.
        if (didUpdateCategory) {

            didUpdateCategory = false;

            MainActivity activity = (MainActivity)getActivity();
            LatLng myLoc = activity.getLastLocation();
            // Clears every marker first. The current location is passed along, and it must be
            // non-null here.
            webView.loadUrl("javascript:remove_all_points(" + myLoc.latitude + "," + myLoc.longitude + ")");

            // For "no category", only the label changes and no points are loaded, so the map stays
            // empty.
            if (!currentCategory.getTitle().equals(getString(R.string.lbl_nessuna_categoria))) {
                ( (TextView)getView().findViewById(R.id.map_category_label) ).setText( currentCategory.getTitle() );
                loadPoints();
            }
            else {
                ( (TextView)getView().findViewById(R.id.map_category_label) ).setText( getString(R.string.lbl_nessuna_categoria) );
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        if(!hidden){
            setupSearchListener();
        }
    }

    /**
     * Rerun whenever the fragment becomes visible again, because the custom action bar is set by
     * the activity and can be replaced while this fragment is hidden.
     */
    public void setupSearchListener() {
        MainActivity activity = (MainActivity)getActivity();
        if (activity != null) {
            activity.setCustomActionBar(R.layout.custombar_textview);

            if (navigationMode) {
                ( (TextView)activity.getCustomActionBarView().findViewById(R.id.ricercaTv) ).setText(R.string.annulla);
            }
            else {
                ( (TextView)activity.getCustomActionBarView().findViewById(R.id.ricercaTv) ).setText(R.string.ricerca);
            }

            activity.getCustomActionBarView().findViewById(R.id.ricercaTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity mainActivity = (MainActivity)getActivity();
                    // In navigation mode the button cancels the route: it reloads the plain map at
                    // the current location and clears navigationMode. navigationMode is cleared
                    // before loadPoints, since loadPoints skips loading while it is set.
                    if (navigationMode) {
                        lastMapCenter = mainActivity.getLastLocation();
                        String data = MapUtils.getMapWhitMyPos(mapContainer.getWidth(), mapContainer.getHeight(), lastMapCenter);
                        webView.loadDataWithBaseURL("file:///android_res/drawable/", data, "text/html", "utf-8", null);
                        navigationMode = false;
                        ( (TextView)mainActivity.getCustomActionBarView().findViewById(R.id.ricercaTv) ).setText(R.string.ricerca);
                        loadPoints();
                    }
                    else {
                        // Outside navigation mode the button opens the route definition screen,
                        // which receives this fragment.
                        Menu.getInstance(mainActivity).getMappafrags().push(mainActivity, DefineMapRouteFragment.newInstance(MapFragment.this), "DefineMapFragment", getString(R.string.lbl_menu_mappa));
                    }
                }});
        }
    }

    @Override
    public void onCategorySelected(MainActivity activity, Category category) {
        // Only records the choice; the map itself is refreshed in onActivityCreated once it sees
        // didUpdateCategory.
        currentCategory = category;
        didUpdateCategory = true;
        Menu.getInstance(activity).getMappafrags().pop(activity);
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert text is a comma-separated command: "navigateTo" followed by latitude,
            // longitude, name and address; "detail" followed by a marker index; or otherwise a
            // bare longitude and latitude. A comma inside any field would shift the parts.
            String[] coord = message.split(",");
            if (coord[0].equals("navigateTo")) {

                // Draw the route from the current position to the chosen point
                LatLng myLoc = ( (MainActivity)getActivity() ).getLastLocation();
                // Coordinates are parsed as doubles, so a malformed number throws
                // NumberFormatException. Name and address are escaped before being placed in
                // single quotes.
                String function = "javascript:navigate_to_point(" + myLoc.latitude + "," + myLoc.longitude + "," + Double.parseDouble(coord[1]) + ',' + Double.parseDouble(coord[2]) + ",'" + escapeJs(coord[3]) + "','" + escapeJs(coord[4]) + "')";
                MapFragment.this.webView.loadUrl(function);
                navigationMode = true;
                ( (TextView)( (MainActivity)getActivity() ).getCustomActionBarView().findViewById(R.id.ricercaTv) ).setText(R.string.annulla);
            } else if (coord[0].equals("detail")) {
                Menu menu = Menu.getInstance(getActivity());
                if (lastOdPoints != null) {
                    // Integer.decode also accepts hex and leading-zero octal, so "010" would
                    // select index 8. Plain indexes from add_point_on_map parse as decimal.
                    ODResult item = lastOdPoints.get(Integer.decode(coord[1]));
                    menu.getMappafrags().push((MainActivity) getActivity(), new DetailODResult(), "MappaFrags", item.getName());
                    menu.getMappafrags().setArg("code", item.getCode());
                    menu.getMappafrags().setArg("id", String.valueOf(item.getId()));
                }
                else {
                    WSResult item = lastWsPoints.get(Integer.decode(coord[1]));
                    menu.getMappafrags().push((MainActivity) getActivity(), new DetailWSResult(), "MappaFrags", item.getName());
                    menu.getMappafrags().setArg("id", item.getId());
                    // The detail screen for web-service results also receives the category's use
                    // value.
                    menu.getMappafrags().setUse(currentCategory.getUse());
                }

            } else {
                // Field order is longitude first: "7.68,45.07" becomes LatLng(45.07, 7.68). The
                // new center then triggers a fresh, distance-sorted load.
                lastMapCenter = new LatLng(new Double(coord[1]).doubleValue(), new Double(coord[0]).doubleValue());
                loadPoints();
            }
            // Confirming completes the page's alert() call, and returning true marks the alert as
            // handled here.
            result.confirm();
            return true;
        }
    }

    /**
     * Loads nothing for "no category" or while a route is shown. Either loader is capped at 100
     * results sorted by distance from lastMapCenter.
     */
    private void loadPoints() {
        if (!currentCategory.getTitle().equals(getString(R.string.lbl_nessuna_categoria))) {
            if (!navigationMode) {
                if (currentCategory.getUse() != null) {
                    LoadVolatileData volatileLoader = new LoadVolatileData(getView(), getActivity(), this, lastMapCenter, SortObject.SORTTYPE.DISTANCE);
                    volatileLoader.setResultsReturned(100);
                    volatileLoader.execute(currentCategory.getUse());
                }
                else {
                    LoadDBData dbLoader = new LoadDBData(getView(), getActivity(), this, currentCategory.getCode(), lastMapCenter, SortObject.SORTTYPE.DISTANCE);
                    dbLoader.setResultsReturned(100);
                    dbLoader.execute(new Long(0));
                }
            }
        }
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) return null;
        // Backslashes are escaped first so the backslashes added for quotes and newlines aren't
        // doubled; for example, O'Hara becomes O\'Hara.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Receives web-service results, replaces all markers, and stores the list for later "detail"
     * lookups.
     */
    public void loadAdapterWs(List<WSResult> res) {
        // This next line prevents the App from crashing sometimes
        MainActivity mainActivity = ((MainActivity) getActivity());
        // Returns early when the fragment has no activity, which lets a late result arrive after
        // detach without drawing anything.
        if (mainActivity == null) {
            return;
        }

        LatLng myLoc = mainActivity.getLastLocation();
        // Without a location nothing is redrawn and the stored lists keep their previous contents.
        if (myLoc == null) return;

        webView.loadUrl("javascript:remove_all_points(" + myLoc.latitude + "," + myLoc.longitude + ")");
        lastWsPoints = res;
        lastOdPoints = null;

        // Null entries are skipped, but i still counts them, so each marker's index stays equal to
        // its position in lastWsPoints.
        for (int i = 0; i < res.size(); i++) {
            WSResult result = res.get(i);
            if (result != null) {
                // The index is passed as a quoted string here; Integer.decode in onJsAlert parses
                // it either way.
                webView.loadUrl("javascript:add_point_on_map(" + result.getLatitude() + "," + result.getLongitude() + ",'" + escapeJs(result.getName()) + "','" + escapeJs(result.getAddress()) + "','" + i + "')");
            }
        }

    }

    /**
     * Receives database results and mirrors loadAdapterWs, except that entries are not
     * null-checked.
     */
    public void loadAdapter(List<ODResult> items) {
        // This next line prevents the App from crashing sometimes
        MainActivity activity = ((MainActivity) getActivity());
        if (activity == null || items == null) {
            return;
        }

        LatLng myLoc = ((MainActivity) getActivity()).getLastLocation();
        if (myLoc == null || webView == null) return;

        webView.loadUrl("javascript:remove_all_points(" + myLoc.latitude + "," + myLoc.longitude + ")");
        lastWsPoints = null;
        lastOdPoints = items;
        for (int i = 0; i < items.size(); i++) {
            ODResult result = items.get(i);
            // Apostrophes in addresses are replaced by spaces before escaping, so they show as
            // spaces on the map, while names keep theirs.
            String s = result.getAddr() != null ? result.getAddr().replace("'", " ") : result.getAddr();
            // Y is passed as latitude and X as longitude, and the index is passed unquoted.
            webView.loadUrl("javascript:add_point_on_map(" + result.getY() + "," + result.getX() + ",'" + escapeJs(result.getName()) + "','" + escapeJs(s) + "'," + i + ")");
        }
    }
}
