/*
 * Shows a fixed list of twelve utility categories grouped under section headers, and opens the
 * matching screen when one is tapped. The list and its adapter are built once per fragment
 * instance and reattached whenever the view is recreated. A tap is routed first by title for the
 * weather entry, then by the category's code, which opens a paged list. Otherwise it is routed by
 * the category's use value, which picks a search, documents, law-enforcement or paged screen and
 * records the use on the Menu's home stack.
 */
package fragment;

import activities.MainActivity;

import adapters.PinnedCategoriesAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import api.VolatileApi;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Category;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Utilities extends Fragment implements AdapterView.OnItemClickListener {

    StickyListHeadersListView mStickyList;
    /**
     * Built once and kept for the fragment's whole life; onItemClick indexes it with the raw list
     * position.
     */
    List<Category> catitems;
    PinnedCategoriesAdapter mAdapter;

    public Utilities() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.list_pinnedcategories, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mStickyList = (StickyListHeadersListView) this.getView().findViewById(R.id.list);
        mStickyList.setOnItemClickListener(this);
        mStickyList.setDrawingListUnderStickyHeader(true);
        mStickyList.setAreHeadersSticky(true);
        // Null only on the first call, so the list and the adapter are not rebuilt when the view
        // comes back.
        if (catitems == null) {
            catitems = new ArrayList<Category>();
            // Each entry sets either a code, such as ASL, or a VolatileApi use, never both; the
            // last argument is the section the entry is grouped under. The meteo entry sets
            // neither and is routed by its title.
            catitems.add(new Category(getString(R.string.ricerca_privati), -1, null, null, VolatileApi.Methods.CERCA_PRIVATI, getString(R.string.pagine_bianche_gialle)));
            catitems.add(new Category(getString(R.string.ricerca_aziende), -1, null, null, VolatileApi.Methods.CERCA_AZIENDE, getString(R.string.pagine_bianche_gialle)));
            catitems.add(new Category(getString(R.string.farmacie), -1, null, null, VolatileApi.Methods.FARMACIE, getString(R.string.salute_sanita)));
            catitems.add(new Category(getString(R.string.asl), -1, "ASL", null, null, getString(R.string.salute_sanita)));
            catitems.add(new Category(getString(R.string.ospedali), -1, "OSP", null, null, getString(R.string.salute_sanita)));
            catitems.add(new Category(getString(R.string.posta), -1, null, null, VolatileApi.Methods.POSTE, getString(R.string.pubblica_utilita)));
            catitems.add(new Category(getString(R.string.forze_ordine), -1, null, null, VolatileApi.Methods.ORDINE, getString(R.string.pubblica_utilita)));
            catitems.add(new Category(getString(R.string.anagrafe), -1, "ANA", null, null, getString(R.string.pubblica_utilita)));
            catitems.add(new Category(getString(R.string.documenti), -1, null, null, VolatileApi.Methods.DOCUMENTI, getString(R.string.pubblica_utilita)));
            catitems.add(new Category(getString(R.string.wifi), -1, "WIF", null, null, getString(R.string.altri_servizi)));
            catitems.add(new Category(getString(R.string.meteo), -1, null, null, null, getString(R.string.altri_servizi)));
            catitems.add(new Category(getString(R.string.bagni_pubblici), -1, "VSP", null, null, getString(R.string.altri_servizi)));
            mAdapter = new PinnedCategoriesAdapter(getActivity(), catitems);
        }
        // A view built again, e.g. on return from a pushed screen, gets the same adapter.
        mStickyList.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes catitems directly, as no header view is added to this list.
        Category item = catitems.get(position);

        //Meteo
        if (item.getTitle().equals(getString(R.string.meteo))) {
            ListMeteo instance = new ListMeteo();
            Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), instance, "meteo", getString(R.string.meteo));
            return;
        }

        //Data
        if (catitems.get(position).getCode() != null) {
            // The code serves both as the ListPager argument and as the back-stack tag.
            Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar(((MainActivity) getActivity()), ListPager.newInstance(item.getCode(), true), item.getCode(), R.layout.custombar1, item.getTitle());
            Menu.getInstance(getActivity()).getHomefrags().setArg("code", item.getCode());
        } else if (catitems.get(position).getUse() != null) {
            // The use is recorded on the home stack before the switch picks a screen.
            Menu.getInstance(getActivity()).getHomefrags().setUse(catitems.get(position).getUse());
            switch (catitems.get(position).getUse()) {
                case CERCA_AZIENDE:
                    // Both search entries open SearchContactFragment; only the tag, the title and
                    // the use recorded above differ.
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new SearchContactFragment(), "aziende", getString(R.string.ricerca_aziende));
                    break;
                case CERCA_PRIVATI:
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new SearchContactFragment(), "privati", getString(R.string.ricerca_privati));
                    break;

                case DOCUMENTI:
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new ListDocumentsCategories(), "documenti", getString(R.string.documenti));
                    break;

                case ORDINE:
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new ForzeOrdine(), "ordine", getString(R.string.forze_ordine));
                    break;
                default:
                    // In this list, FARMACIE and POSTE end up here; the title is passed to
                    // ListPager and used as the tag, with the second flag false instead of true as
                    // in the code branch.
                    Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar(((MainActivity) getActivity()), ListPager.newInstance(item.getTitle(), false), item.getTitle(), R.layout.custombar1, item.getTitle());
                    // setUse runs a second time here, now after the push.
                    Menu.getInstance(getActivity()).getHomefrags().setUse(item.getUse());
                    break;
            }

        }
    }


}
