package it.seat.smartcity.torino;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The start, a Home tile and a listing send their hits, with the device's id, metrics and place. */
@Config(application = StatsTest.Device.class)
public class StatsTest extends AppRunner {
  static final String ID = "5f3a9c0e1b2d4e67";

  /** A device with an ANDROID_ID, which Robolectric leaves unset; the app reads it as on a device. */
  public static class Device extends TscApplication {
    @Override
    public void onCreate() {
      Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ID);
      super.onCreate();
    }
  }

  private void sent(String page) {
    String hit = "GET http://stats.example/cgi-bin/collect.cgi?" + page + "&SYSOP=Android&SA=1&SO=Android&UKEY="
        + ID + "&VER=" + Build.VERSION.RELEASE + "&VERSION=1.2&DEVICE=AADAS_SRT";
    assertTrue(hit + " not in " + server.requests(), server.requests().contains(hit));
  }

  @Test
  public void startTileAndListingHits() {
    sent("COSA=it&PAG=START");

    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(45.0703);
    here.setLongitude(7.6869);
    shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    settle();
    tap("Da vedere");
    sent("PAG=BROWSE_2&COSA=vedere");
    Locale.setDefault(Locale.ITALY); // a decimal comma
    tap("Musei");
    sent("LISTING=1&PAG=LISTING_B&COSA=MUSEI&X=45.070300&Y=7.686900&SE=OPN");
  }
}
