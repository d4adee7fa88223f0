/*
 * Lists the week's local events through the leisure section, checks that they are grouped by
 * category, then opens one.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fragment.DetailEvent;
import java.util.ArrayList;
import java.util.List;
import models.Event;
import org.junit.Test;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Home, "Tempo libero", "Eventi": this week's local events under their headers, one opened. */
public class LocalEventsTest extends AppRunner {

  @Test
  public void weekOfLocalEventsAndDetail() {
    tap("Tempo libero");
    tap("Eventi");
    StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
    List<String> rows = new ArrayList<>();
    // Items come from the adapter, not the screen, so rows scrolled out of view still count.
    for (int i = 0; i < list.getCount(); i++) {
      Event e = (Event) list.getItemAtPosition(i);
      rows.add(e.getCategory() + ": " + e.getName());
    }
    // the seven days from today, grouped by category; "Egitto segreto" starts in nine days
    assertTrue(rows.toString(), rows.contains("evento enogastronomico: Salone del gusto") && rows.contains("teatri: Amleto"));
    assertTrue(rows.toString(), !rows.toString().contains("Egitto segreto"));
    List<String> sorted = new ArrayList<>(rows);
    // Collections.sort is stable, so the equality holds only if the rows already run in ascending
    // category order, such as concerti before teatri.
    java.util.Collections.sort(sorted, (a, b) -> a.split(":")[0].compareTo(b.split(":")[0]));
    assertEquals(sorted, rows);
    // The category text shows on screen alongside its events.
    assertTrue(shows("concerti") && shows("Jazz in piazza"));

    tap("Jazz in piazza");
    assertTrue(shown() instanceof DetailEvent);
    assertEquals("Jazz in piazza", activity.getSupportActionBar().getTitle());
    assertTrue(shows("Piazza Castello"));
  }
}
