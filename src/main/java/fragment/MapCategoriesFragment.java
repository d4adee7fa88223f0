/*
 * Builds a fixed list of map categories, sorts it by title, pins a "no category" entry at the top,
 * and shows it in a ListView with a check mark beside the current choice. The caller sets the
 * current category and a MapSelectCategory listener before the view is created. Tapping a row
 * makes that row current and hands it, with the hosting MainActivity, to the listener. The inner
 * adapter reads catitems and currentCategory straight from the fragment, so onCreateView must fill
 * both before any row is drawn.
 */
package fragment;

import activities.MainActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import api.VolatileApi;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import models.Category;

/**
 * Renders the list of categories that can be shown on the map.
 */
public class MapCategoriesFragment extends Fragment {
    private static MapCategoriesFragment instance;
    /**
     * Category whose row shows the check mark. Rows are matched to it by title, not by object
     * identity.
     */
    private Category currentCategory;
    View view;
    MapCategoriesAdapter adapter;
    /**
     * Rebuilt from scratch on every onCreateView. Row positions in the ListView are indexes into
     * this list.
     */
    private List<Category> catitems;
    /**
     * Must be set before a row is tapped, because onItemClick calls it without a null check.
     */
    private MapSelectCategory selectCategory;

    /**
     * Call this before the view is created so onCreateView keeps the given category instead of
     * falling back to row 0.
     */
    public void setCurrentCategory(Category currentCategory) {
        this.currentCategory = currentCategory;
    }
    public void setSelectCategoryListener(MapSelectCategory listener){
        selectCategory=listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_categories, null);

