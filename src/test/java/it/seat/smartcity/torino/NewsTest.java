/*
 * Opens the news and reads two tabs that each load their own category. It checks that only a row
 * with a link asks for confirmation before the browser opens. It then feeds News.loadAdapter
 * hand-made rows to test their date order.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import fragment.News;
import java.util.ArrayList;
import java.util.List;
import models.ODResult;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The news tabs, each from its own category through the DB; a link, once confirmed, opens the browser. */
public class NewsTest extends AppRunner {

  @Test
  public void comuneAndQuotidianoTabsAndLink() throws Exception {
    tap("News");
    // The rows arrive asynchronously, so the test waits for them rather than asserting at once.
    waitUntil(() -> shows("Lavori in Via Po"));
    assertTrue(shows("Raccolta differenziata") && !shows("Concerto gratuito in piazza"));
    tap("Raccolta differenziata"); // no link: nothing to confirm
    assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

    tap(R.id.stickmercatini);
    waitUntil(() -> shows("Concerto gratuito in piazza"));
    assertTrue(!shows("Lavori in Via Po"));
    String text = String.join("|", screenText()); // newest first
    assertTrue(text.matches(".*Torna il mercatino di Natale.*Concerto gratuito in piazza.*Aperta la nuova pista ciclabile.*"));

    tap("Concerto gratuito in piazza");
    // The latest alert asks about the row's link, and only its positive button sends ACTION_VIEW
    // with that address.
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(confirm).getMessage().toString().contains("http://www.quotidiano.example/1282"));
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://www.quotidiano.example/1282", browser.getDataString());

    // newest first, one whose date does not parse last
    List<ODResult> rows = new ArrayList<>();
    for (String[] r : new String[][] {{"Nuova", "Tue, 02 Jan 2024 10:00:00 +0100"}, {"Senza data", "ieri"},
        {"Vecchia", "Mon, 01 Jan 2024 10:00:00 +0100"}}) {
      ODResult o = new ODResult();
      o.setCode("QPN");
      o.setName(r[0]);
      for (String[] f : new String[][] {{"date", r[1]}, {"description", ""}}) {
        // date and description are set by reflection on ODResult's declared fields, with
        // description left empty.
        java.lang.reflect.Field field = ODResult.class.getDeclaredField(f[0]);
        field.setAccessible(true);
        field.set(o, f[1]);
      }
      rows.add(o);
    }
    ((News) shown()).loadAdapter(rows);
    settle();
    assertTrue(String.join("|", screenText()).matches(".*Nuova.*Vecchia.*Senza data.*"));
  }
}
