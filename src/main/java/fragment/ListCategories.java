/*
 * Builds the menu rows for one section, chosen by the fragment's tag, and shows them through a
 * CategoriesAdapter. A tap on a row opens the next screen by pushing it onto the home
 * FragmentStack held by the Menu singleton. Each row carries either a string code or a
 * VolatileApi.Methods value, and onItemClick picks the next screen from that value. Some codes are
 * handled differently in the "sindone" section. For "dove_mangiare" the list also gets a header
 * and a background task that fills a separate top-results list. onPause cancels that task.
 * loadAdapter reads ZTL records from the local database and posts them on the EventBus.
 */
package fragment;

import activities.MainActivity;

import adapters.CategoriesAdapter;
import adapters.WSAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import api.DbApi;
import api.LoadDBData.DBDelegate;
import api.Stats;
import api.VolatileApi;
import api.VolatileApi.Methods;

import custom.CustomTextView;

import de.greenrobot.event.EventBus;

import helper.FragmentStack;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.ADVCategory;
import models.BusODList;
import models.Category;
import models.ODResult;
import models.WSResult;

public class ListCategories extends Fragment implements OnItemClickListener, DBDelegate {

    /**
     * Rows for the current section; rebuilt from scratch on every onActivityCreated.
     */
    private List<Category> catitems;
    private CategoriesAdapter adapter;
    /**
     * Section key, taken from the fragment tag the first time the view is built and kept
     * afterwards; it picks the rows and also changes routing in onItemClick.
     */
    private String category;

