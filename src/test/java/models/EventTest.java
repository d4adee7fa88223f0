/*
 * Builds event XML around the given cluster items, parses it with Persister, and checks the date
 * range and description derived from the "Dal: … al: …" text.
 */
package models;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

/** An event's dates are read from the "Dal: dd-MMM-yy al: dd-MMM-yy" text of its cluster items. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

  private static Event read(String... items) throws Exception {
    // Name, category and cluster title are fixed; only the items vary.
    StringBuilder b = new StringBuilder("<event><name>Amleto</name><category>teatri</category><cluster><title>Quando</title>");
    for (String i : items) {
      b.append("<item>").append(i).append("</item>");
    }
    // The closing tags are appended after the items, so the XML is complete for Persister.
    return new Persister().read(Event.class, b.append("</cluster></event>").toString());
  }

  @Test
  public void datesComeFromTheClusterText() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    Event e = read("Il dramma di Shakespeare.", " Dal: 05-Mar-14 al: 09-Mar-14");
    // Two-digit years read as 20xx, so 14 gives 2014; the when string keeps the short month with
    // slashes.
    assertEquals("Da 05/Mar/2014 a 09/Mar/2014", e.getWhenString(c));
    // The first item stays, and the range is written out with weekdays and full month names,
    // ending with a period and a newline.
    assertEquals("Il dramma di Shakespeare. Da Wednesday 05 March 2014 a Sunday 09 March 2014.\n", e.getDescription(c));
    // the items are joined with nothing between, so a range split over two items still reads
    assertEquals("Da 28/Dec/2025 a 02/Jan/2026", read("Dal: 28-Dec-25", " al: 02-Jan-26").getWhenString(c));
  }

  @Test
  public void noClusterOrNoReadableRangeGivesNoDates() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    // No cluster gives an empty when string.
    assertEquals("", new Persister().read(Event.class, "<event><name>Amleto</name><category>teatri</category></event>").getWhenString(c));
    // With no range, the description is the item text alone, without a trailing newline.
    assertEquals("Tutto l'anno.", read("Tutto l'anno.").getDescription(c));
    // "Mrz" is not a readable month, so no dates are derived.
    assertEquals("", read("Dal: 05-Mrz-14 al: 09-Mrz-14").getWhenString(c));
  }
}
