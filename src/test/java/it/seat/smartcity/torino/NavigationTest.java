/*
 * Checks the drawer and back handling: the app starts on Home, and each drawer item shows its
 * fragment and title and moves the highlight. A Home tile opens and closes, and back from Home
 * finishes the activity. The second test drives FragmentStack alone to see that emptying or
 * popping restores the root's title and custom bar.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import fragment.Eventi;
import fragment.Home;
import fragment.ListCategories;
import fragment.MapFragment;
import fragment.Preferiti;
import fragment.Settings;
import helper.FragmentStack;
import org.junit.Test;

/** Start on Home, the drawer's five sections, a tile and back. */
public class NavigationTest extends AppRunner {

  private boolean highlighted(int item) {
    // An item counts as highlighted when its parent shows the image tagged as selected and hides
    // the plain one.
    ViewGroup group = (ViewGroup) activity.findViewById(item).getParent();
    return group.findViewWithTag("tsc_menu_item_image_selected").getVisibility() == View.VISIBLE
        && group.findViewWithTag("tsc_menu_item_image").getVisibility() == View.GONE;
  }

  @Test
  public void drawerSectionsTileAndBack() {
    assertEquals("Torino", activity.getSupportActionBar().getTitle());
    assertTrue(shown() instanceof Home);
    assertTrue(shows("Da vedere") && shows("Dove mangiare") && shows("Speciale turismo"));
    assertTrue(highlighted(R.id.home_page));

    // Each row holds a drawer item id, the fragment class it shows and the expected title. Home
    // comes last and returns to the start.
    Object[][] sections = {
      {R.id.eventi, Eventi.class, "Eventi"},
      {R.id.mappa, MapFragment.class, "Mappa"},
      {R.id.preferiti, Preferiti.class, "Preferiti"},
      {R.id.settings, Settings.class, "Impostazioni"},
      {R.id.home_page, Home.class, "Torino"},
    };
    int previous = R.id.home_page;
    for (Object[] s : sections) {
      tap((Integer) s[0]);
      assertTrue(((Class<?>) s[1]).isInstance(shown()));
      assertEquals(s[2], activity.getSupportActionBar().getTitle());
      assertTrue(highlighted((Integer) s[0]));
      // A repeated item would be both current and previous, so the old highlight is checked only
      // when the item changed.
      if (previous != (Integer) s[0]) {
        assertTrue(!highlighted(previous));
      }
      previous = (Integer) s[0];
    }

    tap("Da vedere");
    assertTrue(shown() instanceof ListCategories);
    assertEquals("Da vedere", activity.getSupportActionBar().getTitle());
    back();
    assertTrue(shown() instanceof Home);
    assertTrue(shows("Dove dormire"));
    back();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aStackGivesBackItsRootBarAndTitle() {
    // The root fragment comes with custombar1 and the title Radice, which emptying and popping
    // must bring back.
    FragmentStack s = new FragmentStack(activity, new Fragment(), R.layout.custombar1, "Radice");
    s.push(activity, new Fragment(), "a", "A");
    settle();
    s.empty(activity);
    assertEquals("Radice", activity.getSupportActionBar().getTitle());
    s.push(activity, new Fragment(), "b", "B");
    settle();
    s.pop(activity);
    assertTrue(activity.getCustomActionBarView() != null);
  }
}