    /**
     * Only assigned in the "dove_mangiare" section; kept in a field so onPause can cancel it.
     */
    private AsyncTask<Void, Void, List<WSResult>> task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.list, and for "dove_mangiare" also R.id.glamootopthree.
        return inflater.inflate(R.layout.list_categories, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        View v = getView();

        // Only filled when still null, so a re-created view keeps the first key. The fragment must
        // carry a tag, or the equals calls below have no key to compare.
        if (category == null)
            category = getTag();

        catitems = new ArrayList<>();

        // The sections are matched by exact, case-sensitive comparison. A key that matches none of
        // them leaves catitems empty, and the screen shows an empty list.
        if (category.equals("sindone")) {
            // The sponsor banner row comes first. onItemClick recognises it by type (ADVCategory),
            // not by a code.
            catitems.add(new ADVCategory(Uri.parse("http://opendata.example/banner")));
            catitems.add(new Category(getActivity().getString(R.string.sindone_sindone), R.drawable.cell_image_sindone, "SI1", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_come_prenotare), R.drawable.cell_image_prenotare_visita, "SI3", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_eventi), R.drawable.cell_image_eventi_sindone, "EVS", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_servizi), R.drawable.cell_image_servizi, "PIS", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_ostensioni_precendeti), R.drawable.cell_image_ostensioni_precedenti, "SI2", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_giubileo_salesiano), R.drawable.cell_image_donbosco, "SI4", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_turin_for_youngpeople), R.drawable.cell_image_tourinforyoung, "SI5", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_luoghi), R.drawable.cell_image_luoghi, "CSI", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_mete), R.drawable.cell_image_mete_pullman, "BUS", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_parcheggi), R.drawable.cell_image_prk, "PRK", null, null));
            catitems.add(new Category(getActivity().getString(R.string.sindone_mezzi_pubblici), R.drawable.cell_image_percorsi_sindone, "PMP", null, null));
        }

        // Kept separate from the "sindone" check; the keys are distinct literals, so at most one
        // block below adds rows.
        if (category.equals("tempo_libero")) {

            // Rows with a null code and a Methods value are routed by the switch in onItemClick
            // instead of by code.
            catitems.add(new Category(getActivity().getString(R.string.events), R.drawable.cell_image_eventi, null, null, Methods.EVENTILOCALI));
            catitems.add(new Category(getActivity().getString(R.string.cinemas), R.drawable.cell_image_cinema, null, null, Methods.CINEMA));
            catitems.add(new Category(getActivity().getString(R.string.theaters), R.drawable.cell_image_teatro, "TEA", null, null));
            catitems.add(new Category(getActivity().getString(R.string.markets), R.drawable.cell_image_mrc, "MRC", null, null));
            catitems.add(new Category(getActivity().getString(R.string.thememarkets), R.drawable.cell_image_mrt, "MRT", null, null));
            catitems.add(new Category(getActivity().getString(R.string.libraries), R.drawable.cell_image_biblioteche, "BIB", null, null));

        } else if (category.equals("dove_mangiare")) {

            catitems = new ArrayList<>();
            catitems.add(new Category(getActivity().getString(R.string.ristoranti), R.drawable.cell_image_ristoranti, null, null, Methods.RISTORANTI));
            catitems.add(new Category(getActivity().getString(R.string.pizzerie), R.drawable.cell_image_pizzerie, null, null, Methods.PIZZERIE));
            catitems.add(new Category(getActivity().getString(R.string.trattorie), R.drawable.cell_image_trattorie, null, null, Methods.TRATTORIE));
            catitems.add(new Category(getActivity().getString(R.string.bar), R.drawable.cell_image_bar, null, null, Methods.BAR));


            // The header is added before setAdapter runs at the end of this method. It takes list
            // position 0 and has no data item, so a tap on it reaches onItemClick with a null
            // item.
            ListView listViewGlamooHeader = (ListView) v.findViewById(R.id.list);
            listViewGlamooHeader.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.glamooheader, null, false));

            CustomTextView glamooopen = (CustomTextView) v.findViewById(R.id.glamooopen);
            glamooopen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a ListPager titled "Glamoo". setUse runs right after the push so the
                    // new screen can read GLAMOO from the stack.
                    Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity) getActivity(), ListPager.newInstance("Glamoo", false), "HomeFrags", R.layout.custombar1, "Glamoo");
                    Menu.getInstance(getActivity()).getHomefrags().setUse(Methods.GLAMOO);
                }
            });


            ListView listViewGlamooTopThree = (ListView) v.findViewById(R.id.glamootopthree);
            listViewGlamooTopThree.setFocusable(false);
            listViewGlamooTopThree.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                    WSResult item;
                    // The list is looked up again from the current view rather than captured from
                    // the enclosing method.
                    ListView listViewGlamooTopThree = (ListView) getView().findViewById(R.id.glamootopthree);
                    item = (WSResult) listViewGlamooTopThree.getItemAtPosition(position);
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)getActivity(), new DetailWSResult(), "HomeFrags", item.getName());
                    Menu.getInstance(getActivity()).getHomefrags().setUse(Methods.GLAMOO);
                    // The "id" argument is set after the push, so it goes with the DetailWSResult
                    // just pushed.
                    Menu.getInstance(getActivity()).getHomefrags().setArg("id", item.getId());
                }
            });

            task = new AsyncTask<Void, Void, List<WSResult>>() {

                @Override
                protected List<WSResult> doInBackground(Void... params) {
                    // Runs off the main thread; the API call blocks until the top results are
                    // returned.
                    return VolatileApi.getInstance(getActivity()).getGlamooTop();
                }

                @Override
                protected void onPostExecute(List<WSResult> results) {
                    // A null result leaves the top-three list with no adapter, so that list shows
                    // nothing.
                    if (results != null) {
                        WSAdapter tg = new WSAdapter(getActivity(), R.layout.list_glamoo, results);
                        ListView listViewGlamooTopThree = (ListView) getView().findViewById(R.id.glamootopthree);
                        listViewGlamooTopThree.setAdapter(tg);
                    }
                }

            };

            // onPostExecute is not called for a task that was cancelled in onPause, so getView()
            // is used here only while the fragment is still running.
            task.execute();

        } else if (category.equals("dove_dormire")) {

            catitems = new ArrayList<>();
            catitems.add(new Category(getActivity().getString(R.string.alberghi), R.drawable.cell_image_alberghi, null, null, Methods.ALBERGHI));
            catitems.add(new Category(getActivity().getString(R.string.bedbreakfast), R.drawable.cell_image_bandb, null, null, Methods.BED_BREAKFAST));
            catitems.add(new Category(getActivity().getString(R.string.pensioni), R.drawable.cell_image_pensioni, null, null, Methods.PENSIONI));
            catitems.add(new Category(getActivity().getString(R.string.residence), R.drawable.cell_image_residence, null, null, Methods.RESIDENCE));

        } else if (category.equals("da_vedere")) {

            catitems.add(new Category(getActivity().getString(R.string.itinerari), R.drawable.cell_image_itinerari, "ITI", null, null));
            catitems.add(new Category(getActivity().getString(R.string.monumenti), R.drawable.cell_image_mon, "MON", null, null));
            catitems.add(new Category(getActivity().getString(R.string.musei), R.drawable.cell_image_mus, "TTC", null, null));
            catitems.add(new Category(getActivity().getString(R.string.parchi), R.drawable.cell_image_arv, "ARV", null, null));
            catitems.add(new Category(getActivity().getString(R.string.religione), R.drawable.cell_image_chiese, "CHS", null, null));
            catitems.add(new Category(getActivity().getString(R.string.luoghi), R.drawable.cell_image_loc, "LOC", null, null));
            catitems.add(new Category(getActivity().getString(R.string.stadi), R.drawable.cell_image_stadi, "STD", null, null));

        } else if (category.equals("modalita_viabilita")) {

            catitems.add(new Category(getActivity().getString(R.string.parking), R.drawable.cell_image_prk, "PRK", null, null));
            catitems.add(new Category(getActivity().getString(R.string.ztl), R.drawable.cell_image_ztl, "ZTL", null, null));
            catitems.add(new Category(getActivity().getString(R.string.bike_sharing), R.drawable.cell_image_bike_sharing, "BSH", null, null));
            catitems.add(new Category(getActivity().getString(R.string.car_sharing), R.drawable.cell_image_car_sharing, "CSH", null, null));
            catitems.add(new Category(getActivity().getString(R.string.call_taxi), R.drawable.cell_image_taxi, "TAX", null, null));
        }

        // The adapter is built over whichever list the section produced; for "dove_mangiare" that
        // list starts one position after the header.
        adapter = new CategoriesAdapter(getActivity(), R.layout.list_item, catitems);
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) v.findViewById(R.id.list)).setOnItemClickListener(this);
    }

    /**
     * Dispatch order: a null item (the header) is ignored, and the banner opens an external URL.
     * Otherwise the code is checked first and the Methods value second. A row with neither a code
     * nor a use does nothing.
     */
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        Category item;
        ListView list = (ListView) getView().findViewById(R.id.list);
        item = (Category) list.getItemAtPosition(position);

        // getItemAtPosition returns null for the Glamoo header row.
        if (item==null)
            return;

        if (item instanceof ADVCategory) {
            ADVCategory advCategory = (ADVCategory) item;
            if (advCategory.getBanner() == null)
                return;
            String target = advCategory.getBanner().getTargetURL();
            if (target == null)
                return;

            // The tap is reported to Stats before the viewer starts. A banner with no banner data
            // or no target URL is ignored without a report.
            Stats.getInstance().sendSindoneSponsor(target);

            // ACTION_VIEW lets the system choose an app for the target URL, for example a browser
            // for an http link.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(target));
            startActivity(i);
            return;
        }

        // Every guard below returns without navigating if the activity, menu or stack is not
        // available.
        MainActivity activity = (MainActivity) getActivity();

        if (activity == null)
            return;

        Menu menu = Menu.getInstance(activity);

        if (menu == null)
            return;

        FragmentStack homeFrags = menu.getHomefrags();

        if (homeFrags == null)
            return;
        String code = item.getCode();
        String title = item.getTitle();

        if (code != null) {
            // In "sindone", BUS and PRK fall through to the ListPager branch here. The BUS, ITI
            // and ZTL routes further down apply only to other sections.
            if ("sindone".equals(category)) {
                if (code.equals("SI1")) {
                    // The page is built from string resources. For example, if si1_link is "x",
                    // the HTML becomes si1_text + "<br><br><a href=\"x\">" + the approfondisci
                    // label + "</a>". An empty link leaves only the text.
                    String html = activity.getString(R.string.si1_text);
                    String href = activity.getString(R.string.si1_link);
                    if (href != null && href.length() > 0)
                        html += "<br><br><a href=\"" + href + "\">" + activity.getString(R.string.approfondisci) + "</a>";
                    homeFrags.push(activity, WebViewFragment.newInstance(html), code, title);
                    // Each SI page sends its own fixed Stats label, always together with
                    // "LISTING_B".
                    Stats.getInstance().sendSindoneItem("LISTING_B", "SINDONE");
                } else if (code.equals("SI2")) {
                    String html = activity.getString(R.string.si2_text);
                    String href = activity.getString(R.string.si2_link);
                    if (href != null && href.length() > 0)
                        html += "<br><br><a href=\"" + href + "\">" + activity.getString(R.string.approfondisci) + "</a>";
                    homeFrags.push(activity, WebViewFragment.newInstance(html), code, title);
                    Stats.getInstance().sendSindoneItem("LISTING_B", "OSTENSIONI_PRECEDENTI");
                } else if (code.equals("SI3")) {
                    String html = activity.getString(R.string.si3_text);
                    String href = activity.getString(R.string.si3_link);
                    if (href != null && href.length() > 0)
                        html += "<br><br><a href=\"" + href + "\">" + activity.getString(R.string.approfondisci) + "</a>";
                    homeFrags.push(activity, WebViewFragment.newInstance(html), code, title);
                    Stats.getInstance().sendSindoneItem("LISTING_B", "COME_PRENOTARE_LA_VISITA");
                } else if (code.equals("SI4")) {
                    String html = activity.getString(R.string.si4_text);
                    String href = activity.getString(R.string.si4_link);
                    if (href != null && href.length() > 0)
                        html += "<br><br><a href=\"" + href + "\">" + activity.getString(R.string.approfondisci) + "</a>";
                    homeFrags.push(activity, WebViewFragment.newInstance(html), code, title);
                    Stats.getInstance().sendSindoneItem("LISTING_B", "GIUBILEO_SALESIANO");
                } else if (code.equals("SI5")) {
                    String html = activity.getString(R.string.si5_text);
                    String href = activity.getString(R.string.si5_link);
                    if (href != null && href.length() > 0)
                        html += "<br><br><a href=\"" + href + "\">" + activity.getString(R.string.approfondisci) + "</a>";
                    homeFrags.push(activity, WebViewFragment.newInstance(html), code, title);
                    Stats.getInstance().sendSindoneItem("LISTING_B", "TURIN_YOUNG_PEOPLE");
                } else if (code.equals("PMP")) {
                    MapRouteFragment map = new MapRouteFragment();
                    // PMP opens a route map under the fixed tag "MapRouteFragment" rather than
                    // under its code.
                    homeFrags.pushWithActionBar(activity, map, "MapRouteFragment", R.layout.custombar_textview, title);
                } else {
                    // The remaining sindone codes (EVS, PIS, CSI, BUS, PRK) open a ListPager that
                    // is also given the section key. The "code" argument is set after the push so
                    // it goes with that page.
                    homeFrags.pushWithActionBar(activity, ListPager.newInstance(code, category, true), code, R.layout.custombar1, title);
                    homeFrags.setArg("code", code);
                }
            } else {
                if (code.equals("BUS")) {
                    // BUS and ITI both open the same ListODResults screen, which is pushed under
                    // the code as its tag.
                    homeFrags.push(activity, ListODResults.newInstance(), code, title);
                } else if (code.equals("ITI")) {
                    homeFrags.push(activity, ListODResults.newInstance(), code, title);
                } else if (code.equals("TAX")) {
                    homeFrags.push(activity, new TaxiFragment(), code, title);
                } else if (code.equals("ZTL")) {
                    // ZTL opens a map-plus-list view, and the map listing is reported to Stats.
                    homeFrags.push(activity, MapListODResults.newInstance(code), code, title);
                    homeFrags.setArg("code", code);
                    Stats.getInstance().sendODMapListing(code);
                } else {
                    // Any other code, such as TEA, MON or PRK outside "sindone", opens a ListPager
                    // without a section key.
                    homeFrags.pushWithActionBar(activity, ListPager.newInstance(code, true), code, R.layout.custombar1, title);
                    homeFrags.setArg("code", code);
                }
            }
        } else {

            Methods use = item.getUse();
            if (use!=null) {
                switch (use) {
                    case EVENTILOCALI:
                        // EVENTILOCALI opens ListEventi, which reads the Methods value stored by
                        // setUse below in order to choose the events to load.
                        homeFrags.push(activity, new ListEventi(), item.getCategory(), title);
                        break;
                    default:
                        // Every other Methods value (cinema, restaurants, hotels and so on) opens
                        // a ListPager that uses the row title as both tag and title.
                        homeFrags.pushWithActionBar(activity, ListPager.newInstance(title, false), title, R.layout.custombar1, title);
                        break;
                }
                // The use is stored on the stack after the push, for the newly pushed screen to
                // read.
                homeFrags.setUse(use);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadAdapter(List<ODResult> items) {
        // Implements the DBDelegate callback. The items passed in are not read; the ZTL records
        // are queried again here.
        MainActivity activity = (MainActivity)getActivity();
        if (activity == null)
            return;
        DbApi dbapi = DbApi.getInstance(activity);
        if (dbapi == null)
            return;
        List<ODResult> odItems;
        // Queries the local database for code "ZTL" with the bounds 0 and 100. The results are
        // wrapped in a BusODList under the same code and posted to the default EventBus for its
        // subscribers.
        odItems = dbapi.queryForCode("ZTL", 0L, 100L);
        BusODList busData = new BusODList("ZTL", odItems);
        EventBus.getDefault().post(busData);
    }

    @Override
    public void onPause() {

        // task is null in every section except "dove_mangiare". Cancelling with interrupt stops
        // onPostExecute from touching a view that may be gone.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        super.onPause();
    }
}
