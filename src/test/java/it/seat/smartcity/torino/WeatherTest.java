/*
 * Reads the forecast XML from the stub server itself and compares the app against it: Home's
 * current temperature and icon, the seven-day list with one day's high, low and icon, and that
 * day's four parts. It also checks that the list footer opens the weather site. Expected values
 * come from the served data, so changing the stub file does not break the test.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import fragment.ListMeteo;
import fragment.ListMeteoDay;
import helper.MeteoState;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** Home's current temperature and icon, seven days, a day's four parts, the weather site. */
public class WeatherTest extends AppRunner {

  /** The forecast as the server serves it: per day tmin, tmax, then per part temp and value. */
  private List<String[]> forecast() throws Exception {
    try (InputStream in = new URL("http://meteo.tcol.it/WS-3BMeteo/forecast?city=Torino&days=7&province=TO").openStream()) {
      // The "\A" delimiter makes next() return the whole stream as one token.
      String xml = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
      List<String[]> days = new ArrayList<>();
      // Group 1 is tmin, group 2 tmax and group 3 the day's body; tmin must precede tmax, and the
      // lazy body stops at the first closing day tag.
      Matcher d = Pattern.compile("<day [^>]*tmin=\"(-?\\d+)\" tmax=\"(-?\\d+)\"[^>]*>(.*?)</day>").matcher(xml);
      while (d.find()) {
        // Each part gives a signed temp and an unsigned value, in the order they appear.
        Matcher p = Pattern.compile("temp=\"(-?\\d+)\"[^>]*value=\"(\\d+)\"").matcher(d.group(3));
        List<String> row = new ArrayList<>();
        row.add(d.group(1));
        row.add(d.group(2));
        while (p.find()) {
          row.add(p.group(1));
          row.add(p.group(2));
        }
        // Row layout: tmin, tmax, then temp and value per part; part 2's temp is at index 6 and
        // its value at index 7.
        days.add(row.toArray(new String[0]));
      }
      return days;
    }
  }

  @Test
  public void currentTemperatureWeekDayAndSite() throws Exception {
    List<String[]> days = forecast();
    assertEquals(7, days.size());
    // The hour divided by 6 gives part 0 to 3; at 14:00 the part is 2, so the temp is at index 6
    // and the value at index 7.
    int part = java.time.LocalTime.now().getHour() / 6;
    assertTrue(shows(days.get(0)[2 + 2 * part] + "°"));
    ImageView icon = (ImageView) activity.findViewById(R.id.currtempimage);
    // Icons are compared by the resource id the drawable was created from; Home passes 1 as
    // getIcon's second argument.
    assertEquals(MeteoState.getInstance().getIcon(Integer.parseInt(days.get(0)[3 + 2 * part]), 1), icon(icon));

    tap(R.id.weatherbox);
    assertEquals("Meteo", activity.getSupportActionBar().getTitle());
    ListView week = (ListView) activity.findViewById(R.id.list);
    // Seven days plus the footer row.
    assertEquals(7 + 1, week.getCount());
    tap(activity.getString(R.string.l2_meteo_footer));
    Intent site = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, site.getAction());
    assertEquals(activity.getString(R.string.meteo_url), site.getDataString());
    scrollTo("Oggi"); // off touch mode the list keeps its footer selected, scrolled to the end
    List<String> screen = screenText();
    int row = screen.indexOf("Domani");
    // Two rows after the day name comes the high (tmax), then the low (tmin).
    assertEquals(days.get(1)[1] + "°C", screen.get(row + 2));
    assertEquals(days.get(1)[0] + "°C", screen.get(row + 3));
    ImageView dayIcon = (ImageView) ((View) findText("Domani").getParent()).findViewById(R.id.meteoicon);
    // The day row's icon uses part 2's value at index 7, with 0 as the second argument.
    assertEquals(MeteoState.getInstance().getIcon(Integer.parseInt(days.get(1)[3 + 2 * 2]), 0), icon(dayIcon));
    assertTrue(shows("Oggi"));

    tap("Domani");
    assertTrue(shown() instanceof ListMeteoDay);
    String[] names = {"Notte", "Mattina", "Pomeriggio", "Sera"};
    scrollTo("Notte");
    screen = screenText();
    // Each part's temperature is the text right after its name, in the order Notte, Mattina,
    // Pomeriggio, Sera.
    for (int i = 0; i < 4; i++) {
      assertEquals(days.get(1)[2 + 2 * i] + "°", screen.get(screen.indexOf(names[i]) + 1));
    }
    back();
    assertTrue(shown() instanceof ListMeteo);
  }

  private static int icon(ImageView v) {
    // The shadow records the resource id the drawable was created from, so icons can be compared
    // without pixels.
    return shadowOf(v.getDrawable()).getCreatedFromResId();
  }
}
