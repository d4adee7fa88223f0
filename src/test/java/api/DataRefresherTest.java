/*
 * Runs DataRefresher against the replacement server with its XML client forced to one row a page.
 * The test then checks which sf offsets are requested, how many MON rows reach the ORM, and when
 * isUpToDate turns true or false.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import helper.OrmHelper;
import it.seat.smartcity.torino.AppRunner;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import models.Download;
import models.ODResponse;
import org.junit.Test;

public class DataRefresherTest extends AppRunner {

  @Test
  public void processPagesUntilAnEmptyPageThenTheCodeIsUpToDateForADay() throws Exception {
    DataRefresher refresher = DataRefresher.getInstance(activity);
    // one row a page, so that the paging has to advance
    refresher.xmlODclient = new ODSeatXmlApi_() {
      @Override
      public ODResponse getODbyCategoryCode(String cat, int sf, int nr, String lang) {
        // The page size is forced to 1 whatever nr asks, so each page carries at most one row.
        return super.getODbyCategoryCode(cat, sf, 1, lang);
      }

      @Override
      public ODResponse getODbyCategoryCodeStartAt(String cat, int sf, String lang) {
        // The start-at variant is routed to the same one-row call.
        return super.getODbyCategoryCode(cat, sf, 1, lang);
      }

      @Override
      public ODResponse getODAllbyCategoryCode(String cat, String lang) {
        return null; // no body
      }
    };
    OrmHelper orm = OrmHelper.getInstance(activity);
    int before = server.requests().size();
    assertFalse(refresher.isUpToDate("MON"));
    refresher.process("MON");
    settle();
    // Extracts the sf value of each new request for cat=MON, in request order.
    List<String> pages = server.requests().subList(before, server.requests().size()).stream()
        .filter(r -> r.contains("cat=MON")).map(r -> r.replaceAll(".*sf=(\\d+).*", "$1")).collect(Collectors.toList());
    // Four rows take offsets 0 to 3, and the request at 4 comes back empty and ends the paging.
    assertEquals(List.of("0", "1", "2", "3", "4"), pages);
    assertEquals(4, orm.getODResults().queryForEq("code", "MON").size());
    assertTrue(refresher.isUpToDate("MON"));

    // A COMPLETE download stamped 25 hours ago ages the code past one day.
    orm.getDowloads().createOrUpdate(new Download(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L), "MON", 4, Download.STATUS.COMPLETE));
    assertFalse(refresher.isUpToDate("MON"));

    // parkings and news change all the time: never up to date
    refresher.process("PRK");
    settle();
    assertEquals(4, orm.getODResults().queryForEq("code", "PRK").size());
    assertFalse(refresher.isUpToDate("PRK"));

    refresher.process("ITI");
    assertFalse(refresher.isUpToDate("ITI"));
  }
}
