/*
 * Calls VolatileApi directly and checks the one business-directory request each call sends to the
 * stub server, with the host and per-client parameters stripped away. One test covers list
 * requests per method and reads a row from the answer. One checks that an unserved method or a
 * null answer gives an empty list. One checks which detail endpoint each method uses.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.VolatileApi;
import api.VolatileApi.Methods;
import api.WSSeatXmlApi;
import com.google.android.gms.maps.model.LatLng;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;
import models.SortObject;
import org.junit.Test;

/** The web-service request behind each VolatileApi.Methods for lists (page, size, sort) and details. */
public class VolatileApiTest extends AppRunner {

  /** The one business-directory request that the call sent, without host and client parameters. */
  private String sent(Runnable call) {
    // Counting first isolates the requests made by this call from earlier ones.
    int before = server.requests().size();
    call.run();
    List<String> all = server.requests();
    List<String> ws = new java.util.ArrayList<>();
    for (String r : all.subList(before, all.size())) {
      // Only directory requests are kept; any other request made during the call is ignored.
      if (r.startsWith("GET http://ws.paginegialle.it/")) {
        // substring(30) drops the 30-character method and host prefix matched above. The regex
        // removes each listed parameter with its leading ampersand, and "?&" is repaired when the
        // first parameter went. For example, "searchpg?client=x&categories=1" becomes
        // "searchpg?&categories=1" and then "searchpg?categories=1".
        ws.add(r.substring(30).replaceAll("&?(client|device|type|version|lang|where|lat|lon|towhen|fromwhen)=[^&]*", "").replace("?&", "?"));
      }
    }
    // Exactly one directory request per call; the message lists all of those found.
    assertEquals(ws.toString(), 1, ws.size());
    return ws.get(0);
  }

  @Test
  public void selectorAsksForThePageTheSizeAndTheSortOfItsMethod() {
    VolatileApi api = VolatileApi.getInstance(activity);
    LatLng here = new LatLng(45.07, 7.68);
    // Every call passes page 2, size 25, sort by name and the text "rossi". The expected path
    // shows what each method keeps: CINEMA and both searches send no pagesize, and EVENTILOCALI
    // asks for page 1.
    String[][] expected = {
      {"RISTORANTI", "searchpg?categories=007585100&pagesize=25&sortby=name&page=2"},
      {"PIZZERIE", "searchpg?categories=006776600&pagesize=25&sortby=name&page=2"},
      {"TRATTORIE", "searchpg?categories=009152600&pagesize=25&sortby=name&page=2"},
      {"BAR", "searchpg?categories=001205100&pagesize=25&sortby=name&page=2"},
      {"ALBERGHI", "searchpg?categories=000363600&pagesize=25&sortby=name&page=2"},
      {"BED_BREAKFAST", "searchpg?categories=008803300&pagesize=25&sortby=name&page=2"},
      {"PENSIONI", "searchpg?categories=006606100&pagesize=25&sortby=name&page=2"},
      {"RESIDENCE", "searchpg?categories=002068600&pagesize=25&sortby=name&page=2"},
      {"FARMACIE", "searchpg?categories=003405100&pagesize=25&sortby=name&page=2"},
      {"POSTE", "searchppg?pagesize=25&sortby=name&what=poste&page=2"},
      {"CINEMA", "searchppg?what=cinema&sortby=name&page=2"},
      {"EVENTILOCALI", "searchppg?what=evento%20locale&sortby=name&pagesize=25&page=1"},
      {"GLAMOO", "mobile/searchdeals?categories=restaurants@food&page=2&pagesize=25&sortby=name"},
      {"CERCA_PRIVATI", "searchpb?what=rossi&sortby=name&page=2"},
      {"CERCA_AZIENDE", "searchpg?what=rossi&sortby=name&page=2"},
    };
    for (String[] e : expected) {
      // valueOf turns the name into its Methods constant; the name is also the message.
      assertEquals(e[0], e[1], sent(() -> api.selector(Methods.valueOf(e[0]), here, 2, "rossi", SortObject.SORTTYPE.NAME, 25)));
    }
    // the list rows come from the answer: page 2 of 26 pharmacies by name holds the last one
    assertEquals("Farmacia della Consolata", api.selector(Methods.FARMACIE, here, 2, null, SortObject.SORTTYPE.NAME, 25).get(0).getName());
  }

  @Test
  public void noRequestOrAnEmptyAnswerGivesAnEmptyList() throws Exception {
    VolatileApi api = VolatileApi.getInstance(activity);
    // DOCUMENTI with a null position gives an empty list.
    assertTrue(api.selector(Methods.DOCUMENTI, null, 1, null, SortObject.SORTTYPE.NAME, 25).isEmpty());
    // the service answers with no body: the client gives null
    Field f = VolatileApi.class.getDeclaredField("xmlPGdata");
    f.setAccessible(true);
    f.set(api, Proxy.newProxyInstance(WSSeatXmlApi.class.getClassLoader(), new Class<?>[] {WSSeatXmlApi.class}, (p, m, a) -> null));
    assertTrue(api.selector(Methods.RISTORANTI, null, 1, null, SortObject.SORTTYPE.NAME, 25).isEmpty());
    // The event lookup also falls back to an empty list on a null answer.
    assertTrue(api.getEventibyType(new Date(), new Date(), "teatri").isEmpty());
  }

  @Test
  public void detailGoesToPpgPbDealOrPg() {
    VolatileApi api = VolatileApi.getInstance(activity);
    // Every Methods constant is checked, so a new constant is expected on detailpg unless it is
    // listed below.
    for (Methods m : Methods.values()) {
      String path = sent(() -> api.getDetail("5001", m));
      // EVENTI, EVENTILOCALI, CINEMA and POSTE go to detailppg, CERCA_PRIVATI to detailpb, GLAMOO
      // to mobile/detaildeal, and all others to detailpg.
      String expected = m == Methods.EVENTI || m == Methods.EVENTILOCALI || m == Methods.CINEMA || m == Methods.POSTE
          ? "detailppg?id=5001" : m == Methods.CERCA_PRIVATI ? "detailpb?id=5001"
          : m == Methods.GLAMOO ? "mobile/detaildeal?id=5001" : "detailpg?id=5001";
      assertEquals(m.name(), expected, path);
    }
    // an id the service does not know gives an empty answer, not an error
    assertNull(api.getDetail("9999", Methods.RISTORANTI).getDetail());
  }
}
