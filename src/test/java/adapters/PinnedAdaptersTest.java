package adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;
import api.VolatileApi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import models.Category;
import models.Event;
import models.Preferiti;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** Rows sorted into sections: one header per run of rows of the same group, with its label. */
@RunWith(RobolectricTestRunner.class)
public class PinnedAdaptersTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /** Per row: title, then the header label whenever a new header starts. */
  private static List<String> sections(StickyListHeadersAdapter a) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < a.getCount(); i++) {
      if (i == 0 || a.getHeaderId(i) != a.getHeaderId(i - 1)) {
        out.add("[" + ((TextView) a.getHeaderView(i, null, null).findViewById(com.google.android.gms.R.id.text1)).getText() + "]");
      }
      out.add(((TextView) a.getView(i, null, null).findViewById(it.seat.smartcity.torino.R.id.title)).getText().toString());
    }
    return out;
  }

  @Test
  public void favouritesAndCategoriesGroupUnderTheirHeaders() {
    List<Preferiti> favs = new ArrayList<>(Arrays.asList(
        new Preferiti(VolatileApi.Methods.RISTORANTI, "5001", "Del Cambio", "RISTORANTI"),
        new Preferiti("MON", "1001", "Mole", "MON"),
        new Preferiti(null, null, "Amleto", "Tutti gli eventi", new Event()),
        new Preferiti("PRK", "1102", "Valdo Fusi", "PRK"),
        new Preferiti("MON", "1002", "Palazzo Madama", "MON")));
    PinnedPreferitiAdapter pref = new PinnedPreferitiAdapter(context, favs);
    assertEquals(Arrays.asList("[Monumenti e palazzi storici]", "Mole", "Palazzo Madama", "[Parcheggi]", "Valdo Fusi",
        "[RISTORANTI]", "Del Cambio", "[Eventi]", "Amleto"), sections(pref));
    pref.loadData(new ArrayList<>(favs.subList(0, 2)));
    assertEquals(Arrays.asList("[Monumenti e palazzi storici]", "Mole", "Palazzo Madama"), sections(pref));

    List<Category> cats = new ArrayList<>(Arrays.asList(
        new Category("Posta", -1, null, null, null, "Pubblica utilità"),
        new Category("Meteo", -1, null, null, null, "Altri servizi"),
        new Category("Documenti", -1, null, null, null, "Pubblica utilità"),
        new Category("ASL", -1, "ASL", null, null, "Salute e sanità")));
    assertEquals(Arrays.asList("[Altri servizi]", "Meteo", "[Pubblica utilità]", "Posta", "Documenti",
        "[Salute e sanità]", "ASL"), sections(new PinnedCategoriesAdapter(context, cats)));
  }
}
