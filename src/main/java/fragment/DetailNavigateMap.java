/*
 * Shows a full-screen WebView map with a route from the user's last known location to one
 * destination. The destination is either an Event held on the fragment's stack or an open-data
 * item, which is fetched by its "code" and "id" arguments. Four route buttons map by index onto
 * parallel route type and subtype arrays. Clicking one disables that button, re-enables the others
 * and redraws the route. On setup, an open-data fetch starts right away, while the first layout
 * with a non-zero size draws either the event route or an empty map sized to the container.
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
import android.webkit.WebView;
import android.widget.ImageButton;

import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import custom.CustomButton;

import helper.FragmentStack;
import helper.MapUtils;

import it.seat.smartcity.torino.R;

import models.ACResult;
import models.Event;
import models.ODDetailsResponse;
import models.ODResult;

public class DetailNavigateMap extends BaseMapFragment implements View.OnClickListener {

    private final static String TAG = "DetailNavigateMap";

    /**
     * Set in onAttach, which runs before onActivityCreated, so the lookups there can use it.
     */
    private MainActivity activity;
    /**
     * Together with category, identifies the open-data item. The value 0 (or a null category)
     * means there is none, and updateMapRoute then takes the event or empty-map branch.
     */
    long id;
    String category;
    /**
     * Container size, captured by the layout listener and passed to MapUtils.getEmptyMap.
     */
    int width, height;
    ODDetailsResponse res;
    Event evento;
    String localTag;

    /**
     * Parallel to routeTypes and routeSubTypes: index i of each describes the same button. For
     * example, route_short at index 1 gives CAR with SHORTEST. All three arrays must keep the same
     * length and order.
     */
    int[] routeIds = new int[]{R.id.route_fast, R.id.route_short, R.id.route_foot, R.id.route_public_transport};
    MapUtils.RouteType[] routeTypes = new MapUtils.RouteType[]{MapUtils.RouteType.CAR, MapUtils.RouteType.CAR, MapUtils.RouteType.WALK, MapUtils.RouteType.BUS};
    MapUtils.RouteSubType[] routeSubTypes = new MapUtils.RouteSubType[]{MapUtils.RouteSubType.FASTEST, MapUtils.RouteSubType.SHORTEST, MapUtils.RouteSubType.FASTEST, MapUtils.RouteSubType.FEW_TRANSITS};

    MapUtils.RouteType selectedRouteType;
    MapUtils.RouteSubType selectedRouteSubType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_full_screen, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = ((MainActivity) activity);
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view != null) {
            mapContainer = view.findViewById(R.id.mapContainer);
            myLocationBtn = (ImageButton) view.findViewById(R.id.myLocationBtn);
            myLocationBtn.setVisibility(View.GONE);

            webView = (WebView) view.findViewById(R.id.map);
            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
            // Forces software rendering for the WebView. setLayerType exists only from API 11,
            // hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            View routes = view.findViewById(R.id.routes);
            if (routes != null) {
                routes.setVisibility(View.VISIBLE);
            }

            View routeFast = view.findViewById(R.id.route_fast);
            if (routeFast != null) {
                routeFast.setOnClickListener(this);
            }
            View routeShort = view.findViewById(R.id.route_short);
            if (routeShort != null) {
                routeShort.setOnClickListener(this);
            }
            View routeFoot = view.findViewById(R.id.route_foot);
            if (routeFoot != null) {
                routeFoot.setOnClickListener(this);
            }
            View routePublicTransport = view.findViewById(R.id.route_public_transport);
            if (routePublicTransport != null) {
                routePublicTransport.setOnClickListener(this);
            }

            // Falls back to the fragment's own tag, which is then used to find its FragmentStack
            // in the Menu.
            if (localTag == null) {
                localTag = getTag();
            }
            if (activity != null) {
                Menu menu = Menu.getInstance(activity);
                if (menu != null) {
                    FragmentStack stack = menu.getStackByTag(localTag);
                    Event event = null;
                    if (stack != null) {
                        event = stack.getEvent();
                    }
                    Log.i("dfadfasdfasdf", "event: " + event);
                    // Event mode is chosen when the stack holds an event or the tag is
                    // "EventiFrags". In the latter case evento can still end up null. Otherwise
                    // the item arguments are read, and a missing or non-numeric "id" resets both
                    // fields to the 0/null "no item" state.
                    if ("EventiFrags".equals(localTag) || event != null) {
                        evento = event;
                    } else {
                        stack = menu.getStackByTag(getTag());
                        if (stack != null) {
                            try {
                                category = stack.getArg("code");
                                id = Long.parseLong(stack.getArg("id"));
                            } catch (Exception e) {
                                category = null;
                                id = 0;
                            }
                        }
                    }

                    // Index 0 (CAR, FASTEST) is the default, matching route_fast.
                    selectedRouteType = routeTypes[0];
                    selectedRouteSubType = routeSubTypes[0];

                    // Starts the background fetch only for an open-data item. Event mode waits for
                    // the layout pass below.
                    if (id != 0 && category != null) {
                        updateMapRoute(false);
                    }
                }
            }
            if (mapContainer != null) {
                // Layout may fire before the container is measured. The listener keeps running
                // until both sizes are non-zero, then calls updateMapRoute(true) once and removes
                // itself. The pre-API-16 removal method is used on older devices, since
                // removeOnGlobalLayoutListener arrived in API 16.
                mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mapContainer != null) {
                            width = mapContainer.getWidth();
                            height = mapContainer.getHeight();
                            if (width != 0 && height != 0) {
                                // With check true the fetch branch is skipped, so this draws the
                                // event route or loads the empty map. That includes when an
                                // open-data item is set, because evento is then null.
                                updateMapRoute(true);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every registered button is a route button, so the cast to CustomButton is expected to
        // hold.
        toggleButtonSelection((CustomButton) v);

        if (v != null) {
            updateRouteTypeByButtonId(v.getId());
        }
    }

    /**
     * A disabled button marks the current choice. The clicked button is disabled and every other
     * route button is re-enabled. A null argument re-enables all four.
     */
    private void toggleButtonSelection(CustomButton selectedButton) {
        if (routeIds != null) {
            for (final int id : routeIds) {
                if (selectedButton != null && selectedButton.getId() == id) {
                    selectedButton.setEnabled(false);
                } else {
                    View view = getView();
                    if (view != null) {
                        View v = view.findViewById(id);
                        if (v != null) {
                            v.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a clicked view id back to its index in the parallel arrays. An unknown id leaves the
     * selection unchanged and triggers no redraw.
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
            updateMapRoute(false);
        }
    }

    /**
     * The check flag selects the path. With check false and an item set, the detail is fetched
     * again on each call. Otherwise the route goes to evento if present, or an empty map is shown.
     */
    private void updateMapRoute(boolean check) {
        if (id != 0 && category != null && !check) {
            // The network call runs off the UI thread, and onPostExecute applies the result on it.
            new AsyncTask<Void, Void, ODDetailsResponse>() {

                @Override
                protected ODDetailsResponse doInBackground(Void... params) {
                    return
                            VolatileApi.getInstance(activity).getDetailOD(category, id);
                }

                @Override
                protected void onPostExecute(ODDetailsResponse response) {
                    res = response;
                    // Skips drawing if the fetch failed or the fragment has been detached in the
                    // meantime. In either case the map keeps whatever it showed before.
                    if (res != null && getActivity() != null) {
                        LatLng myLoc = activity.getLastLocation();
                        ODResult result = res.getResult();
                        if (myLoc != null && result != null) {
                            // Here x is the longitude and y the latitude. For example, x=7.68 and
                            // y=45.07 produce a destination with lat "45.07" and lon "7.68".
                            Float x = result.getX();
                            Float y = result.getY();

                            if (x != null && y != null) {
                                ACResult from = new ACResult();
                                from.setLoc(getString(R.string.posizione_corrente));
                                from.setLat(String.valueOf(myLoc.latitude));
                                from.setLon(String.valueOf(myLoc.longitude));

                                ACResult to = new ACResult();
                                to.setLat(y.toString());
                                to.setLon(x.toString());

                                drawRouteOnMap(activity, from, to, selectedRouteType, selectedRouteSubType);
                            }
                        }
                    }
                }
            }.execute();
        } else {
            if (evento != null) {
                Log.d(TAG, "evento: "+ evento);
                if (activity != null) {
                    LatLng myLoc = activity.getLastLocation();
                    if (myLoc != null) {
                        ACResult from = new ACResult();
                        from.setLoc(getString(R.string.posizione_corrente));
                        from.setLat(String.valueOf(myLoc.latitude));
                        from.setLon(String.valueOf(myLoc.longitude));

                        ACResult to = new ACResult();
                        // The event's coordinates are passed exactly as returned, with no
                        // conversion.
                        to.setLat(evento.getLatitude());
                        to.setLon(evento.getLongitude());

                        drawRouteOnMap(activity, from, to, selectedRouteType, selectedRouteSubType);
                    }
                }
            } else {
                // The base URL lets relative references in the generated HTML resolve to the app's
                // drawable resources.
                String emptyMap = MapUtils.getEmptyMap(width, height);
                webView.loadDataWithBaseURL("file:///android_res/drawable/", emptyMap, "text/html", "utf-8", null);
            }
        }
    }

}
