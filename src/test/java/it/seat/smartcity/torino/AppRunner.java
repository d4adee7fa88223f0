package it.seat.smartcity.torino;

import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubs.ReplacementServer;

/** Starts the replacement server and the app from its launcher activity, and acts as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {
  protected static ReplacementServer server;
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;

  @Before
  public void startApp() throws Exception {
    if (server == null) {
      server = ReplacementServer.start();
    }
    // the app's singletons keep the first activity and database they saw; each test is a fresh start
    for (String name : new String[] {"api.VolatileApi", "api.DbApi", "helper.OrmHelper", "api.Stats"}) {
      for (Field f : Class.forName(name).getDeclaredFields()) {
        if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive() && !f.getType().isArray()
            && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
          f.setAccessible(true);
          f.set(null, null);
        }
      }
    }
    TscApplication.setApplastlocation(null);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    settle();
  }

  @After
  public void stopApp() {
    settle();
    // stopped screens leave the JVM-wide EventBus, so the next test's events reach only its own
    controller.pause().stop();
    settle();
  }

  /** Runs the main looper until no background task is left and the looper is idle. */
  protected void settle() {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    long end = System.currentTimeMillis() + 30000;
    int quiet = 0;
    while (quiet < 3 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
          && shadowOf(Looper.getMainLooper()).isIdle();
      quiet = idle ? quiet + 1 : 0;
      sleep(15);
    }
  }

  protected void waitUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out; screen shows: " + screenText());
      }
      shadowOf(Looper.getMainLooper()).idle();
      sleep(15);
    }
    settle();
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The fragment the content frame shows now. */
  protected Fragment shown() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  protected View root() {
    return activity.getWindow().getDecorView();
  }

  /** Every shown text of the window, in layout order. */
  protected List<String> screenText() {
    List<String> out = new ArrayList<>();
    collect(root(), out, null);
    return out;
  }

  protected boolean shows(String text) {
    return findText(text) != null;
  }

  protected TextView findText(String text) {
    List<TextView> found = new ArrayList<>();
    collect(root(), null, found);
    for (TextView t : found) {
      if (t.getText().toString().trim().equalsIgnoreCase(text)) {
        return t;
      }
    }
    return null;
  }

  private static void collect(View v, List<String> texts, List<TextView> views) {
    if (!v.isShown()) {
      return;
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      if (texts != null) {
        texts.add(((TextView) v).getText().toString());
      }
      if (views != null) {
        views.add((TextView) v);
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        collect(g.getChildAt(i), texts, views);
      }
    }
  }

  /** Taps the shown text as a finger would: a list row or the nearest clickable view. */
  protected void tap(String text) {
    TextView t = findText(text);
    if (t == null) {
      throw new AssertionError("no \"" + text + "\" on screen: " + screenText());
    }
    tap(t);
  }

  protected void tap(View v) {
    for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
      if (c.hasOnClickListeners()) { // a clickable view takes the touch before its list row
        c.performClick();
        settle();
        return;
      }
      if (c.getParent() instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) c.getParent();
        int pos = list.getPositionForView(c);
        list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
        settle();
        return;
      }
    }
    throw new AssertionError("nothing to tap at " + v);
  }

  /** Scrolls the shown lists, row by row, until the text shows (as a finger would). */
  protected void scrollTo(String text) {
    List<View> lists = new ArrayList<>();
    all(root(), lists);
    for (View v : lists) {
      if (v instanceof android.widget.AbsListView && v.isShown()) {
        android.widget.AbsListView list = (android.widget.AbsListView) v;
        for (int i = 0; i < list.getCount() && !shows(text); i++) {
          list.setSelection(i);
          shadowOf(Looper.getMainLooper()).idle();
        }
      }
    }
  }

  private static void all(View v, List<View> out) {
    out.add(v);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        all(((ViewGroup) v).getChildAt(i), out);
      }
    }
  }

  protected void tap(int id) {
    tap(activity.findViewById(id));
  }

  protected void back() {
    activity.onBackPressed();
    settle();
  }
}
