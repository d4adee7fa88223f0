/*
 * Loads events on a background thread for the Methods value stored on the home FragmentStack
 * (ListCategories sets it through setUse), and shows them in a list with sticky section headers.
 * The adapter starts on an empty list and is refilled by loadData when the task finishes. A
 * progress bar is shown in onPreExecute and hidden in onPostExecute. A tap pushes a DetailEvent
 * screen and hands over the tapped event with setEvent.
 */
package fragment;

import activities.MainActivity;

import adapters.PinnedEventiAdapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import api.VolatileApi;
import api.VolatileApi.Methods;

import helper.FragmentStack;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Event;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ListEventi extends Fragment implements AdapterView.OnItemClickListener {

    private PinnedEventiAdapter adapter;

    String code;

    /**
     * An empty starting list, so the adapter has something to show before the events arrive.
     */
    private List<Event> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.listpinnedresults, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        final View v = getView();
        if (v != null) {

            new AsyncTask<Void, Void, List<Event>>() {

                // onPreExecute runs on the main thread before the background work starts, so the
                // progress bar can be shown here.
                protected void onPreExecute() {
                    getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                };

                @Override
                protected List<Event> doInBackground(Void... params) {
                    // If the activity, menu, stack, stored use or API instance is missing, null is
                    // returned and the screen ends up empty.
                    Activity activity = getActivity();
                    if (activity != null) {
                        final Menu menu = Menu.getInstance(activity);
                        if (menu != null) {
                            final FragmentStack homefrags = menu.getHomefrags();
                            if (homefrags != null) {
                                // Which events are requested depends on the use value that the
                                // previous screen stored on the stack, for example EVENTILOCALI.
                                final Methods use = homefrags.getUse();
                                if (use != null) {
                                    final VolatileApi vapi = VolatileApi.getInstance(activity);
                                    if (vapi != null)
                                        return vapi.getEventi(use);
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final List<Event> result) {
                    View v = getView();
                    if (v != null) {
                        v = v.findViewById(R.id.progressBar);
                        if (v != null)
                            v.setVisibility(View.GONE);
                    }
                    // A null result is replaced by an empty list, so loadData always receives a
                    // list.
                    adapter.loadData(result == null ? new ArrayList<Event>() : result);
                };
            }.execute();

            // The adapter is created after execute but still before onPostExecute, which cannot
            // run on the main thread until this method returns.
            Activity activity = getActivity();
            if (activity != null)
                adapter = new PinnedEventiAdapter(activity, items);
            else
                adapter = null;

            StickyListHeadersListView stickyList = (StickyListHeadersListView) v.findViewById(R.id.list);

            // The list is wired up only when the layout provides it under R.id.list.
            if (stickyList != null) {

                stickyList.setAdapter(adapter);
                stickyList.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {

        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return;

        final Menu menu = Menu.getInstance(activity);
        if (menu == null)
            return;

        final FragmentStack fragstack = menu.getHomefrags();
        if (fragstack == null)
            return;

        // DetailEvent is pushed under the tag "HomeFrags" with the title "Eventi".
        fragstack.push(activity, new DetailEvent(), "HomeFrags", "Eventi");
        // The event comes from this fragment's adapter field, not from the AdapterView parameter
        // of the same name, and is stored after the push so DetailEvent can read it.
        fragstack.setEvent(this.adapter.getItem(position));
    }

}
