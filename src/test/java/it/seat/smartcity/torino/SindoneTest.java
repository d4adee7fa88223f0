/*
 * Walks the Sindone section in order: the info page HTML, the sponsor banner of the first list
 * row, events, coach routes drawn on a map, a parking dialog that opens navigation, and public
 * transport. waitUntil guards every step whose content arrives after the screen is shown. The tall
 * screen qualifier is applied to the whole class.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import fragment.DetailNavigateMap;
import fragment.KmlFragment;
import fragment.MapRouteFragment;
import fragment.ParkingDialogFragment;
import fragment.WebViewFragment;
import models.ADVCategory;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The Sindone entries: info page, sponsor banner, lists, coach routes, parking, public transport. */
@Config(qualifiers = "h1500dp")
public class SindoneTest extends AppRunner {

  @Test
  public void sindoneEntries() {
    tap("Speciale Sindone");
    tap("La Sindone");
    assertTrue(shown() instanceof WebViewFragment);
    // The info page is loaded as data with a base URL, so its HTML is read from the shadow's last
    // loadDataWithBaseURL rather than from a loaded URL.
    String page = shadowOf((WebView) shown().getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    assertTrue(page.contains("lenzuolo di lino") && page.contains("<a href=\"http://www.example.org/sindone\">"));
    back();

    ListView list = (ListView) shown().getView().findViewById(R.id.list);
    // The first category's banner is set after the list appears, so the row is tapped only once it
    // is present.
    waitUntil(() -> ((ADVCategory) list.getItemAtPosition(0)).getBanner() != null);
    tap(list.getChildAt(0));
    Intent sponsor = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, sponsor.getAction());
    assertEquals("http://www.sindone.example", sponsor.getDataString());

    tap("Eventi");
    waitUntil(() -> shows("Ostensione della Sindone"));
    back();

    tap("Percorsi dei pullman");
    waitUntil(() -> shows("Pullman da Genova"));
    // Joining with "|" and matching in sequence checks the order by name: Aosta, then Genova, then
    // Milano.
    String text = String.join("|", screenText()); // by name
    assertTrue(text.matches(".*Pullman da Aosta.*Pullman da Genova.*Pullman da Milano.*"));
    tap("Pullman da Genova");
    assertTrue(shown() instanceof KmlFragment);
    GoogleMap map = ((MapView) shown().getView().findViewById(R.id.map)).getMap();
    // The route map has two markers and one polyline; the second marker is the bus parking.
    assertEquals("Parcheggio bus Sindone", map.getMarkers().get(1).getTitle());
    assertEquals(2, map.getMarkers().size());
    assertEquals(1, map.getPolylines().size());
    // Tolerance of 0.001 degrees on the camera target's latitude.
    assertEquals(45.0416, map.getCameraPosition().target.latitude, 0.001); // fitted to the route
    back();
    back();

    tap("Parcheggi");
    waitUntil(() -> shows("Parcheggio Valdo Fusi"));
    tap("Parcheggio Valdo Fusi");
    // The dialog is looked up by the "HomeFrags" tag it is shown under.
    ParkingDialogFragment dialog = (ParkingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFrags");
    dialog.getView().findViewById(R.id.drive).performClick();
    settle();
    assertTrue(shown() instanceof DetailNavigateMap);
    back();
    back();

    tap("Mezzi pubblici");
    assertTrue(shown() instanceof MapRouteFragment);
  }
}
