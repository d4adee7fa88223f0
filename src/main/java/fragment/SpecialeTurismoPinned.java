/*
 * Shows a tourism screen: a grid of six tiles above a sticky-header list that holds either fetched
 * events or, after the mercatini toggle, MRT results from the local database. onActivityCreated
 * wires each tile to a screen push through the Menu's home stack, sets the adapter and starts the
 * event download. The eventi and mercatini callbacks switch between the two loads. Events arrive
 * through asynLoadWS and loadDataWS, while MRT results come back from LoadDBData through
 * loadAdapter and loadDataOD. onItemClick then opens a detail screen from whichever list the
 * adapter currently reports.
 */
package fragment;

import activities.MainActivity;

import adapters.SpecialeTurismoAdapter;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.LoadDBData;
import api.Stats;
import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.Event;
import models.ODResult;
import models.SortObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own item-click, header-click, sticky-offset, database-delegate and header-button
 * listener, so all these events land in this one instance.
 */
public class SpecialeTurismoPinned extends Fragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, LoadDBData.DBDelegate, SpecialeTurismoAdapter.HeaderCallbacks {

    StickyListHeadersListView mStickyList;
    /**
     * Turns on the fade in onStickyHeaderOffsetChanged; nothing in this class sets it to false.
     */
    boolean fadeHeader = true;
    SpecialeTurismoAdapter adapter;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public SpecialeTurismoPinned() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_pinnedcategories, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated layout.
        mStickyList = (StickyListHeadersListView) this.getView().findViewById(R.id.list);
        mStickyList.setOnItemClickListener(this);
        mStickyList.setDrawingListUnderStickyHeader(true);
        mStickyList.setAreHeadersSticky(true);
        final View header = LayoutInflater.from(getActivity()).inflate(R.layout.specialeheader, null);
        // Added as a list header, so it scrolls with the list and shifts every item position by
        // one; onItemClick undoes that shift.
        mStickyList.addHeaderView(header);
        List<View.OnClickListener> actions = new ArrayList<>();
        // The order here must match the tile order in setImageTitles and the order of the
        // listeners below, since both are read by index 0 to 5; each listener also reuses its
        // title for the screen it pushes.
        final List<String> titles = Arrays.asList(new String[]{getString(R.string.itinerari), getString(R.string.percorso_mezzi_pub), getString(R.string.monumenti_short), getString(R.string.musei), getString(R.string.consolati), getString(R.string.uffici_turistici)});
        setImageTitles(header,titles);

