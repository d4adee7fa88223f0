/*
 * Builds HTML pages for a web map by reading template files from the app's assets and filling
 * their @-named placeholders with String.replaceAll. Point maps start from map_point.html: each
 * item fills a copy of add_point.js with coordinates, title, info text, pin image and index. The
 * copies, an optional current-location marker, center_points.js fed a comma-joined list of point
 * names, and an optional zoom call replace @POINTS together. Route maps start from map_route.html,
 * with start coordinates and an @ROUTE script that is empty, a single current-location marker, or
 * add_route.js filled with both endpoints and the route codes. Every builder fills @MYLOC from
 * my_location.js, converts width and height from pixels to dp and picks the @MAPTYPE value by
 * screen density; the getMapWithPoint overloads wrap one item as an ODResult and hand it to
 * getMapWithPoints.
 */
package helper;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.seat.smartcity.torino.R;
import it.seat.smartcity.torino.TscApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;

import models.Detail;
import models.Event;
import models.ODResult;
import models.Pois;
import models.WSResult;

public class MapUtils {

    private static final String TAG = "MapUtils";
    private static final String GENERIC_PIN = "<img src=\"ic_secondary_pin.png\" height=\"31\" width=\"37\">";
    /**
     * Image tag for the current position; the inline myLoc scripts below repeat the same tag.
     */
    private static final String MYPOS_PIN = "<img src=\"ic_map_pin_sphere.png\" height=\"20\" width=\"20\">";
    /**
     * Asset file names read by readHtml; the .js ones are fragments spliced into the two page
     * templates.
     */
    private static final String MAP_PGPOINT_TEMPLATE = "map_point.html";
    private static final String MAP_PGPROUTE_TEMPLATE = "map_route.html";
    private static final String ADD_POINT_TEMPLATE = "add_point.js";
    private static final String CENTER_POINT_TEMPLATE = "center_points.js";
    private static final String OPENED = "opened.js";
    private static final String ADD_ROUTE_TEMPLATE = "add_route.js";
    private static final String MY_LOCATION_TEMPLATE = "my_location.js";
    public static final String NON_RETINA_MAP = "5";
    public static final String RETINA_MAP = "6";
    private static MapUtils instance;

    public static final String DEFAULT_MAP_CENTER_LAT = "45.07498";
	public static final String DEFAULT_MAP_CENTER_LON = "7.67738";

    public static enum RouteType {CAR("c"), WALK("p"), BUS("pt");
        String code;

