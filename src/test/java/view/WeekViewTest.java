package view;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The week strip: page 2500 is this week, Monday to Sunday, each page a week on; a tap reports its day. */
@RunWith(RobolectricTestRunner.class)
public class WeekViewTest {

  @Test
  public void pagesAreWeeksFromMondayAndATapReportsItsDay() {
    WeekView w = new WeekView(RuntimeEnvironment.getApplication());
    List<Object[]> picked = new ArrayList<>();
    w.setDateSelect((v, position, date, dayOfWeek) -> picked.add(new Object[] {position, date, dayOfWeek}));
    LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
    for (int week = -4; week <= 8; week++) { // thirteen weeks: some cross a month's end
      w.setPosition(2500 + week);
      for (int i = 0; i < 7; i++) {
        assertEquals(String.valueOf(monday.plusWeeks(week).plusDays(i).getDayOfMonth()),
            ((Button) w.getChildAt(i)).getText().toString());
      }
    }

    w.getChildAt(2).performClick();
    assertEquals(2508, picked.get(0)[0]);
    assertEquals(monday.plusWeeks(8).plusDays(2),
        ((Date) picked.get(0)[1]).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    assertEquals(3, picked.get(0)[2]);
    for (int i = 0; i < 7; i++) {
      assertEquals(i != 2, w.getChildAt(i).isEnabled());
    }
  }
}
