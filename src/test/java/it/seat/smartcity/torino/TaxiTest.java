/*
 * Sets the app's last location, opens Taxi from the mobility section, and checks that each dial
 * button starts ACTION_DIAL with its own number. It then checks that the SMS flow shows the
 * address for that position and sends it as the body of an sms: view intent.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.android.gms.maps.model.LatLng;
import org.junit.Test;

/** The taxi screen's two dial buttons and the SMS with the address of my position. */
public class TaxiTest extends AppRunner {

  @Test
  public void dialAndSmsWithMyAddress() {
    // The position is set before navigating, so the SMS screen finds it when it resolves the
    // address.
    TscApplication.setApplastlocation(new LatLng(45.0686, 7.6903));
    tap("Mobilità e viabilità");
    // Taxi lies below the first screen and must be scrolled into view before it can be tapped.
    scrollTo("Taxi");
    tap("Taxi");
    tap("Chiama Radio Taxi");
    Intent dial = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:+390115730", dial.getDataString());
    tap("Chiama Pronto Taxi");
    assertEquals("tel:+390115737", shadowOf(activity).getNextStartedActivity().getDataString());

    tap("Invia SMS");
    // Street, number and city are shown apart; the SMS body joins them city first as "Torino Via
    // Po 15".
    assertTrue(shows("Via Po") && shows("15") && shows("Torino"));
    tap("Invia");
    Intent sms = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, sms.getAction());
    assertEquals("sms", sms.getData().getScheme());
    assertEquals("Torino Via Po 15", sms.getStringExtra("sms_body"));
  }
}
