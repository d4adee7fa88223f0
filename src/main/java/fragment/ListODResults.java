/*
 * Lists origin-destination results for a category tag, one page at a time. When the activity is
 * created, it resolves the tag, picks a sort, sends statistics and starts LoadDBData at offset 0.
 * It also wires the search panel, adapter and footers. LoadDBData calls loadAdapter, which appends
 * rows, shows the more footer when a page is full and posts the loaded items as a BusODList. A
 * SortObject received from EventBus while the fragment is started clears the list and reloads it
 * from offset 0. Clicks on the more footer load further pages with the last received sort. Row
 * taps open a view chosen by item type, code or tag.
 */
package fragment;

import activities.MainActivity;

import adapters.OdAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import api.LoadDBData;
import api.Stats;

import custom.GeocodingAutomplete;

import de.greenrobot.event.EventBus;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.BusODList;
import models.ODResult;
import models.SindoneZTL;
import models.SortObject;

/**
 * Base Origin Destination list fragment
 * It prints the results page by page using the load data method in LoadDBData object
 */
public class ListODResults extends Fragment implements AdapterView.OnItemClickListener, LoadDBData.DBDelegate {

    /**
     * Category code such as BUS, ITI, PRK, ZTL or TTC; when null, it is replaced by the fragment
     * tag in onActivityCreated.
     */
    String localTag;
    /**
     * Only the value sindone changes behaviour, selecting the Sindone statistics call and, with
     * BUS, the extra first row.
     */
    String category;
    private OdAdapter adapter;
    private View footerview;
    /**
     * Last SortObject received; it stays null until the first event, and the more footer uses it
     * for later pages.
     */
    SortObject sort;
    /**
     * museiFooterView and parkingFooterView are set only for TTC and PRK; loadAdapter moves them
     * back below the more footer.
     */
    private View museiFooterView;
    private View parkingFooterView;
    private LinearLayout searchcontainer;
    /**
     * Values go into fields, not fragment arguments.
     */
    public static ListODResults newInstance(String code, String category) {
        ListODResults list = new ListODResults();
        list.localTag = code;
        list.category = category;
        return list;
    }

    public static ListODResults newInstance(String code) {
        return ListODResults.newInstance(code, null);
    }

