/*
 * Checks the city map by playing the page's part: alert() strings go to the app, and the
 * javascript: URLs the app loads are read back. points() rebuilds the names on the map from that
 * log.
 */
package it.seat.smartcity.torino;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fragment.DetailODResult;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The city map around my position, a category's points near the centre, detail, navigate-to, moving. */
public class CityMapTest extends MapRunner {
  static final String MON = "Monumenti e palazzi storici";

  /** The names the page's last remove_all_points/add_point_on_map calls put on the map, in order. */
  List<String> points() {
    List<String> names = new ArrayList<>();
    // Each remove_all_points empties the list, so only the adds after the last clear count. The
    // name is the first single-quoted argument.
    for (String u : js()) {
      if (u.startsWith("javascript:remove_all_points")) {
        names.clear();
      } else if (u.startsWith("javascript:add_point_on_map")) {
        names.add(u.split("'")[1]);
      }
    }
    return names;
  }

  @Test
  public void categoryPointsNearTheCentreDetailNavigateAndMove() {
    tap(R.id.mappa);
    assertEquals("file:///android_res/drawable/", shadowOf(web()).getLastLoadDataWithBaseURL().baseUrl);
    // Longitude comes first here. The same position leads navigate_to_point below, latitude first.
    assertTrue(page().contains("map.setCenterAndZoom(7.684165,45.06923,1)"));

    tap(R.id.categoryChooser);
    scrollTo(MON);
    tap(MON);
    assertTrue(shows(MON));
    assertEquals(asList("Palazzo Madama", "Palazzo Reale", "Porta Palatina", "Mole Antonelliana"), points());

    // The alerted lon,lat pair is the Mole's own position, and the Mole then comes first.
    alert("7.6933,45.069");
    assertEquals(asList("Mole Antonelliana", "Palazzo Madama", "Palazzo Reale", "Porta Palatina"), points());

    alert("navigateTo,45.069,7.6933,Mole Antonelliana,Via Montebello 20");
    assertEquals("javascript:navigate_to_point(45.06923,7.684165,45.069,7.6933,'Mole Antonelliana','Via Montebello 20')",
        js().get(js().size() - 1));
    tap("Annulla");
    assertTrue(shows("Cerca") && page().contains("map.pointAdder(myLoc)"));
    assertEquals("Palazzo Madama", points().get(0));

    // Index 1 names Palazzo Reale, the second point once cancelling has restored the first order.
    alert("detail,1");
    assertTrue(shown() instanceof DetailODResult);
    assertEquals("Palazzo Reale", activity.getSupportActionBar().getTitle());
  }
}
