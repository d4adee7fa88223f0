/*
 * Drives the running app through taps: a restaurant list checked for order, distance, calling and
 * sorting, and its map redrawn from a posted list. It also covers a detail with reviews, contacts
 * and map screens, an error report before and after the detail loads, a cinema film screen whose
 * image threads must end, and the paging of the pharmacy list. The names, started and page helpers
 * read the list's WSResult names, the next launched intent and a web view's last loaded HTML.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import de.greenrobot.event.EventBus;
import fragment.Cinema;
import fragment.DetailMapWs;
import fragment.DetailNavigateMapWs;
import fragment.DetailWSResult;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import models.BusWSList;
import models.WSResult;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Businesses by category as list (pages, sort, promoted row) or map, detail with tabs, cinema film. */
public class BusinessTest extends AppRunner {

  private String names() {
    ListView list = (ListView) activity.findViewById(R.id.list);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object o = list.getAdapter().getItem(i);
      // Items of any other type add nothing, so only business rows count.
      b.append(o instanceof WSResult ? ((WSResult) o).getName() + ";" : "");
    }
    return b.toString();
  }

  private String started() {
    Intent i = shadowOf(activity).getNextStartedActivity();
    return i.getAction() + " " + i.getData();
  }

  private String page(int id) {
    // The last HTML loaded into that web view; the maps are checked by the names it contains.
    return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
  }

  private static Set<Thread> volleyThreads() {
    Set<Thread> s = new HashSet<>(Thread.getAllStackTraces().keySet());
    // Keeps only Volley network dispatcher threads, which each running request queue starts.
    s.removeIf(t -> !(t instanceof com.android.volley.NetworkDispatcher));
    return s;
  }

  @Test
  public void listSortMapDetailAndCinema() throws Exception {
    tap("Dove mangiare");
    tap("Ristoranti");
    assertEquals("Ristorante Del Cambio;Ristorante Tre Galline;Ristorante Porto di Savona;", names());
    // 146 m is a distance shown on a row, and with three results no Altri risultati row is
    // offered.
    assertTrue(shows("146 m") && !shows("Altri risultati"));
    tap("Chiama");
    assertEquals("android.intent.action.DIAL tel:011 546690", started());
    tap("Cerca in zona e ordina");
    findText("Per nome").performClick();
    settle();
    // The name sort puts Porto di Savona before Tre Galline.
    assertEquals("Ristorante Del Cambio;Ristorante Porto di Savona;Ristorante Tre Galline;", names());

    tap(R.id.mapview);
    assertTrue(page(R.id.map).contains("Ristorante Tre Galline"));
    WSResult one = new WSResult(); // a list that comes while the map shows is drawn
    one.setName("Ristorante Nuovo");
    EventBus.getDefault().post(new BusWSList("Ristoranti", List.of(one)));
    settle();
    assertTrue(page(R.id.map).contains("Ristorante Nuovo"));
    tap(R.id.listview);
    // Back on the list, the first order shows again instead of the name sort.
    assertEquals("Ristorante Del Cambio;Ristorante Tre Galline;Ristorante Porto di Savona;", names());

    tap("Ristorante Del Cambio");
    assertTrue(page(R.id.smallmap).contains("Piazza Carignano 2"));
    tap("Recensioni");
    assertTrue(shows("Marco") && shows("Eccellente"));
    tap("Contatti");
    tap("011 546690");
    assertEquals("android.intent.action.DIAL tel:011 546690", started());
    tap("info@delcambio.example");
    assertTrue(started().startsWith("android.intent.action.CHOOSER"));
    long now = SystemClock.uptimeMillis();
    // A single ACTION_UP on the small map opens the full map screen.
    activity.findViewById(R.id.smallmap).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    settle();
    assertTrue(shown() instanceof DetailMapWs);
    back();
    tap(R.id.driveMeBtn);
    assertTrue(shown() instanceof DetailNavigateMapWs);

    for (int i = 0; i < 4; i++) {
      back();
    }
    tap("Dove mangiare");
    scrollTo("Trattorie");
    tap("Trattorie");
    List<Runnable> held = new ArrayList<>(); // the detail's answer is held back
    // AsyncTasks go into held instead of running, so the detail opens with no data.
    ShadowPausedAsyncTask.overrideExecutor(held::add);
    tap("Trattoria Decoratori");
    tap("Segnala un errore"); // before the detail came: nothing to report yet
    ShadowPausedAsyncTask.overrideExecutor(null);
    // Releasing the held tasks to the real pool lets the detail arrive.
    held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    settle();
    tap("Segnala un errore"); // it has no address
    // The report text names the business even though it has no address.
    assertTrue(shadowOf(activity).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        .contains("Nome: Trattoria Decoratori"));
    for (int i = 0; i < 3; i++) {
      back();
    }

    tap("Tempo libero");
    tap("Cinema");
    tap("Cinema Ambrosio"); // no description
    assertTrue(shows("Corso Vittorio Emanuele II 52"));
    back();
    tap("Cinema Romano");
    // Dispatcher threads present before the film opens, so those new after it belong to the film
    // screen's queue.
    Set<Thread> before = volleyThreads();
    tap("Nuovo Cinema Paradiso");
    assertTrue(shown() instanceof Cinema);
    assertTrue(shows("Regia: G. Tornatore"));
    Set<Thread> cinema = volleyThreads();
    cinema.removeAll(before);
    assertTrue(cinema.size() > 0);
    back(); // the film's image queue stops with its screen
    for (Thread t : cinema) {
      // Each dispatcher gets two seconds to end after its queue stops.
      t.join(2000);
      assertTrue(!t.isAlive());
    }

    for (int i = 0; i < 3; i++) {
      back();
    }
    tap("Utilità");
    scrollTo("Farmacie");
    tap("Farmacie");
    // The first page holds 25 names, and Altri risultati asks for the next page.
    assertEquals(25, names().split(";").length);
    scrollTo("Altri risultati");
    tap("Altri risultati");
    // The 26th name arrives after a request for page 2 with pagesize 25 in category 003405100.
    waitUntil(() -> names().split(";").length == 26);
    assertTrue(server.requests().stream().anyMatch(r -> r.matches(".*categories=003405100.*pagesize=25.*&page=2&.*")));

    // a detail on a stack that never had a use loads nothing; hidden and shown again, it stays so
    DetailWSResult none = new DetailWSResult();
    // Added hidden and then shown through commitNow; the test passes if neither step throws.
    activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, none, "MappaFrags").hide(none).commitNow();
    activity.getSupportFragmentManager().beginTransaction().show(none).commitNow();
  }
}
