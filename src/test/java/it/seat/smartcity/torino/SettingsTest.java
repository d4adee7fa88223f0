/*
 * Opens Settings and checks that the bug entry starts an ACTION_SEND intent of mail type, with the
 * recipient and subject taken from string resources. Then it walks Info's three pages. Each page
 * must set the action bar title to its label and load its URL in the web view, and back must
 * restore the Info title.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import org.junit.Test;

/** Report a bug by mail; Info with the version and its three pages. */
public class SettingsTest extends AppRunner {

  @Test
  public void bugMailAndInfoPages() {
    tap(R.id.settings);
    tap(activity.getString(R.string.setting_bug));
    Intent mail = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("message/rfc822", mail.getType());
    // EXTRA_EMAIL is a string array, so exactly one recipient is expected.
    assertArrayEquals(new String[] {activity.getString(R.string.bug_to)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals(activity.getString(R.string.bug_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

    tap("Info");
    assertEquals("Info", activity.getSupportActionBar().getTitle());
    assertTrue(shows("Versione 1.2"));
    String[][] pages = {
      {"Note legali", "http://opendata.provider.example/note-legali.html"},
      {"Privacy", "http://opendata.provider.example/informativa-privacy.html"},
      {"Marchi registrati", "http://opendata.provider.example/marchi-protetti.html"},
    };
    // Each pair is an entry's label, which also becomes the title, and the URL the web view must
    // have loaded last.
    for (String[] page : pages) {
      tap(page[0]);
      assertEquals(page[0], activity.getSupportActionBar().getTitle());
      assertEquals(page[1], shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
      back();
      assertEquals("Info", activity.getSupportActionBar().getTitle());
    }
  }
}