        RouteType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static enum RouteSubType {FASTEST("f"), SHORTEST("s"), FEW_TRANSITS("t"), FEW_WALKS("w");
        String code;

        RouteSubType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static String getMapWithPoints(int width, int height, List<ODResult> items, Integer zoom, Double MyLat, Double Mylon) {
        String mapHtml = readHtml(MAP_PGPOINT_TEMPLATE);
        String myLocHtml = readHtml(MY_LOCATION_TEMPLATE);

        // Template text inserted with replaceAll goes through its replacement syntax, so it must
        // hold no '$' or '\'; only escapeText output and the final @POINTS script are quoted with
        // Matcher.quoteReplacement.
        mapHtml = mapHtml.replaceAll("@MYLOC", myLocHtml);

        // Example: width 720 px at densityDpi 320 becomes 360.0 and is written as "360.0".
        mapHtml = mapHtml.replaceAll("@WIDTH", String.valueOf(pixelsToDpi(width)));
        mapHtml = mapHtml.replaceAll("@HEIGHT", String.valueOf(pixelsToDpi(height)));
        mapHtml = mapHtml.replaceAll("@MAPTYPE", loadRetinaVersion());

        // A null list empties @POINTS, so the page has no markers and no current-location point
        // even when MyLat and Mylon are given.
        if (items != null) {
            String mapCenter = readHtml(CENTER_POINT_TEMPLATE);
            String pointHtml = readHtml(ADD_POINT_TEMPLATE);
            String openedHtml = readHtml(OPENED);
            StringBuilder sb = new StringBuilder(mapHtml.length());
            String pointsList = new String();
            // Items are numbered from 1: the third item gets @NUM 3, @ID 2 and the list name
            // "point3".
            int i = 1;
            for (ODResult item : items) {
                boolean addToList = true;
            	String tmp = pointHtml;
            	
                if (item.getName() != null) {
                	 // An item named with the R.string.posizione_corrente text gets the
                	 // current-position pin, no opened script, and stays out of @POINTSLIST.
                	 if (item.getName().equals(
                			 TscApplication.getContext().getString(R.string.posizione_corrente))) {
                		 tmp = tmp.replaceAll("@OPENED", "");
                		 tmp = tmp.replaceAll("@PIN", MYPOS_PIN);
                		 addToList = false;
                	 }
                	 else{
                		 tmp = tmp.replaceAll("@OPENED", openedHtml);
                		 tmp = tmp.replaceAll("@PIN", GENERIC_PIN);
                	 }
                	 // escapeText output is already entity-escaped and quoted for use as a
                	 // replacement.
                	 tmp = tmp.replaceAll("@TITLE", escapeText(item.getName()));
                }else {
	               	 // Without a name the point has an empty title, the generic pin and no opened
	               	 // script.
	               	 tmp = tmp.replaceAll("@TITLE", ""); 
	               	 tmp = tmp.replaceAll("@PIN", GENERIC_PIN);
	               	 tmp = tmp.replaceAll("@OPENED", "");	
                }
                if (item.getAddr() != null) {
                    tmp = tmp.replaceAll("@INFO", escapeText(item.getAddr()));	
                } else {
                    tmp = tmp.replaceAll("@INFO", "");
                }
           

                // Y is written as latitude and X as longitude.
                tmp = tmp.replaceAll("@LAT", String.valueOf(item.getY()));
                tmp = tmp.replaceAll("@LON", String.valueOf(item.getX()));
                tmp = tmp.replaceAll("@ID", String.valueOf(i - 1));
                tmp = tmp.replaceAll("@NUM", String.valueOf(i));
               
                sb.append(tmp);
                // Example with three named, non-current items: pointsList ends as
                // "point1,point2,point3", with a comma after each name except that of the last
                // index.
                if(addToList){
                	pointsList += "point" + i;
                	if(i< items.size())pointsList += ",";
                }
                i++;
            }
       
            
            // The current-location marker is added only when both values are present, after the
            // item points; it is left out of @POINTSLIST.
            if (MyLat != null && Mylon != null) {
				String myLocPoint = "var myLoc = new PGPoint({lon:"
						+ Mylon + ",\n"
						+ "                             lat:" + MyLat + ",\n"
						+ "                             html:'<img src=\"ic_map_pin_sphere.png\" height=\"20\" width=\"20\">',\n"
						+ "                            });\n"

						+ "            map.pointAdder(myLoc);";

				sb.append(myLocPoint);
			}
            
            mapCenter = mapCenter.replaceAll("@POINTSLIST", pointsList);
            sb.append(mapCenter);
            // The zoom call is appended after the centering script, so it runs last.
            if(zoom!=null){
            	sb.append("map.setZoom(" +zoom+ ");");
            }
            // Quoted because item text and template script could hold '$' or '\', which replaceAll
            // would otherwise read as group references or escapes.
            mapHtml = mapHtml.replaceAll("@POINTS", Matcher.quoteReplacement(sb.toString()));
        } else {
            mapHtml = mapHtml.replaceAll("@POINTS", "");
        }
        
        Log.d(TAG, "getMapWithPoints");
        return mapHtml;
    }
    
    /*
     * Uguale a quello sopra ma prende una wsresult table
     * */
    public static String getMapWithWSPoints(int width, int height, List<WSResult> items, Integer zoom, Double MyLat, Double Mylon) {
        String mapHtml = readHtml(MAP_PGPOINT_TEMPLATE);
        String myLocHtml = readHtml(MY_LOCATION_TEMPLATE);

        mapHtml = mapHtml.replaceAll("@MYLOC", myLocHtml);

        mapHtml = mapHtml.replaceAll("@WIDTH", String.valueOf(pixelsToDpi(width)));
        mapHtml = mapHtml.replaceAll("@HEIGHT", String.valueOf(pixelsToDpi(height)));
        mapHtml = mapHtml.replaceAll("@MAPTYPE", loadRetinaVersion());

        if (items != null) {
            String mapCenter = readHtml(CENTER_POINT_TEMPLATE);
            String pointHtml = readHtml(ADD_POINT_TEMPLATE);
            String openedHtml = readHtml(OPENED);
            StringBuilder sb = new StringBuilder(mapHtml.length());
            String pointsList = new String();
            int i = 1;
            // Same per-item steps as getMapWithPoints, with coordinates and info taken from
            // getLatitude, getLongitude and getAddress.
            for (WSResult item : items) {
                boolean addToList = true;
            	String tmp = pointHtml;
            	
                if (item.getName() != null) {
                	 if (item.getName().equals(
                			 TscApplication.getContext().getString(R.string.posizione_corrente))) {
                		 tmp = tmp.replaceAll("@OPENED", "");
                		 tmp = tmp.replaceAll("@PIN", MYPOS_PIN);
                		 addToList = false;
                	 }
                	 else{
                		 tmp = tmp.replaceAll("@OPENED", openedHtml);
                		 tmp = tmp.replaceAll("@PIN", GENERIC_PIN);
                	 }
                	 tmp = tmp.replaceAll("@TITLE", escapeText(item.getName()));
                }else {
	               	 tmp = tmp.replaceAll("@TITLE", ""); 
	               	 tmp = tmp.replaceAll("@PIN", GENERIC_PIN);
	               	 tmp = tmp.replaceAll("@OPENED", "");	
                }
                if (item.getAddress()!= null) {
                    tmp = tmp.replaceAll("@INFO", escapeText(item.getAddress()));
                } else {
                    tmp = tmp.replaceAll("@INFO", "");
                }
           

                tmp = tmp.replaceAll("@LAT", String.valueOf(item.getLatitude()));
                tmp = tmp.replaceAll("@LON", String.valueOf(item.getLongitude()));
                tmp = tmp.replaceAll("@ID", String.valueOf(i - 1));
                tmp = tmp.replaceAll("@NUM", String.valueOf(i));
               
                sb.append(tmp);
                if(addToList){
                	pointsList += "point" + i;
                	if(i< items.size())pointsList += ",";
                }
                i++;
            }
         
            
            if (MyLat != null && Mylon != null) {
				String myLocPoint = "var myLoc = new PGPoint({lon:"
						+ Mylon + ",\n"
						+ "                             lat:" + MyLat + ",\n"
						+ "                             html:'<img src=\"ic_map_pin_sphere.png\" height=\"20\" width=\"20\">',\n"
						+ "                            });\n"

						+ "            map.pointAdder(myLoc);";

				sb.append(myLocPoint);
			}
            
            mapCenter = mapCenter.replaceAll("@POINTSLIST", pointsList);
            sb.append(mapCenter);
            if(zoom!=null){
            	sb.append("map.setZoom(" +zoom+ ");");
            }
            mapHtml = mapHtml.replaceAll("@POINTS", Matcher.quoteReplacement(sb.toString()));
        } else {
            mapHtml = mapHtml.replaceAll("@POINTS", "");
        }
        Log.d(TAG, " getMapWithWSPoints " );
        return mapHtml;
    }

    public static String getMapWithPois(int width, int height, Collection<Pois> items, Integer zoom) {
        String mapHtml = readHtml(MAP_PGPOINT_TEMPLATE);
        String myLocHtml = readHtml(MY_LOCATION_TEMPLATE);
        mapHtml = mapHtml.replaceAll("@MYLOC", myLocHtml);
        mapHtml = mapHtml.replaceAll("@WIDTH", String.valueOf(pixelsToDpi(width)));
        mapHtml = mapHtml.replaceAll("@HEIGHT", String.valueOf(pixelsToDpi(height)));
        mapHtml = mapHtml.replaceAll("@MAPTYPE", loadRetinaVersion());

        if (items != null) {
            String mapCenter = readHtml(CENTER_POINT_TEMPLATE);
            String pointHtml = readHtml(ADD_POINT_TEMPLATE);
            StringBuilder sb = new StringBuilder(mapHtml.length());
            String pointsList = new String();
            String openedHtml = readHtml(OPENED);
            int i = 1;
            for (Pois item : items) {
            	// Every item gets the opened script and the generic pin, and all are listed in
            	// @POINTSLIST; there is no current-position check and no current-location marker.
            	String tmp = pointHtml.replaceAll("@OPENED", openedHtml);
            	
                tmp = tmp.replaceAll("@LAT", String.valueOf(item.getY()));
                tmp = tmp.replaceAll("@LON", String.valueOf(item.getX()));
                // The address becomes the title and must be non-null, since escapeText reads its
                // length.
                tmp = tmp.replaceAll("@TITLE", escapeText(item.getAddress()));
                tmp = tmp.replaceAll("@INFO", "");
                tmp = tmp.replaceAll("@ID", String.valueOf(i - 1));
                tmp = tmp.replaceAll("@NUM", String.valueOf(i));
                tmp = tmp.replaceAll("@PIN", GENERIC_PIN);
                sb.append(tmp);
                pointsList += "point" + i;
                if(i< items.size())pointsList += ",";
                i++;
            }

            mapCenter = mapCenter.replaceAll("@POINTSLIST", pointsList);
            sb.append(mapCenter);
            if(zoom!=null){
            	sb.append("map.setZoom(" +zoom+ ");");
            }
            mapHtml = mapHtml.replaceAll("@POINTS", Matcher.quoteReplacement(sb.toString()));
        } else {
            mapHtml = mapHtml.replaceAll("@POINTS", "");
        }
        return mapHtml;
    }

    public static String getEmptyMap(int width, int height) {
        // Route template with the default start coordinates and an empty @ROUTE; getMapWithRoute
        // falls back to it when any coordinate is missing.
        String mapHtml = readHtml(MAP_PGPROUTE_TEMPLATE);
        String myLocHtml = readHtml(MY_LOCATION_TEMPLATE);
        mapHtml = mapHtml.replaceAll("@MYLOC", myLocHtml);
        mapHtml = mapHtml.replaceAll("@WIDTH", String.valueOf(pixelsToDpi(width)));
        mapHtml = mapHtml.replaceAll("@HEIGHT", String.valueOf(pixelsToDpi(height)));
        mapHtml = mapHtml.replaceAll("@MAPTYPE", loadRetinaVersion())
                .replaceAll("@STARTLAT", DEFAULT_MAP_CENTER_LAT)
                .replaceAll("@STARTLON", DEFAULT_MAP_CENTER_LON)
                .replaceAll("@ROUTE", "");
        Log.d(TAG, "getEmptyMap: ");
        return mapHtml;
    }
    
    public static String getMapWhitMyPos(int width, int height, LatLng myLoc) {
        String mapHtml = readHtml(MAP_PGPROUTE_TEMPLATE);
        String myLocHtml = readHtml(MY_LOCATION_TEMPLATE);
        mapHtml = mapHtml.replaceAll("@MYLOC", myLocHtml);
        mapHtml = mapHtml.replaceAll("@WIDTH", String.valueOf(pixelsToDpi(width)));
        mapHtml = mapHtml.replaceAll("@HEIGHT", String.valueOf(pixelsToDpi(height)));
        // myLoc must be non-null; its coordinates become the start position of the route page.
        mapHtml = mapHtml.replaceAll("@MAPTYPE", loadRetinaVersion())
        				 .replaceAll("@STARTLAT", String.valueOf(myLoc.latitude))
				         .replaceAll("@STARTLON", String.valueOf(myLoc.longitude));  
        
        // Adds a marker at myLoc, fits the view to it, then calls setCenterAndZoom with longitude
        // first and a zoom of 1.
        String myLocPoint = "var myLoc = new PGPoint({lon:"
        		+ String.valueOf(myLoc.longitude) + ",\n"
				+ "                             lat:" + String.valueOf(myLoc.latitude) + ",\n"
				+ "                             html:'<img src=\"ic_map_pin_sphere.png\" height=\"20\" width=\"20\">',\n"
				+ "                            });\n"
				+ "    map.pointAdder(myLoc);"
				+ "    map.adaptToPoints([myLoc]);"
				+ "    map.setCenterAndZoom("+String.valueOf(myLoc.longitude)+","+String.valueOf(myLoc.latitude)+",1)";
        
		// This marker script fills @ROUTE, so this page shows no route.
		mapHtml = mapHtml.replaceAll("@ROUTE",
				myLocPoint);
                
        Log.d(TAG, "getMapWhitMyPos: ");
        return mapHtml;
    }

    public static String getMapWithPoint(int width, int height, ODResult item, Integer zoom) {
        List<ODResult> items = null;
        // A null item gives a null list, and getMapWithPoints then builds a map without markers.
        if (item != null) {
            items = new ArrayList<ODResult>();
            items.add(item);
        }
        return getMapWithPoints(width, height, items, zoom, null, null);
    }
    
    public static String getMapWithPoint(int width, int height, WSResult item, Integer zoom) {
        List<ODResult> items = null;
        if (item != null) {
            items = new ArrayList<ODResult>();
            ODResult tmp = new ODResult();
            // Longitude becomes X and latitude Y, the layout getMapWithPoints expects.
            tmp.setX(Float.valueOf(item.getLongitude()));
            tmp.setY(Float.valueOf(item.getLatitude()));
            tmp.setName(item.getName());
            tmp.setAddr(item.getAddress());
            
            items.add(tmp);
        }
        return getMapWithPoints(width, height, items, zoom, null, null);
    }


    public static String getMapWithPoint(int width, int height, Detail item, Integer zoom) {
        List<ODResult> items = null;
        if (item != null) {
            items = new ArrayList<ODResult>();
            ODResult tmp = new ODResult();
            // Detail's coordinates are unboxed with floatValue, so a null latitude or longitude
            // throws NullPointerException.
            tmp.setX(item.getLongitude().floatValue());
            tmp.setY(item.getLatitude().floatValue());
            tmp.setName(item.getName());
            tmp.setAddr(item.getAddress());
            
            items.add(tmp);
        }
        return getMapWithPoints(width, height, items, zoom, null, null);
    }
    
    public static String getMapWithPoint(int width, int height, Event item, Integer zoom) {
        List<ODResult> items = null;
        if (item != null) {
            items = new ArrayList<ODResult>();
            ODResult tmp = new ODResult();
            tmp.setX(Float.valueOf(item.getLongitude()));
            tmp.setY(Float.valueOf(item.getLatitude()));
            tmp.setName(item.getName());
            tmp.setAddr(item.getAddress());
            
            items.add(tmp);
        }
        return getMapWithPoints(width, height, items, zoom, null, null);
    }

    public static String getMapWithPoint(int width, int height, Float lat, Float lon, boolean isMyPos, Integer zoom) {
        List<ODResult> items = null;
        // Both coordinates are needed; if either is null the map has no markers.
        if (lat != null && lon != null) {
            ODResult item = new ODResult();
            item.setX(lon);
            item.setY(lat);
            //Genero io il nome
            if(isMyPos)item.setName(TscApplication.getContext().getString(R.string.posizione_corrente));
            items = new ArrayList<ODResult>();
            items.add(item);
        }

        return getMapWithPoints(width, height, items, zoom, null, null);
    }


    private static String escapeText(String text) {
        // Turns &, <, >, " and \ into HTML entities, and apostrophes and line breaks into spaces,
        // so the text stays on one line without single quotes; "A & B's\nC" becomes "A &amp; B s
        // C".
        StringBuilder sb = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\\': sb.append("&#92;"); break;
                case '\'':
                case '\n':
                case '\r':
                case '\u2028':
                case '\u2029': sb.append(' '); break;
                default: sb.append(c);
            }
        }
        // Quoted once more so the result can be passed straight to replaceAll; a null text throws
        // NullPointerException on length().
        return Matcher.quoteReplacement(sb.toString());
    }

