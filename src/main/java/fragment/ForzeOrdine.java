/*
 * Lists five fixed categories, each with a short code, and opens a ListPager for the tapped one.
 * The list is built once, in onActivityCreated, after the view exists, because the adapter and
 * click listener are attached to the inflated ListView there. A tap pushes the pager onto the home
 * fragment stack with a custom action bar and then records the code as the stack argument "code".
 */
package fragment;

import activities.MainActivity;

import adapters.CategoriesAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Category;

public class ForzeOrdine extends Fragment implements AdapterView.OnItemClickListener {

    CategoriesAdapter adapter;
    List<Category> catitems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listresultsnohead, null);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // catitems is filled only when null, so a rebuilt view reuses the same five entries and
        // keeps their order.
        if (catitems == null) {
            catitems = new ArrayList<Category>();
            catitems.add(new Category("Carabinieri" , -1, "CBA", null, null, ""));
            catitems.add(new Category("Guardia di Finanza", -1, "GDF", null, null, ""));
            catitems.add(new Category("Polizia", -1, "POL", null,null, ""));
            catitems.add(new Category("Polizia Municipale", -1, "VIG", null, null, ""));
            catitems.add(new Category("Vigili del Fuoco", -1, "VGF", null, null, ""));
        }

        adapter = new CategoriesAdapter(getActivity(), R.layout.list_item, catitems);
        ((ListView)view.findViewById(R.id.list)).setAdapter(adapter);

        ((ListView)view.findViewById(R.id.list)).setOnItemClickListener(this);
        ((ListView)view.findViewById(R.id.list)).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The item comes from the ListView's adapter at the tapped position, which is the catitems
        // entry at that index.
        Category item = (Category) ((ListView)getView().findViewById(R.id.list)).getItemAtPosition(position);
        // An entry without a code is ignored; all five entries built here have one.
        if (item.getCode() != null) {
            Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity)getActivity(), ListPager.newInstance(item.getCode(), true), item.getCode(), R.layout.custombar1, item.getTitle());
            // Set after the push, so the argument goes with the stack holding the new ListPager.
            Menu.getInstance(getActivity()).getHomefrags().setArg("code", item.getCode());
        }
    }

}
