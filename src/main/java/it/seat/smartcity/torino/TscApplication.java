/*
 * Holds process-wide state that other code reads through static accessors. The constructor stores
 * the instance, so getContext works as soon as the platform creates the application. onCreate then
 * fills in the API level, the debuggable flag, the display metrics and the device id, and starts
 * Crashlytics through Fabric. The static getters for metrics and device id return null until
 * onCreate has run. The last-location getter falls back to the fixed default point when no
 * location has been set.
 */
package it.seat.smartcity.torino;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import io.fabric.sdk.android.Fabric;

public class TscApplication extends Application {
  public static final String AUTHORITY = "tsc.it.local";
  public static final String ACCOUNT_TYPE = "tsc.it";
  public static final String ACCOUNT = "dummyaccount";
  public static final String logTag = "TSC";

  private static TscApplication instance = null;

  public TscApplication() {
    // Assigning here rather than in onCreate makes getContext return the application even before
    // onCreate finishes.
    instance = this;
  }

  public static Context getContext() {
    return instance;
  }

  private boolean debug;
  private int apilevel;
  private static DisplayMetrics metrics;
  /**
   * The default point is the fallback that getApplastlocation returns while no last location has
   * been stored.
   */
  private static double defaultLat = 45.069230;
  private static double defaultLong = 7.684165;
  private static double llLatitude = 44.969912;
  private static double llLongitude = 7.462036;
  private static double urLatitude = 45.178904;
  private static double urLongitude = 7.813598;
  private static String deviceid;

  @Override
  public void onCreate() {
    super.onCreate();
    try {
      apilevel = Build.VERSION.SDK_INT;
      ApplicationInfo info =
          getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
      // debug becomes true only when FLAG_DEBUGGABLE is set on the package; otherwise it keeps its
      // default of false.
      if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
        debug = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(logTag, "ApplicationInfo: failed to get app info");
      // Returning early skips the metrics, device id and Crashlytics setup, so getMetrics and
      // getDeviceid keep returning null.
      return;
    }
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    deviceid =
        Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    // Crashlytics starts last, so it runs only after the package lookup has succeeded.
    Fabric.with(this, new Crashlytics());
  }

  public static DisplayMetrics getMetrics() {
    return metrics;
  }

  public int getApilevel() {
    return apilevel;
  }

  public boolean isDebug() {
    return debug;
  }
  static LatLng applastlocation;

  public static double getDefaultLat() {
    return defaultLat;
  }

  public static double getDefaultLong() {
    return defaultLong;
  }

  public static double getLlLatitude() {
    return llLatitude;
  }

  public static double getLlLongitude() {
    return llLongitude;
  }

  public static double getUrLatitude() {
    return urLatitude;
  }

  public static double getUrLongitude() {
    return urLongitude;
  }

  public static LatLng getApplastlocation() {
    // Without a stored location, a new LatLng of the default point is built on each call, for
    // example (45.069230, 7.684165).
    return applastlocation == null ? new LatLng(defaultLat, defaultLong) : applastlocation;
  }

  public static String getDeviceid() {
    return deviceid;
  }

  public static void setApplastlocation(LatLng applastlocation) {
    TscApplication.applastlocation = applastlocation;
  }
}