        // Each entry gets its title from string resources and -1 as second argument. It then
        // passes either a short code string or a VolatileApi.Methods value, never both.
        catitems = new ArrayList<Category>();
        catitems.add(new Category(getActivity().getString(R.string.cinemas), -1, null, null, VolatileApi.Methods.CINEMA));
        catitems.add(new Category(getActivity().getString(R.string.theaters), -1, "TEA", null, null));
        catitems.add(new Category(getActivity().getString(R.string.markets), -1, "MRC", null, null));
        catitems.add(new Category(getActivity().getString(R.string.thememarkets), -1, "MRT", null, null));
        catitems.add(new Category(getActivity().getString(R.string.libraries), -1, "BIB", null, null));
        catitems.add(new Category(getActivity().getString(R.string.ristoranti), -1, null, null, VolatileApi.Methods.RISTORANTI));
        catitems.add(new Category(getActivity().getString(R.string.pizzerie), -1, null, null, VolatileApi.Methods.PIZZERIE));
        catitems.add(new Category(getActivity().getString(R.string.trattorie), -1, null, null, VolatileApi.Methods.TRATTORIE));
        catitems.add(new Category(getActivity().getString(R.string.bar), -1, null, null, VolatileApi.Methods.BAR));
        catitems.add(new Category(getActivity().getString(R.string.alberghi), -1, null, null, VolatileApi.Methods.ALBERGHI));
        catitems.add(new Category(getActivity().getString(R.string.bedbreakfast), -1, null, null, VolatileApi.Methods.BED_BREAKFAST));
        catitems.add(new Category(getActivity().getString(R.string.pensioni), -1, null, null, VolatileApi.Methods.PENSIONI));
        catitems.add(new Category(getActivity().getString(R.string.residence), -1, null, null, VolatileApi.Methods.RESIDENCE));
        catitems.add(new Category(getActivity().getString(R.string.itinerari), -1, "ITI", null, null));
        catitems.add(new Category(getActivity().getString(R.string.monumenti), -1, "MON", null, null));
        catitems.add(new Category(getActivity().getString(R.string.musei), -1, "TTC", null, null));
        catitems.add(new Category(getActivity().getString(R.string.parchi), -1, "ARV", null, null));
        catitems.add(new Category(getActivity().getString(R.string.religione), -1, "CHS", null, null));
        catitems.add(new Category(getActivity().getString(R.string.luoghi), -1, "LOC", null, null));
        catitems.add(new Category(getActivity().getString(R.string.stadi), -1, "STD", null, null));
        catitems.add(new Category(getActivity().getString(R.string.parking), -1, "PRK", null, null));
        catitems.add(new Category(getActivity().getString(R.string.ztl), -1, "ZTL", null, null));
        catitems.add(new Category(getActivity().getString(R.string.bike_sharing), -1, "BSH", null, null));
        catitems.add(new Category(getActivity().getString(R.string.car_sharing), -1, "CSH", null, null));
        catitems.add(new Category(getActivity().getString(R.string.events), -1, null, null, VolatileApi.Methods.EVENTILOCALI));
        // Six-argument constructor variant. Only the pharmacy entry below passes a non-null sixth
        // argument.
        catitems.add(new Category(getActivity().getString(R.string.bagni_pubblici), -1, "VSP", null, null, null));
        catitems.add(new Category(getActivity().getString(R.string.farmacie), -1, null, null, VolatileApi.Methods.FARMACIE, "Salute e Sanità"));
        catitems.add(new Category(getActivity().getString(R.string.ospedali), -1, "OSP", null, null, null));
        catitems.add(new Category(getActivity().getString(R.string.wifi), -1, "WIF", null, null, null));
        catitems.add(new Category(getActivity().getString(R.string.asl), -1, "ASL", null, null, null));
        catitems.add(new Category(getActivity().getString(R.string.consolati), -1, "CON", null, null));
        catitems.add(new Category(getActivity().getString(R.string.uffici_turistici), -1, "ITU", null, null));
        // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive. For
        // example, a title starting with "Z" sorts before one starting with "a", and accented
        // first letters sort after "z".
        Collections.sort(catitems, new Comparator<Category>() {
            public int compare(Category cat1, Category cat2) {
                return cat1.getTitle().compareTo(cat2.getTitle());
            }
        });
        // Inserted after sorting so the "no category" entry is always at index 0, whatever its
        // title.
        catitems.add(0, new Category(getActivity().getString(R.string.lbl_nessuna_categoria), -1, null, null, null));
        // With no category supplied, the "no category" row starts out checked.
        if (currentCategory == null)
            currentCategory = catitems.get(0);


        adapter = new MapCategoriesAdapter();
        ListView list = (ListView) view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the catitems index because the adapter maps rows one to one
                // onto the list and no header rows are added.
                currentCategory = catitems.get(position);
                // The hosting activity must be a MainActivity for this cast to succeed.
                selectCategory.onCategorySelected((MainActivity)getActivity(),currentCategory);
            }
        });

        return view;
    }


    /**
     * Non-static inner class, so it reads the fragment's current catitems and currentCategory on
     * every call.
     */
    class MapCategoriesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return catitems.size();
        }

        @Override
        public Category getItem(int i) {
            return catitems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the stable id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Reuses a recycled row when one is passed in; a new one is inflated only when none is
            // available.
            if (view == null) {
                view = inflater.inflate(R.layout.event_category_item, viewGroup, false);
            }
            ((TextView) view.findViewById(R.id.event_category_label)).setText(catitems.get(i).getTitle());
            // The title comparison lets a category object built elsewhere still match its row. For
            // example, MapFragment's own default "no category" object checks row 0. Two entries
            // sharing a title would both show the check.
            if (currentCategory.getTitle().equals(catitems.get(i).getTitle()))
                view.findViewById(R.id.event_category_check).setVisibility(View.VISIBLE);
            else
                view.findViewById(R.id.event_category_check).setVisibility(View.INVISIBLE);

            return view;
        }
    }



    /**
     * Callback through which the picker returns the tapped category, along with the hosting
     * activity.
     */
    public interface MapSelectCategory {
         public void onCategorySelected(MainActivity activity, Category category);
    }


}
