/*
 * Stars four kinds of place (a monument, a restaurant, a parking and an event), then uses the
 * favourites screen. There it checks the rows under their category headers, reopens a starred
 * detail, unstars it and removes rows in delete mode. The second test restarts the activity and
 * finds the starred event again. Star state is read from the drawable resource that each ImageView
 * was created from.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import fragment.DetailEvent;
import fragment.DetailMapWs;
import fragment.DetailODResult;
import fragment.DetailWSResult;
import org.junit.Test;

/** The four stars, the list by category, open again, delete mode, a second tap removes. */
public class FavouritesTest extends AppRunner {

  private int star(View button) {
    // Robolectric's shadow keeps the resource id the drawable came from, which tells the two star
    // icons apart.
    return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
  }

  /** Taps the detail's star and checks that it shows as set. */
  private void starDetail() {
    assertEquals(R.drawable.ic_add_favourite, star(activity.findViewById(R.id.addpreferred)));
    tap(R.id.addpreferred);
    assertEquals(R.drawable.ic_favourite, star(activity.findViewById(R.id.addpreferred)));
  }

  /**
   * The rows are scrolled to and tapped in order, so each row must be reachable after the previous
   * tap.
   */
  private void open(String... rows) {
    for (String row : rows) {
      scrollTo(row);
      tap(row);
    }
  }

  @Test
  public void starListOpenDeleteAndUnstar() {
    open("Da vedere", "Monumenti e palazzi storici", "Mole Antonelliana");
    starDetail();
    // Three backs undo the three taps of open().
    back();
    back();
    back();
    open("Dove mangiare", "Ristoranti", "Ristorante Del Cambio");
    starDetail();
    back();
    back();
    back();
    open("Mobilità e viabilità", "Parcheggi", "Parcheggio Valdo Fusi");
    // The parking detail is a dialog fragment tagged HomeFrags. Tapping its star dismisses it, so
    // getDialog() becomes null.
    DialogFragment parking = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFrags");
    assertEquals(R.drawable.ic_add_favourite, star(parking.getDialog().findViewById(R.id.fav)));
    tap(parking.getDialog().findViewById(R.id.fav));
    assertTrue(parking.getDialog() == null);
    tap(R.id.eventi);
    open("Amleto");
    starDetail();

    tap(R.id.preferiti);
    // The restaurants' header shows in upper case, unlike the other category names.
    for (String shown : new String[] {"Monumenti e palazzi storici", "Mole Antonelliana", "RISTORANTI",
        "Ristorante Del Cambio", "Parcheggi", "Parcheggio Valdo Fusi", "Eventi", "Amleto"}) {
      assertTrue(shown, shows(shown));
    }
    tap("Mole Antonelliana");
    assertTrue(shown() instanceof DetailODResult);
    assertTrue(shows("Via Montebello 20"));
    assertEquals(R.drawable.ic_favourite, star(activity.findViewById(R.id.addpreferred)));
    // Unstarring from the favourites' own detail removes the row once the test goes back.
    tap(R.id.addpreferred);
    assertEquals(R.drawable.ic_add_favourite, star(activity.findViewById(R.id.addpreferred)));
    back();
    assertFalse(shows("Mole Antonelliana"));
    tap("Ristorante Del Cambio");
    activity.findViewById(R.id.smallmap).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    settle();
    assertTrue(shown() instanceof DetailMapWs); // on the favourites stack, so back returns to the detail
    back();
    assertTrue(shown() instanceof DetailWSResult);
    back();

    // The first delete tap enters delete mode and the tapped rows are marked. The second delete
    // tap removes them and leaves the parking in place.
    tap(R.id.delete);
    tap("Ristorante Del Cambio");
    tap("Amleto");
    tap(R.id.delete);
    assertTrue(shows("Parcheggio Valdo Fusi"));
    assertFalse(shows("Ristorante Del Cambio") || shows("Amleto"));
  }

  @Test
  public void keptInTheDatabaseAcrossARestart() throws Exception {
    tap(R.id.eventi);
    open("Amleto");
    starDetail();
    // The activity is torn down completely before the new start, so the star can only come back
    // from storage.
    controller.pause().stop().destroy();
    startApp();
    tap(R.id.preferiti);
    assertTrue(shows("Eventi"));
    tap("Amleto"); // the event comes back whole from its stored blob
    assertTrue(shown() instanceof DetailEvent);
    assertEquals("Amleto", activity.getSupportActionBar().getTitle());
    assertTrue(shows("Piazza Carignano 6"));
    assertEquals(R.drawable.ic_favourite, star(activity.findViewById(R.id.addpreferred)));
  }
}
