/*
 * Parses a Detail from XML with Simple's Persister and checks that a "from" time written as 12.30
 * adds no date or time text to the opening hours.
 */
package models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

  @Test
  public void anUnreadableTimeIsLeftOutOfTheOpeningTimes() throws Exception {
    Detail d = new Persister().read(Detail.class, "<detail><name>Bar</name><dates><date><value>2026-12-17</value><times>"
        + "<time type=\"from\"><value>12.30</value></time></times></date></dates></detail>");
    // Only the bold header and three line breaks remain.
    assertEquals("<b>Orari apertura</b><br><br><br>", d.getOpeningTime());
  }
}