    public static ListODResults newInstance() {
        return ListODResults.newInstance(null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so sort events reach onEventMainThread only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the list with the received sort and location
     * @param event the sort and order to use for the new data
     */
    public void onEventMainThread(SortObject event) {
        sort = event;
        Log.d("TSC","onEventMainThread:SortObject " + event);
        // Closes the search panel and empties the list before loading page one with the event's
        // location and sort.
        Util.searchClose(getActivity(), searchcontainer);
        adapter.loadData(new ArrayList<ODResult>());
        new LoadDBData(getView(), getActivity(), this, getLocalTag(), event.getLocation(), event.getSort() ).execute(0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listresults, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        final View view = getView();

        // set the loading foot
        footerview = LayoutInflater.from(getActivity()).inflate(R.layout.morefooter, null);
        footerview.setTag(0);

        // Gets the arguments from object creation
        if (localTag == null) {
            // Falls back to the fragment tag
            localTag = getTag();
        }

        final String tag = getLocalTag();

        final boolean sindone = category != null && "sindone".equals(category);
        // BUS lists are sorted by name; every other tag starts sorted by distance with no
        // location.
        boolean bus = tag != null && "BUS".equals(tag);
        boolean iti = tag != null && "ITI".equals(tag);
        boolean carsharing_video = tag != null && "PRK".equals(tag);
        boolean ztl_video = tag != null && "ZTL".equals(tag);
        boolean ttc = tag != null && "TTC".equals(tag);

        SortObject.SORTTYPE sortType;
        if (bus) {
            sortType = SortObject.SORTTYPE.NAME;
        } else {
            sortType = SortObject.SORTTYPE.DISTANCE;
        }

        // Send stats data about the category
        Log.d("TSC", "ListODResults onCreateView");
        if(sindone) {
            Stats.getInstance().sendSindoneItemByTag(tag);
        } else {
            Stats.getInstance().sendODTextListing(tag, false);
        }

        // Load the first page
        new LoadDBData(view, getActivity(), this, tag, null, sortType ).execute(0L);

        // Hide the search opener button on iti and bus
        if (iti || bus) {
            view.findViewById(R.id.searchviewopener).setVisibility(View.GONE);
        }

        // Search bar manipulation
        final LinearLayout searchPanel = (LinearLayout) view.findViewById(R.id.searchpanel);
        searchcontainer = (LinearLayout) view.findViewById(R.id.searchpanel);
        ((RadioGroup) view.findViewById(R.id.orderselection)).setOnCheckedChangeListener((GeocodingAutomplete) view.findViewById(R.id.autoareasearch));
        Util.searchSetup(getActivity(), view, searchPanel);

        // Init the list
        adapter = new OdAdapter(getActivity(), new ArrayList<ODResult>());

        // Manage the first "special" visible element
        if (category != null && sindone && bus) {
            List<ODResult> initialData = new ArrayList<>();
            initialData.add(new SindoneZTL(getActivity().getString(R.string.sindone_ztl_title), getActivity().getString(R.string.sindone_ztl_description)));
            adapter.loadData(initialData);
        }

        // Adds the footer and the listener
        final ListView listView = (ListView) view.findViewById(R.id.list);
        // Up to API 18 the loading footer stays in the list and is only shown or hidden
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        listView.addFooterView(footerview);
            footerview.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
        // ZTL rows get a transparent selector and no click listener, so tapping them does nothing.
        if (ztl_video){
            listView.setSelector(R.color.transparent);
        } else {
            listView.setOnItemClickListener(this);
        }

        // Extra footers: museums on TTC, parking link on PRK
        if (ttc){
            museiFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.museifooter, null, false);
            listView.addFooterView(museiFooterView);
        }
        if (carsharing_video){
            parkingFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.parkingfooter, null, false);
            parkingFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(getString(R.string.parking_url)));
                    startActivity(myIntent);
                }
            });
            listView.addFooterView(parkingFooterView);
        }

        // Loads the next page when the loading footer is clicked
        footerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows loaded so far, without the footers: after 25 rows the next page starts at
                // offset 25.
                long start = adapter.getCount();
                Log.d("TSC", "LoadDBData: load start " + start);
                // Before any sort event, later pages are requested by DISTANCE with no location,
                // even for BUS.
                if (sort != null) {
                    new LoadDBData(getView(), getActivity(), ListODResults.this, getLocalTag(), sort.getLocation(), sort.getSort() ).execute(start);
                } else {
                    new LoadDBData(getView(), getActivity(), ListODResults.this, getLocalTag(), null, SortObject.SORTTYPE.DISTANCE ).execute(start);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Call the adapters and asyncs to update the list with db data
     * @param resultsList the list of data to load
     */
    @Override
    public void loadAdapter(List<ODResult> resultsList) {
        // Check the view and adds the data
        View view = getView();
        if (view != null) {
            ListView listView = (ListView) view.findViewById(R.id.list);
            // Checks the android version for the listview manipulation
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                footerview.setVisibility(View.GONE);
                // A page of exactly 25 rows suggests more may follow: with 25 rows the footer
                // shows, with 13 it stays hidden. An empty page also gives 0 % 25 == 0, so the
                // footer shows then too.
                if (resultsList.size() % 25 == 0) {
                    footerview.setVisibility(View.VISIBLE);
                }

                // The adapter is set again and the list scrolls to the last item
                listView.setAdapter(adapter);
                listView.setSelection(adapter.getCount() - 1);
            } else {
                // From API 19, footers can be changed after setAdapter. The more footer is
                // removed, then re-added only for a full page. The parking and museum footers are
                // re-added after it so they stay at the bottom.
                listView.removeFooterView(footerview);
                if (resultsList.size() % 25 == 0) {
                    listView.addFooterView(footerview);
                    if (parkingFooterView != null) {
                        listView.removeFooterView(parkingFooterView);
                        listView.addFooterView(parkingFooterView);
                    }
                    if (museiFooterView != null){
                        listView.removeFooterView(museiFooterView);
                        listView.addFooterView(museiFooterView);
                    }
                }
            }
            // The page is appended only after the footer changes, and the whole loaded list is
            // then posted with the tag as a BusODList.
            adapter.addData(resultsList);
            EventBus.getDefault().post(new BusODList(getLocalTag(), adapter.getItems()));
            Log.d("TSC","LoadDBData: item loaded " + adapter.getCount());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ListView listView = (ListView) getView().findViewById(R.id.list);
        // Footers were added without data, so tapping one returns null here.
        ODResult item = (ODResult) listView.getItemAtPosition(i);

        // Footer rows carry no result
        if (item == null) {
            return;
        }

        // The checks run in order: the SindoneZTL row, items with code BUS or ITI, any item on a
        // PRK list, and then every other item. The PRK case opens a dialog; the last case opens
        // DetailODResult with code and id set as arguments.
        if (item instanceof SindoneZTL){
            Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), WebViewFragment.newInstance(item.getDescription()), "HomeFrags",item.getName());
        } else if(item.getCode().equals("BUS")) {
            Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), KmlFragment.newInstance(item.getId()), "HomeFrags", item.getName());
        } else if(item.getCode().equals("ITI")) {
            Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new Itinerario(), "HomeFrags", item.getName());
            Menu.getInstance(getActivity()).getHomefrags().setArg("id", String.valueOf(item.getId()));
        } else if(getLocalTag().equals("PRK")) {
            ParkingDialogFragment prk_dialog = ParkingDialogFragment.newInstance(item, item.getCode(), item.getId());
            prk_dialog.show(getFragmentManager(), "HomeFrags");
        } else {
            Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new DetailODResult(), "HomeFrags", item.getName());
            Menu.getInstance(getActivity()).getHomefrags().setArg("code", item.getCode());
            Menu.getInstance(getActivity()).getHomefrags().setArg("id", String.valueOf(item.getId()));
        }
    }

    public String getLocalTag() {
        return localTag;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The listing statistic is sent again each time the fragment is shown after being hidden,
        // with true instead of the false used on first creation.
        if (!hidden) {
            Stats.getInstance().sendODTextListing(getLocalTag(), true);
        }
    }
}
