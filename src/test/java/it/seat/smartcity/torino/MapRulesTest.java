/*
 * Calls MapUtils' page builders and VolatileApi.searchByAddress directly and checks the exact
 * strings they produce. It covers the points page, a route page, a page with no route, and the
 * request URLs for addresses with and without a house number.
 */
package it.seat.smartcity.torino;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.VolatileApi;
import helper.MapUtils;
import java.util.List;
import models.ODResult;
import models.WSResult;
import org.junit.Test;

/** The rules the map jobs rest on: MapUtils' pages from their templates, searchByAddress's split. */
public class MapRulesTest extends AppRunner {

  /**
   * Y holds the latitude and X the longitude, as the PGPoint lon and lat below show.
   */
  static ODResult point(String name, String addr, float lat, float lon) {
    ODResult r = new ODResult();
    r.setName(name);
    r.setAddr(addr);
    r.setY(lat);
    r.setX(lon);
    return r;
  }

  @Test
  public void pagesFromTheTemplates() {
    String page = MapUtils.getMapWithPoints(320, 480, asList(point("Posizione corrente", null, 45.06f, 7.68f),
        point("Bar l'Angolo $5", "Via <Po> 1", 45.07f, 7.69f)), null, null, null);
    // point1, the current position, gets the sphere pin. point2 gets the secondary pin, with its
    // apostrophe turned into a space, its $ kept and its address HTML-escaped.
    assertTrue(page.contains("var point1=new PGPoint({lon:7.68,lat:45.06,html:'<img src=\"ic_map_pin_sphere.png\""));
    assertTrue(page.contains("var point2=new PGPoint({lon:7.69,lat:45.07,html:'<img src=\"ic_secondary_pin.png\" height=\"31\" width=\"37\">',"
        + "title:'Bar l Angolo $5',info:'Via &lt;Po&gt; 1',id:'1'});"));
    // point2 carries id '1', and only point2 gets a bubble and enters adaptToPoints.
    assertFalse(page.contains("map.bubble(point1)"));
    assertTrue(page.contains("map.bubble(point2);") && page.contains("map.adaptToPoints([point2]);"));
    assertFalse(page.contains("@"));

    String route = MapUtils.getMapWithRoute(320, 480, 45.06f, 7.68f, true, 45.07f, 7.69f, false,
        MapUtils.RouteType.BUS, MapUtils.RouteSubType.FEW_TRANSITS);
    assertTrue(route.contains("map.setCenterAndZoom(7.68,45.06,1);\nmap.route(new PGPoint({lon:7.68,lat:45.06,html:'<img src=\"ic_map_pin_sphere.png\""));
    assertTrue(route.contains("new PGPoint({lon:7.69,lat:45.07,html:'<img src=\"ic_secondary_pin.png\" height=\"31\" width=\"37\">'}),'pt','t');"));

    String empty = MapUtils.getMapWithRoute(320, 480, 45.06f, 7.68f, false, null, 7.69f, false,
        MapUtils.RouteType.CAR, MapUtils.RouteSubType.FASTEST);
    // With a null destination latitude no route is drawn, and the page centres on a fixed position
    // instead.
    assertTrue(empty.contains("map.setCenterAndZoom(7.67738,45.07498,1);\n\n</script>"));
  }

  @Test
  public void searchByAddressSplitsCityStreetAndNumber() {
    VolatileApi api = VolatileApi.getInstance(activity);
    List<WSResult> po = api.searchByAddress("Torino Via Po 15");
    // The city is the first word and the civic number the last. The street between them keeps its
    // trailing space, sent as %20.
    assertTrue(server.requests().contains("GET http://ws.paginegialle.it/searchaddr?city=Torino&address=Via%20Po%20&civic=15&client=smartcity"));
    assertEquals("45.0685", po.get(0).getLatitude());

    List<WSResult> corso = api.searchByAddress("Torino Corso Vittorio Emanuele II");
    // A last word with no digits still becomes the civic number, yet here it also stays in the
    // street.
    assertTrue(server.requests().contains(
        "GET http://ws.paginegialle.it/searchaddr?city=Torino&address=Corso%20Vittorio%20Emanuele%20II&civic=II&client=smartcity"));
    assertEquals("7.6790", corso.get(0).getLongitude());

    // A search that finds nothing returns an empty list.
    assertTrue(api.searchByAddress("Milano Via Po 15").isEmpty());
  }
}
