/*
 * Drives the map page's route planner and address search through MapRunner's tap, type and go
 * helpers, then checks the JavaScript text that the page's web view was given. The first test
 * starts on the city map. It routes by car from the current position to a picked suggestion,
 * cancels back to the plain map, searches one address and goes Home. The second test starts on a
 * tourism tile and routes on foot to a typed address, then between two typed addresses. It ends
 * with a route to a ZTL list point that is raised through a page alert.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fragment.Home;
import fragment.ListNavigateMapFragment;
import fragment.MapRouteFragment;
import org.junit.Test;

/** The route planner and address search, drawn on the map page. */
public class RouteTest extends MapRunner {
  /**
   * Opening of the PGPoint literal for the current position; every route check expects it as the
   * first argument of map.route, so each route starts at the device.
   */
  static final String ME = "{lon:7.684165,lat:45.06923,html:'<img src=\"ic_map_pin_sphere.png\"";

  @Test
  public void routeAndAddressFromTheCityMap() {
    tap(R.id.mappa);
    tap("Cerca");
    type(R.id.toEt, "roma");
    // In the suggestion list, the row right after the typed text must be the current-position
    // entry.
    assertEquals("Posizione corrente", screenText().get(screenText().indexOf("roma") + 1));
    tap("Torino Via Roma 10");
    tap(R.id.car_route_type_btn);
    go(R.id.toEt);
    // Passing page() as the message prints the whole page when the route call is missing.
    assertTrue(page(), page().contains("map.route(new PGPoint(" + ME));
    assertTrue(page().contains("new PGPoint({lon:7.6831,lat:45.0683,html:'<img src=\"ic_secondary_pin.png\""));
    // The route call closes with 'c' after the car button here, while the walk button in the
    // second test gives 'p'.
    assertTrue(page().contains("'c','f');"));

    tap("Annulla");
    // Cancelling must lead a fresh layout pass to redraw the plain map, which then calls
    // pointAdder with the device location.
    root().requestLayout();
    settle();
    assertTrue(shows("Cerca") && page().contains("map.pointAdder(myLoc)"));

    tap("Cerca");
    tap("Indirizzo");
    type(R.id.addressEt, "Torino Via Po 15");
    go(R.id.addressEt);
    assertTrue(page().contains("new PGPoint({lon:7.6905,lat:45.0685,"));
    assertTrue(shows("Annulla"));
    tap(R.id.home_page);
    assertTrue(shown() instanceof Home);
  }

  @Test
  public void routeFromTheTourismMapAndToAListPoint() {
    tap("Speciale turismo");
    tap(R.id.bigtopright_Selector);
    assertTrue(shown() instanceof MapRouteFragment);
    tap("Cerca");
    tap(R.id.walk_route_type_btn);
    type(R.id.toEt, "Torino Via Nizza 30");
    go(R.id.toEt);
    assertTrue(shown() instanceof MapRouteFragment);
    assertTrue(page().contains("map.route(new PGPoint(" + ME));
    assertTrue(page().contains("new PGPoint({lon:7.679,lat:45.058,") && page().contains("'p','f');"));
    // Keeps the loaded data object, so the check after the relayout can require the very same
    // instance rather than a reload.
    Object drawn = shadowOf(web()).getLastLoadDataWithBaseURL();
    root().requestLayout();
    settle();
    assertSame(drawn, shadowOf(web()).getLastLoadDataWithBaseURL()); // a later layout pass leaves the route be

    tap("Cerca"); // both ends as text: each is geocoded before the route is drawn
    type(R.id.fromEt, "Torino Via Po 15");
    type(R.id.toEt, "Torino Via Nizza 30");
    go(R.id.toEt);
    assertTrue(page().contains("new PGPoint({lon:7.6905,lat:45.0685,") && page().contains("new PGPoint({lon:7.679,lat:45.058,"));

    tap(R.id.home_page);
    tap("Mobilità e viabilità");
    tap("ZTL");
    // The second and third comma-separated fields reappear as lat 45.0703 and lon 7.6872 in the
    // routed destination point.
    alert("navigateTo,45.0703,7.6872,Varco ZTL Via Po,Via Po 1");
    assertTrue(shown() instanceof ListNavigateMapFragment);
    assertTrue(page().contains("map.route(new PGPoint(" + ME));
    assertTrue(page().contains("new PGPoint({lon:7.6872,lat:45.0703,") && page().contains("'c','f');"));
  }
}
