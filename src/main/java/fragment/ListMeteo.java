/*
 * Shows a list of daily weather previews and opens a single-day view when a row is tapped. When
 * the activity is created, a background task fetches the seven-day forecast through VolatileApi
 * and hands it to a MeteoAdapter. A meteo statistics event is also sent, and a footer linking to
 * an external weather page is added under the list. A row tap pushes a ListMeteoDay onto the home
 * fragment stack, using the day's date as its tag and a title chosen by the row's position.
 */
package fragment;

import activities.MainActivity;

import adapters.MeteoAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import api.Stats;
import api.VolatileApi;

import helper.Util;

import it.seat.smartcity.torino.R;

import models.Day;
import models.PGResponseMeteo;

/**
 * Base meteo class
 * Fragment that manage list of the days previews
 */
public class ListMeteo extends Fragment implements AdapterView.OnItemClickListener{

    private MeteoAdapter adapter;
    String code;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the layout must contain a ListView with id list, which the
        // rest of the class looks up.
        return inflater.inflate(R.layout.listresultsnohead, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        final View view = getView();

        // Calls the asynctask that loads the 7 days forecast
        new AsyncTask<Void, Void, PGResponseMeteo>(){

            @Override
            protected PGResponseMeteo doInBackground(Void... voids) {
                // Runs on a worker thread; whatever get7Days returns, including null, goes
                // straight to loadData.
                return VolatileApi.getInstance(getActivity()).get7Days();
            }

            @Override
            protected void onPostExecute(PGResponseMeteo result) {
                // onPostExecute runs on the main thread only after onActivityCreated has returned,
                // so adapter, which is assigned further down, is already set here.
                adapter.loadData(result);
            }
        }.execute();

        // Send stats data
        Stats.getInstance().sendMeteo();

        // Must be assigned within this same main-thread call, before the task's onPostExecute can
        // run.
        adapter = new MeteoAdapter(getActivity());

        // The footer is inflated with no parent; its click opens meteo_url in whichever app
        // handles ACTION_VIEW.
        View foot = LayoutInflater.from(getActivity()).inflate(R.layout.meteofooter, null, false);
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(getString(R.string.meteo_url)));
                startActivity(myIntent);
            }
        });
        ((ListView) view.findViewById(R.id.list)).addFooterView(foot);
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) view.findViewById(R.id.list)).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A footer added without a data object yields a null item here, so the null check below
        // ignores footer taps.
        Day item = (Day) ((ListView) getView().findViewById(R.id.list)).getItemAtPosition(i);
        if (item != null) {
            // Position 0 gets the oggi title and position 1 the domani title; any other position,
            // say 3, is titled with Util.getLongDayName of that day's date. In every case the date
            // becomes the tag that ListMeteoDay matches.
            switch (i){
                case 0:
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new ListMeteoDay(), item.getDate(), getActivity().getString(R.string.oggi));
                    break;
                case 1:
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new ListMeteoDay(), item.getDate(), getActivity().getString(R.string.domani));
                    break;
                default:
                    Menu.getInstance(getActivity()).getHomefrags().push((MainActivity) getActivity(), new ListMeteoDay(), item.getDate(), Util.getLongDayName(adapter.getItem(i).getDate()));
            }
        }
    }
}