        // Action for items
        actions.add(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other five tiles, this push uses no custom action-bar layout.
                Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), ListODResultsRecyclerView.newInstance(), "ITI", titles.get(0));
            }
        });

        actions.add(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity) getActivity(), new MapRouteFragment(), "MapRouteFragment", R.layout.custombar_textview, titles.get(1));
            }
        });

        actions.add(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity) getActivity(), ListPager.newInstance("MON", true), "MON", R.layout.custombar1, titles.get(2));
            }
        });

        actions.add(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity) getActivity(), ListPager.newInstance("TTC", true), "TTC", R.layout.custombar1, titles.get(3));
            }
        });

        actions.add(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity) getActivity(), ListPager.newInstance("CON", true), "CON", R.layout.custombar1, titles.get(4));
            }
        });

        actions.add(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Menu.getInstance(getActivity()).getHomefrags().pushWithActionBar((MainActivity) getActivity(), ListPager.newInstance("ITU", true), "UFT", R.layout.custombar1, titles.get(5));
            }
        });

        // Must come after all six adds: setImageActions reads indexes 0 to 5 and throws if fewer
        // are present.
        setImageActions(header, actions);

        // The fragment is passed as the adapter's callback target, which is how the eventi and
        // mercatini methods below get called.
        adapter = new SpecialeTurismoAdapter(getActivity(), this, this);
        mStickyList.setAdapter(adapter);

        // Events are loaded first, so the events list is what shows until the mercatini toggle is
        // used.
        asynLoadWS();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // addHeaderView puts the tile grid at position 0, so this turns list position 3 into data
        // index 2.
        position--;
        // The header view itself comes as -1 and opens nothing.
        if (position < 0) return;
        // The adapter's current type decides which backing list the index applies to: OD results
        // from LoadDBData or events from the web call.
        if (adapter.getType() == SpecialeTurismoAdapter.TYPE.OD) {
            Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new DetailODResult(), "HomeFrags", adapter.getOdarray().get(position).getName());
            // The code and id are handed over through the home stack right after the push, with
            // the id converted to a string.
            Menu.getInstance(getActivity()).getHomefrags().setArg("code", adapter.getOdarray().get(position).getCode());
            Menu.getInstance(getActivity()).getHomefrags().setArg("id", String.valueOf(adapter.getOdarray().get(position).getId()));
        } else {
            Log.d("TSC", "Evento: " + adapter.getItemHybridId(position));
            Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new DetailEvent(), "HomeFrags", adapter.getWsarray().get(position).getName());
            // The whole Event object is passed on, rather than separate fields.
            Menu.getInstance(getActivity()).getHomefrags().setEvent(adapter.getWsarray().get(position));
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        Toast.makeText(getActivity(), "Header " + headerId + " currentlySticky ? " + currentlySticky, Toast.LENGTH_SHORT).show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Fades the header as it is pushed: with a measured height of 100 and an offset of 25
            // the alpha is 1 - 0.25 = 0.75; setAlpha needs API 11, hence the version check.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    public void loadAdapter(List<ODResult> items) {
        // Reached as the LoadDBData delegate once the MRT load started in mercatiniOnClick
        // finishes.
        adapter.loadDataOD(items);
    }

    /**
     * Expects at least six titles; each goes into the text child of one tile, in the order big top
     * left, big top right, small left, small centre 1, small centre 2, small right.
     */
    public void setImageTitles(View header,List<String> titles ){
        TextView title;
        title = (TextView) header.findViewById(R.id.bigtopleft).findViewById(R.id.text);
        title.setText(titles.get(0));
        title = (TextView) header.findViewById(R.id.bigtopright).findViewById(R.id.text);
        title.setText(titles.get(1));
        title = (TextView) header.findViewById(R.id.smallleft).findViewById(R.id.text);
        title.setText(titles.get(2));
        title = (TextView) header.findViewById(R.id.smallcenter1).findViewById(R.id.text);
        title.setText(titles.get(3));
        title = (TextView) header.findViewById(R.id.smallcenter2).findViewById(R.id.text);
        title.setText(titles.get(4));
        title = (TextView) header.findViewById(R.id.smallright).findViewById(R.id.text);
        title.setText(titles.get(5));
    }

    /**
     * Same tile order as setImageTitles, but set on each tile's selector view, so action i opens
     * the screen whose title is titles[i].
     */
    public void setImageActions(View header, List<View.OnClickListener> actions) {
        header.findViewById(R.id.bigtopleft_Selector).setOnClickListener(actions.get(0));
        header.findViewById(R.id.bigtopright_Selector).setOnClickListener(actions.get(1));
        header.findViewById(R.id.smallleft_Selector).setOnClickListener(actions.get(2));
        header.findViewById(R.id.smallcenter1_Selector).setOnClickListener(actions.get(3));
        header.findViewById(R.id.smallcenter2_Selector).setOnClickListener(actions.get(4));
        header.findViewById(R.id.smallright_Selector).setOnClickListener(actions.get(5));
    }

    @Override
    public void mercatiniOnClick(RelativeLayout eventi, RelativeLayout mercatini) {
        // Marks mercatini as the pressed side by disabling it and its label and giving it the
        // active background, while re-enabling eventi; eventiOnClick does the mirror image.
        eventi.setEnabled(true);
        eventi.findViewById(R.id.eventi_txt).setEnabled(true);
        eventi.setBackgroundResource(R.drawable.btn_left);
        mercatini.setEnabled(false);
        mercatini.findViewById(R.id.mercatini_txt).setEnabled(false);
        mercatini.setBackgroundResource(R.drawable.btn_right_active);
        LatLng loc = ((MainActivity) getActivity()).getLastLocation();
        // Loads MRT entries sorted by distance from the activity's last known location; the result
        // comes back through loadAdapter because this fragment is the delegate.
        new LoadDBData(this.getView(), getActivity(), this, "MRT", loc, SortObject.SORTTYPE.DISTANCE).execute(0L);
        Stats.getInstance().sendODTextListing("MRT", false);
    }

    @Override
    public void eventiOnClick(RelativeLayout eventi, RelativeLayout mercatini) {
        eventi.setEnabled(false);
        eventi.findViewById(R.id.eventi_txt).setEnabled(false);
        eventi.setBackgroundResource(R.drawable.btn_left_active);
        mercatini.setEnabled(true);
        mercatini.findViewById(R.id.mercatini_txt).setEnabled(true);
        mercatini.setBackgroundResource(R.drawable.btn_right);
        // Fetches the events again each time, rather than reusing earlier results.
        asynLoadWS();
    }

    /**
     * Fetches events off the main thread: onPreExecute shows the progress bar, doInBackground
     * calls the API, and onPostExecute hides the bar and fills the adapter back on the main
     * thread.
     */
    private void asynLoadWS() {
        new AsyncTask<Void, Void, List<Event>>() {

            @Override
            protected void onPreExecute() {
                View view = SpecialeTurismoPinned.this.getView();
                // The view can be gone if the fragment was torn down in the meantime, so each
                // lookup is null-checked before its visibility is changed.
                if (view != null) {
                    view = SpecialeTurismoPinned.this.getView().findViewById(R.id.progressBar);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected List<Event> doInBackground(Void... params) {
                // Runs on a worker thread, so the network call does not stall the UI.
                return VolatileApi.getInstance(getActivity()).getEventi(VolatileApi.Methods.EVENTI);
            }

            @Override
            protected void onPostExecute(List<Event> wsResults) {
                View view = SpecialeTurismoPinned.this.getView();
                if (view != null) {
                    view = SpecialeTurismoPinned.this.getView().findViewById(R.id.progressBar);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                // Runs even when the view is gone, since it touches only the adapter.
                adapter.loadDataWS(wsResults);
            }
        }.execute();
        // Sent as soon as the task is started, not after the events arrive.
        Stats.getInstance().sendEventi(null);
    }

}
