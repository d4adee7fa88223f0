/*
 * Shows a route from a bundled GeoJSON asset on a Google MapView, drawing Point features as titled
 * markers and LineString features as blue polylines. newInstance stores the route id in the
 * arguments, and onCreate reads it back. onCreateView then builds the map, loads the asset named
 * after the id and fits the camera to everything drawn. The lifecycle callbacks forward resume,
 * pause and destroy to the MapView.
 */
package fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.Geometry;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.Point;
import com.cocoahero.android.geojson.Position;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import it.seat.smartcity.torino.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class KmlFragment extends Fragment {

	private static final String KML_ROUTE_ID = "routeId";
	/**
	 * Zero means no route: the map opens at the default camera with nothing loaded.
	 */
	private long routeId = 0;
	private MapView mapView;

	public static KmlFragment newInstance(long id) {
		KmlFragment fragment = new KmlFragment();
		Bundle args = new Bundle();
		// Same key as KML_ROUTE_ID, which onCreate reads back with getLong.
		args.putLong("routeId", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			routeId = getArguments().getLong("routeId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_kml, container, false);
		mapView = (MapView) v.findViewById(R.id.map);
		// MapView needs the host lifecycle forwarded to it: onResume, onPause and onDestroyView
		// below pass it on.
		mapView.onCreate(savedInstanceState);
		try {
			// Any exception from initialization is only printed, and view creation carries on.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final GoogleMap googleMap = getGoogleMap();
		// A fixed default camera at zoom 11, which the route bounds replace once a route loads.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.050725373503210, 7.655837237834930), 11));
		googleMap.setMyLocationEnabled(true);
		// This first listener only logs camera moves; a loaded route replaces it below.
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				Log.d("CAMERA", "Camera = " + cameraPosition.target + "; " + cameraPosition.zoom);

			}
		});
		if (routeId != 0) {
			try {
				InputStream is;
				is = inflater.getContext().getAssets().open(String.valueOf(routeId) + ".json");
				try {
					GeoJSONObject result = GeoJSON.parse(is);
					// Only a top-level FeatureCollection is drawn; any other GeoJSON type is
					// parsed and then ignored.
					if (result instanceof FeatureCollection) {
						FeatureCollection kml = (FeatureCollection) result;

						List<Feature> items = kml.getFeatures();
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						// Every marker position and polyline vertex is added to builder, so the
						// bounds cover the whole route; other geometry types are skipped and don't
						// count.
						for (Feature elem : items) {
							Geometry geo = elem.getGeometry();
							if (geo instanceof Point) {
								MarkerOptions options = new MarkerOptions();
								Point pos = (Point) geo;
								LatLng latlng = new LatLng(pos.getPosition().getLatitude(), pos.getPosition().getLongitude());
								options.position(latlng);
								// The marker title comes from the feature's "name" property.
								options.title(elem.getProperties().getString("name"));
								googleMap.addMarker(options);
								builder.include(latlng);
							} else if (geo instanceof LineString) {
								PolylineOptions options = new PolylineOptions();
								options.width(6);
								options.color(inflater.getContext().getResources().getColor(R.color.bluetxt));
								LineString ls = (LineString) geo;
								Iterator<Position> it = ls.getPositions().iterator();
								while (it.hasNext()) {
									Position p = it.next();
									LatLng latlng = new LatLng(p.getLatitude(), p.getLongitude());
									options.add(latlng);
									builder.include(latlng);
								}
								googleMap.addPolyline(options);
							}
						}
						// build() needs at least one included position; the catches below cover
						// only IOException and JSONException.
						final LatLngBounds bounds = builder.build();

						// Fitting waits for the next camera change, by which time the map has been
						// laid out as newLatLngBounds requires. The listener then removes itself,
						// so the fit with 14 px padding happens only once.
						googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
							@Override
							public void onCameraChange(CameraPosition cameraPosition) {
								googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 14));
								googleMap.setOnCameraChangeListener(null);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The stream is closed whether or not parsing succeeds; an IOException from
					// close is caught by the outer handler.
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The MapView is destroyed together with the view, since onCreateView inflates a new one
		// each time.
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public GoogleMap getGoogleMap() {
		return mapView.getMap();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
