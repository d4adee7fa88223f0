/*
 * Robolectric tests of the list adapters. The sticky-header adapters for favourites and categories
 * are walked into a flat list of header labels and row titles and compared with an expected order.
 * Single rows of the event, open-data, review and results adapters are then built and checked. The
 * sections helper reads each header view's text1 and each row's title, so both tests depend on
 * those layout ids. Adapters are built directly on the application context, without starting an
 * activity.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import api.VolatileApi;
import com.android.volley.toolbox.NetworkImageView;
import it.seat.smartcity.torino.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import models.Category;
import models.Comment;
import models.Event;
import models.ODResult;
import models.Preferiti;
import models.WSResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** Rows sorted into sections, with one header per run of rows of the same group; and rows as given or recycled. */
@RunWith(RobolectricTestRunner.class)
public class PinnedAdaptersTest {
  /**
   * The Robolectric application context, used to inflate the adapters' layouts.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  /** Per row: title, then the header label whenever a new header starts. */
  private static List<String> sections(StickyListHeadersAdapter a) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < a.getCount(); i++) {
      // A label is added for the first row and wherever getHeaderId changes, so a group split into
      // two runs would show its label twice.
      if (i == 0 || a.getHeaderId(i) != a.getHeaderId(i - 1)) {
        out.add("[" + ((TextView) a.getHeaderView(i, null, null).findViewById(com.google.android.gms.R.id.text1)).getText() + "]");
      }
      out.add(((TextView) a.getView(i, null, null).findViewById(it.seat.smartcity.torino.R.id.title)).getText().toString());
    }
    return out;
  }

  @Test
  public void favouritesAndCategoriesGroupUnderTheirHeaders() {
    // Five favourites in four groups, given out of order: the two MON rows are split by others,
    // and the event has a null method and id.
    List<Preferiti> favs = new ArrayList<>(Arrays.asList(
        new Preferiti(VolatileApi.Methods.RISTORANTI, "5001", "Del Cambio", "RISTORANTI"),
        new Preferiti("MON", "1001", "Mole", "MON"),
        new Preferiti(null, null, "Amleto", "Tutti gli eventi", new Event()),
        new Preferiti("PRK", "1102", "Valdo Fusi", "PRK"),
        new Preferiti("MON", "1002", "Palazzo Madama", "MON")));
    PinnedPreferitiAdapter pref = new PinnedPreferitiAdapter(context, favs);
    // The two MON rows join under one header, groups follow Monumenti, Parcheggi, RISTORANTI,
    // Eventi, and the RISTORANTI code appears as its own label.
    assertEquals(Arrays.asList("[Monumenti e palazzi storici]", "Mole", "Palazzo Madama", "[Parcheggi]", "Valdo Fusi",
        "[RISTORANTI]", "Del Cambio", "[Eventi]", "Amleto"), sections(pref));
    // The expected rows show favs reordered by the adapter above, so its first two entries are now
    // the two MON rows, not Del Cambio and Mole.
    pref.loadData(new ArrayList<>(favs.subList(0, 2)));
    assertEquals(Arrays.asList("[Monumenti e palazzi storici]", "Mole", "Palazzo Madama"), sections(pref));
    assertEquals(0, pref.getPositionForSection(0)); // one category, as for the fast scroller

    // Four categories in three groups, given unsorted, with Pubblica utilità split by Meteo.
    List<Category> cats = new ArrayList<>(Arrays.asList(
        new Category("Posta", -1, null, null, null, "Pubblica utilità"),
        new Category("Meteo", -1, null, null, null, "Altri servizi"),
        new Category("Documenti", -1, null, null, null, "Pubblica utilità"),
        new Category("ASL", -1, "ASL", null, null, "Salute e sanità")));
    // Groups come out sorted by label, while rows inside a group keep their given order: Posta
    // stays before Documenti.
    assertEquals(Arrays.asList("[Altri servizi]", "Meteo", "[Pubblica utilità]", "Posta", "Documenti",
        "[Salute e sanità]", "ASL"), sections(new PinnedCategoriesAdapter(context, cats)));
  }

  @Test
  public void adaptersShowWhatTheyAreGiven() throws Exception {
    // An event parsed from XML whose Quando cluster gives the date range in dd-MMM-yy form.
    Event e = new Persister().read(Event.class, "<event><name>Amleto</name><category>teatri</category><cluster>"
        + "<title>Quando</title><item>Dal: 05-Mar-14 al: 09-Mar-14</item></cluster></event>");
    View row = new HybridAdapter(context, Arrays.asList(e)).getView(0, null, null);
    // The row turns "Dal: 05-Mar-14 al: 09-Mar-14" into "Da 05/Mar/2014 a 09/Mar/2014".
    assertEquals("Da 05/Mar/2014 a 09/Mar/2014", ((TextView) row.findViewById(R.id.descripion)).getText().toString());
    // Two rows of the same event share the first section, which starts at position 0.
    assertEquals(0, new PinnedEventiAdapter(context, Arrays.asList(e, e)).getPositionForSection(0));
    // An ODResult with no fields set, passed with null for the last two arguments, still counts as
    // one row.
    assertEquals(1, new SpecialeTurismoAdapter(context, Arrays.asList(new ODResult()), null, null).getCount());

    ODResult bus = new ODResult(), other = new ODResult();
    bus.setCode("BUS");
    other.setCode("MON");
    other.setName("Mole");
    // One BUS and one MON result listed under code MON give three items, one more than the list
    // holds.
    OdAdapterRecycler od = new OdAdapterRecycler(context, new ArrayList<>(Arrays.asList(bus, other)), "MON", null);
    new OdAdapterRecycler(context, new ArrayList<ODResult>(), "MON", null); // a second list elsewhere
    assertEquals(3, od.getItemCount());
    // A view type 2 holder, bound below to two positions in turn.
    RecyclerView.ViewHolder holder = od.onCreateViewHolder(new FrameLayout(context), 2);
    // Position 0 is bound first so that position 1 inherits whatever that bind left, and the
    // description must still be visible afterwards.
    od.onBindViewHolder(holder, 0);
    od.onBindViewHolder(holder, 1); // the bus row recycled
    assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.descripion).getVisibility());

    Comment noPicture = new Comment() {
      @Override public String getImage() { return ""; }
      @Override public String getDate() { return ""; }
      @Override public Float getVote() { return 3f; }
    };
    View review = View.inflate(context, R.layout.list_recensione_item, null);
    NetworkImageView avatar = (NetworkImageView) review.findViewById(R.id.userimage);
    avatar.layout(0, 0, 48, 48);
    avatar.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)); // another user's picture
    // Binding the picture-less review into the reused view must clear the earlier bitmap, so the
    // drawable's bitmap ends up null.
    new ReviewAdapter(context, R.layout.list_recensione_item, new ArrayList<>(Arrays.asList(noPicture))).getView(0, review, null);
    assertNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());

    // every screen's list of results shares one image request queue, so its threads do not pile up
    new WSAdapter(context, new ArrayList<WSResult>());
    // Threads are counted after the first adapter exists, so any queue threads it started are
    // already in the baseline.
    int threads = Thread.activeCount();
    new WSAdapter(context, new ArrayList<WSResult>());
    assertTrue(Thread.activeCount() <= threads);
  }
}