    private static String readHtml(String filename) {
        byte[] buffer = null;
        try {
            InputStream is = TscApplication.getContext().getAssets().open(filename);
            // The whole asset is read in one read() into a buffer sized by available(), then
            // decoded with the platform default charset; an IOException is only logged.
            int size = is.available();

            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return new String(buffer);
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into db
     * @return A float value to represent dp equivalent to px value
     */
    public static float pixelsToDpi(float px) {
        Resources resources = TscApplication.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The 160f keeps the division in float; 720 px at 320 dpi gives 360.0, and at 160 dpi the
        // value is unchanged.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static String getMapWithRoute(
            int width,
            int height,
            Float fromLat,
            Float fromLon,
            boolean isFromMyPos,
            Float toLat,
            Float toLon,
            boolean isToMyPos,
            RouteType routeType,
            RouteSubType routeSubType) {


        String mapHtml = null;
        // Any missing coordinate falls back to getEmptyMap, with no route.
        if (fromLat == null || fromLon == null || toLat == null || toLon == null) {
            mapHtml = getEmptyMap(width, height);
        } else {
            mapHtml = readHtml(MAP_PGPROUTE_TEMPLATE);
            String myLocHtml = readHtml(MY_LOCATION_TEMPLATE);
            mapHtml = mapHtml.replaceAll("@MYLOC", myLocHtml);
            mapHtml = mapHtml.replaceAll("@WIDTH", String.valueOf(pixelsToDpi(width)));
            mapHtml = mapHtml.replaceAll("@HEIGHT", String.valueOf(pixelsToDpi(height)));
            mapHtml = mapHtml.replaceAll("@MAPTYPE", loadRetinaVersion());

            // The start coordinates fill both the page and the route script.
            mapHtml = mapHtml.replaceAll("@STARTLAT", String.valueOf(fromLat));
            mapHtml = mapHtml.replaceAll("@STARTLON", String.valueOf(fromLon));

            String routeHtml = readHtml(ADD_ROUTE_TEMPLATE);
            routeHtml = routeHtml.replaceAll("@STARTLAT", String.valueOf(fromLat));
            routeHtml = routeHtml.replaceAll("@STARTLON", String.valueOf(fromLon));
            routeHtml = routeHtml.replaceAll("@ENDLAT", String.valueOf(toLat));
            routeHtml = routeHtml.replaceAll("@ENDLON", String.valueOf(toLon));
            // routeType and routeSubType must be non-null; WALK with FASTEST writes "p" and "f".
            routeHtml = routeHtml.replaceAll("@ROUTETYPE", routeType.getCode());
            routeHtml = routeHtml.replaceAll("@ROUTESUBTYPE", routeSubType.getCode());

            //Ho sostituito la stringa @FROMPIN
            if (isFromMyPos) {
                routeHtml = routeHtml.replaceAll("@FROMPIN", MYPOS_PIN);
            } else {
                routeHtml = routeHtml.replaceAll("@FROMPIN", GENERIC_PIN);
            }
            
          //Ho sostituito la stringa @TOPIN
            if (isToMyPos) {
                routeHtml = routeHtml.replaceAll("@TOPIN", MYPOS_PIN);
            } else {
                routeHtml = routeHtml.replaceAll("@TOPIN", GENERIC_PIN);
            }

            // routeHtml is inserted without Matcher.quoteReplacement, so the route template must
            // hold no '$' or '\'.
            mapHtml = mapHtml.replaceAll("@ROUTE", routeHtml);

            Log.d(TAG, "getMapWithRoute: ");
        }
        return mapHtml;
    }

    private static String loadRetinaVersion() {
        // Density 1.5 gives NON_RETINA_MAP, and density 2.0 or 3.0 gives RETINA_MAP.
        return TscApplication.getContext().getResources().getDisplayMetrics().density >= 2.0F ? RETINA_MAP : NON_RETINA_MAP;
    }
}
