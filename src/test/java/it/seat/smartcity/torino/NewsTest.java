package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J9: the news tabs, each from its own category through the DB; a link, once confirmed, opens the browser. */
public class NewsTest extends AppRunner {

  @Test
  public void comuneAndQuotidianoTabsAndLink() {
    tap("News");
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
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(confirm).getMessage().toString().contains("http://www.quotidiano.example/1282"));
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://www.quotidiano.example/1282", browser.getDataString());
  }
}
