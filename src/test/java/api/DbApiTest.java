/*
 * Fills the ORM table with ODResult rows whose ids are set by reflection, then checks DbApi's
 * paged queries: by code with newest id first, and by code with a distance or name sort.
 */
package api;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.dao.Dao;
import helper.OrmHelper;
import it.seat.smartcity.torino.AppRunner;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import models.ODResult;
import models.SortObject;
import org.junit.Test;

public class DbApiTest extends AppRunner {

  private void put(long id, String code, String name, float lat, float lon) throws Exception {
    ODResult r = new ODResult();
    // The id is written by reflection so that each row has a known id for the order checks.
    Field f = ODResult.class.getDeclaredField("id");
    f.setAccessible(true);
    f.setLong(r, id);
    r.setCode(code);
    r.setName(name);
    // Latitude goes into y and longitude into x.
    r.setY(lat);
    r.setX(lon);
    Dao<ODResult, Long> dao = OrmHelper.getInstance(activity).getODResults();
    dao.create(r);
  }

  private static List<Long> ids(List<ODResult> rows) {
    List<Long> out = new ArrayList<>();
    for (ODResult r : rows) {
      out.add(r.getId());
    }
    return out;
  }

  @Test
  public void queryForCodeFiltersOrdersByIdDescendingAndPages() throws Exception {
    for (long id = 1; id <= 5; id++) {
      put(id, "MON", "m" + id, 45.07f, 7.68f);
    }
    put(9, "TTC", "museum", 45.07f, 7.68f);
    DbApi db = DbApi.getInstance(activity);
    // Arguments are offset then limit: (0,2) gives ids 5 and 4, (4,2) only id 1, and (6,2) none;
    // the TTC row never appears.
    assertEquals(List.of(5L, 4L), ids(db.queryForCode("MON", 0, 2)));
    assertEquals(List.of(3L, 2L), ids(db.queryForCode("MON", 2, 2)));
    assertEquals(List.of(1L), ids(db.queryForCode("MON", 4, 2)));
    assertEquals(List.of(), ids(db.queryForCode("MON", 6, 2)));
  }

  @Test
  public void locationSortOrdersByDistanceAndNameSortByName() throws Exception {
    put(1, "PRK", "Beta", 45.10f, 7.68f);
    put(2, "PRK", "Alfa", 45.08f, 7.68f);
    put(3, "PRK", "Gamma", 45.07f, 7.68f);
    DbApi db = DbApi.getInstance(activity);
    LatLng here = new LatLng(45.07, 7.68);
    // From 45.07,7.68, Gamma is 0 away, Alfa 0.01° north and Beta 0.03° north, so pages of two
    // give 3,2 and then 1.
    assertEquals(List.of(3L, 2L), ids(db.queryForCodeWithLocationSort("PRK", 0, 2, here, SortObject.SORTTYPE.DISTANCE)));
    assertEquals(List.of(1L), ids(db.queryForCodeWithLocationSort("PRK", 2, 2, here, SortObject.SORTTYPE.DISTANCE)));
    assertEquals(List.of(), ids(db.queryForCodeWithLocationSort("PRK", 4, 2, here, SortObject.SORTTYPE.DISTANCE)));
    List<ODResult> byName = db.queryForCodeWithLocationSort("PRK", 0, 3, here, SortObject.SORTTYPE.NAME);
    assertEquals(List.of(2L, 1L, 3L), ids(byName));
    // The distance is filled in under the name sort too: 0.01° of latitude is about 1112 m,
    // checked within 20.
    assertEquals(1112, byName.get(0).getDistanceAsInt(), 20);
  }
}
