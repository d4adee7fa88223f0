/*
 * Walks the eating section's deals: the three-row top list, one deal's coupon, and a purchase that
 * asks before leaving for the browser. It then checks the four-row full list and opens two of its
 * deals.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The top three deals on "Dove mangiare", a deal's coupon and buying it, the full deal list. */
public class DealsTest extends AppRunner {

  @Test
  public void topThreeCouponBuyAndFullList() {
    tap("Dove mangiare");
    assertEquals(3, ((ListView) activity.findViewById(R.id.glamootopthree)).getAdapter().getCount());
    tap("Cena per due -30%");
    assertTrue(shows("Coupon") && shows("Menu degustazione con vini."));
    tap("Acquista");
    // Buying first shows a dialog that names the address. Only its positive button leads to the
    // ACTION_VIEW intent checked below.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(shadowOf(dialog).getMessage().toString().contains("http://www.paginegialle.it/m/5121"));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " http://www.paginegialle.it/m/5121", browser.getAction() + " " + browser.getData());

    back();
    tap("Tutte le offerte");
    // The full list holds one deal more than the top three.
    assertEquals(4, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    tap("Pizza e birra");
    assertTrue(shows("Pizza e birra media per due."));
    back();
    tap("Pranzo piemontese"); // its merchant has no coupon image
    // A deal without a coupon image still opens and shows its merchant's address.
    assertTrue(shows("Piazza Vittorio Veneto 2"));
  }
}
