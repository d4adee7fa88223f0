/*
 * Drives the drawer's events calendar: the day label and the list for today, a neighbouring day in
 * the week strip, and the next week through the pager. It then applies a category filter and opens
 * one event's detail with its description, dial intent and small map. The expected labels come
 * from day(), so they follow the real clock and the default locale.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;
import fragment.DetailMap;
import fragment.DetailNavigateMap;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;
import view.WeekView;

/** The drawer's events calendar: today, another day, next week, a category, an event's detail. */
public class EventsTest extends AppRunner {

  private String dayShown() {
    return ((TextView) activity.findViewById(R.id.selected_day_tv)).getText().toString();
  }

  private String day(int fromToday) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, fromToday);
    // Full weekday, day number, standalone month name and year, in the default locale, as the
    // screen label is compared against it.
    return new SimpleDateFormat("EEEE d LLLL yyyy").format(c.getTime());
  }

  @Test
  public void weekDayCategoryAndDetail() {
    tap(R.id.eventi);
    assertEquals(day(0), dayShown());
    assertTrue(shows("Jazz in piazza") && shows("Amleto") && shows("I Macchiaioli"));

    // another day of this week: the next one, or the day before on a Sunday
    ViewPager pager = (ViewPager) activity.findViewById(R.id.eventipager);
    WeekView week = (WeekView) pager.findViewWithTag(pager.getCurrentItem());
    // Turns DAY_OF_WEEK, which runs from Sunday 1 to Saturday 7, into Monday 0 to Sunday 6. Monday
    // gives (2+5)%7 = 0 and Sunday gives (1+5)%7 = 6.
    int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    assertFalse(week.getChildAt(today).isEnabled());
    // Sunday, at index 6, has no next cell in the week, so the day before is used instead.
    int step = today < 6 ? 1 : -1;
    tap(week.getChildAt(today + step));
    assertEquals(day(step), dayShown());
    assertFalse(shows("Jazz in piazza"));
    // The concert shows only on the next day, never on the previous one.
    assertEquals(step > 0, shows("Orchestra Sinfonica RAI"));

    pager.setCurrentItem(pager.getCurrentItem() + 1); // a swipe: the same weekday as today, a week on
    settle();
    assertEquals(day(7), dayShown());
    assertTrue(shows("Salone del gusto") && shows("La locandiera") && !shows("Amleto"));

    tap(R.id.event_category_container);
    tap("Teatro");
    assertEquals("Teatro", ((TextView) activity.findViewById(R.id.event_category_label)).getText().toString());
    assertTrue(shows("La locandiera") && !shows("Salone del gusto") && !shows("I Macchiaioli"));

    tap("La locandiera");
    assertEquals("La locandiera", activity.getSupportActionBar().getTitle());
    assertTrue(shows("Via Rossini 8"));
    tap("Descrizione");
    assertTrue(screenText().toString().contains("Commedia di Goldoni. Da "));
    tap("Contatti");
    tap("011 5169411");
    Intent dial = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // Spaces are dropped before comparing, so the number may be dialled with or without them.
    assertEquals("0115169411", dial.getData().getSchemeSpecificPart().replace(" ", ""));
    WebView map = (WebView) activity.findViewById(R.id.smallmap);
    assertTrue(shadowOf(map).getLastLoadDataWithBaseURL().data.contains("45.0706"));
    // An ACTION_UP on the small map opens the full map detail.
    map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    settle();
    assertTrue(shown() instanceof DetailMap);
    back();
    tap(R.id.driveMeBtn);
    assertTrue(shown() instanceof DetailNavigateMap);
  }
}
