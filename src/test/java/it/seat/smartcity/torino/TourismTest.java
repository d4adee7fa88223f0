/*
 * Opens the tourism special from Home and taps each of its six tiles, checking the fragment class
 * and the title and returning to the pinned screen each time. Then it taps the header row to list
 * events and opens one. It switches to thematic markets, which must be listed nearest first, and
 * opens one whose detail shows its frequency.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fragment.DetailEvent;
import fragment.DetailODResult;
import fragment.ListODResultsRecyclerView;
import fragment.ListPager;
import fragment.MapRouteFragment;
import fragment.SpecialeTurismoPinned;
import org.junit.Test;

/** Home "Speciale turismo": six tiles, and the events / thematic markets list with details. */
public class TourismTest extends AppRunner {

  @Test
  public void tilesEventsAndMarkets() {
    tap("Speciale turismo");
    // Each row holds the tile id, the fragment class expected after the tap and the action bar
    // title.
    Object[][] tiles = {
      {R.id.bigtopleft_Selector, ListODResultsRecyclerView.class, "Itinerari"},
      {R.id.bigtopright_Selector, MapRouteFragment.class, "Percorso con i mezzi pubblici"},
      {R.id.smallleft_Selector, ListPager.class, "Monumenti"},
      {R.id.smallcenter1_Selector, ListPager.class, "Musei"},
      {R.id.smallcenter2_Selector, ListPager.class, "Consolati"},
      {R.id.smallright_Selector, ListPager.class, "Uffici turistici"},
    };
    for (Object[] t : tiles) {
      tap((Integer) t[0]);
      // The title is the message, so a failure names the tile whose fragment is wrong.
      assertTrue(t[2].toString(), ((Class<?>) t[1]).isInstance(shown()));
      assertEquals(t[2], activity.getSupportActionBar().getTitle());
      back();
      assertTrue(shown() instanceof SpecialeTurismoPinned);
    }

    // A tap on the header row, not on a tile, keeps the pinned screen and shows the events list
    // there.
    tap(activity.findViewById(R.id.bigtopleft)); // the header row, outside its tiles
    assertTrue(shown() instanceof SpecialeTurismoPinned);
    assertTrue(shows("Amleto") && shows("teatri"));
    tap("Amleto");
    assertTrue(shown() instanceof DetailEvent);
    assertEquals("Amleto", activity.getSupportActionBar().getTitle());
    back();

    tap("Mercatini tematici");
    // Switching to markets replaces the events: Amleto is gone and Gran Balon is listed.
    assertTrue(!shows("Amleto") && shows("Gran Balon"));
    // nearest first
    assertTrue(screenText().indexOf("Mercatino del libro") < screenText().indexOf("Gran Balon"));
    tap("Gran Balon");
    assertTrue(shown() instanceof DetailODResult);
    assertTrue(shows("Frequenza Seconda domenica del mese"));
  }
}
