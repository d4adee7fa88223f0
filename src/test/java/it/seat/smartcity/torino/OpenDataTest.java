/*
 * Drives the open-data categories from end to end. It sorts the theatres list by distance and by
 * name, recomputes distances around a suggested area, and shows the map with a list posted over
 * EventBus. A place's detail is then checked with its dial, web, error-report and map actions,
 * followed by the ZTL map and a museum with sparse data. rows(), page() and started() read the
 * list, a web view's last page and the next started intent.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import de.greenrobot.event.EventBus;
import fragment.DetailMap;
import fragment.DetailNavigateMap;
import fragment.Home;
import fragment.MapListODResults;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import models.BusODList;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** An open-data category as list (by distance, by name, around a picked place) and map, and a place's detail. */
public class OpenDataTest extends AppRunner {

  private List<String> rows() {
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_list);
    List<String> out = new ArrayList<>();
    // Only laid-out children are read, and those without a title view are skipped. Each entry is a
    // title and a distance, such as "Teatro Regio 428 m".
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title);
      if (t != null) {
        out.add(t.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.distance)).getText());
      }
    }
    return out;
  }

  private String page(int webView) {
    ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) shown().getView().findViewById(webView)).getLastLoadDataWithBaseURL();
    // A web view not yet loaded gives an empty string, so contains() checks on it simply fail.
    return page == null ? "" : page.data;
  }

  private Intent started() {
    // settle() runs first, so work the tap leaves pending can still start the activity.
    settle();
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void theatresListMapAndDetail() {
    tap("Tempo libero");
    tap("Teatri");
    waitUntil(() -> shows("Teatro Regio"));
    // The first order is by distance: 120, 428, 712 m.
    assertEquals(List.of("Teatro Carignano 120 m", "Teatro Regio 428 m", "Teatro Gobetti 712 m"), rows());

    tap("Cerca in zona e ordina");
    activity.findViewById(R.id.orderbyname).performClick();
    // By name the order becomes Carignano, Gobetti, Regio, whatever the distances.
    waitUntil(() -> rows().equals(List.of("Teatro Carignano 120 m", "Teatro Gobetti 712 m", "Teatro Regio 428 m")));

    // an area picked from the suggestions: distances from there, then sorted by them
    tap("Cerca in zona e ordina");
    AutoCompleteTextView area = (AutoCompleteTextView) activity.findViewById(R.id.autoareasearch);
    area.setText("via po");
    waitUntil(() -> area.getAdapter().getCount() > 0);
    // The first suggestion is picked through the listener, and the search action runs after it.
    area.getOnItemClickListener().onItemClick(null, null, 0, 0);
    settle();
    area.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // Distances now come from the picked area, and the name order stays until distance order is
    // asked for, giving 305, 385, 453 m.
    waitUntil(() -> rows().equals(List.of("Teatro Carignano 385 m", "Teatro Gobetti 305 m", "Teatro Regio 453 m")));
    activity.findViewById(R.id.orderbydistance).performClick();
    waitUntil(() -> rows().equals(List.of("Teatro Gobetti 305 m", "Teatro Carignano 385 m", "Teatro Regio 453 m")));

    tap("Mappa");
    String map = page(R.id.map);
    assertTrue(map.matches("(?s).*title:'Teatro Gobetti'.*title:'Teatro Carignano'.*title:'Teatro Regio'.*"));
    // The titles follow the list order, and all three points are fitted into view.
    assertTrue(map.contains("adaptToPoints([point1,point2,point3])"));
    // a list that comes while the map shows is drawn; a map rebuilt by the system, with no tag, ignores it
    EventBus.getDefault().post(new BusODList("TEA", List.of(MapRulesTest.point("Teatro Nuovo", null, 45.05f, 7.68f))));
    new MapListODResults().onEventMainThread(new BusODList("TEA", List.of()));
    settle();
    assertTrue(page(R.id.map).contains("title:'Teatro Nuovo'"));
    tap("Lista");

    tap("Teatro Regio");
    assertTrue(shows("Piazza Castello 215"));
    assertTrue(page(R.id.smallmap).contains("Teatro Regio"));
    tap("Contatti");
    tap("011 8815241");
    Intent dial = started();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // The number is passed on with its space kept.
    assertEquals("tel:011 8815241", dial.getDataString());
    tap("www.teatroregio.torino.it");
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals("http://www.teatroregio.torino.it", started().getDataString());
    tap("Segnala un errore");
    Intent mail = started();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    // The error report is an ACTION_SEND whose text names the place.
    assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Nome: Teatro Regio"));

    shown().getView().findViewById(R.id.smallmap).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    settle();
    assertTrue(shown() instanceof DetailMap);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // it draws the point 7 s later
    assertTrue(page(R.id.map).contains("title:'Teatro Regio'"));
    WebView web = (WebView) shown().getView().findViewById(R.id.map); // a navigate alert short of fields is only confirmed
    shadowOf(web).getWebChromeClient().onJsAlert(web, null, "navigateTo,45.07,7.69,Teatro Regio", new JsResult(r -> {}));
    back();
    tap(R.id.driveMeBtn);
    assertTrue(shown() instanceof DetailNavigateMap);
    assertTrue(shows("Più veloce"));
    activity.findViewById(R.id.route_short).performClick(); // left before its route arrives
    activity.onBackPressed();
    activity.getSupportFragmentManager().executePendingTransactions();
    settle();

    // Backs out to Home whatever the depth of the stack.
    while (!(shown() instanceof Home)) {
      back();
    }
    tap("Mobilità e viabilità");
    tap("ZTL");
    assertTrue(shown() instanceof MapListODResults);
    // ZTL goes straight to the map fragment, and its gates load asynchronously.
    waitUntil(() -> page(R.id.map).contains("title:'Varco ZTL Via Po'"));
    assertTrue(page(R.id.map).contains("title:'Varco ZTL Via Garibaldi'"));

    // a museum with no abstracts and no address
    while (!(shown() instanceof Home)) {
      back();
    }
    tap("Da vedere");
    tap("Musei");
    waitUntil(() -> shows("Galleria d'Arte Moderna"));
    tap("Galleria d'Arte Moderna");
    tap("Segnala un errore");
    // The error report still works with neither abstracts nor an address.
    assertTrue(started().getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Nome: Galleria d'Arte Moderna"));
  }
}
