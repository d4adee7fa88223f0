/*
 * Shows the parts of a single forecast day whose date equals this fragment's tag. When the
 * activity is created, it fetches the whole seven-day forecast again in the background and walks
 * location, forecast and day list. It loads the dayparts of the first matching day into a
 * MeteoDayAdapter. If any level is null or no date matches, the list stays empty and no error is
 * shown. It also sends the meteo statistics event and adds the same external-link footer as the
 * day list.
 */
package fragment;

import adapters.MeteoDayAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import api.Stats;
import api.VolatileApi;

import it.seat.smartcity.torino.R;

import java.util.Iterator;
import java.util.List;

import models.Day;
import models.PGForecast;
import models.PGLocation;
import models.PGResponseMeteo;

/**
 * Base meteo by day class
 * Shows the forecast parts of the day whose date matches the fragment tag
 */
public class ListMeteoDay extends Fragment {

    private MeteoDayAdapter adapter;
    String code;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listresultsnoheadstatic, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        // Makes the header area visible; no content is set on it in this class.
        view.findViewById(R.id.headerlist).setVisibility(View.VISIBLE);
        Log.d("TSC", "ListMeteoDay onCreateView: " + getTag());
        // Load the meteo data
        new AsyncTask<Void, Void, PGResponseMeteo>(){
            @Override
            protected PGResponseMeteo doInBackground(Void... voids) {
                return VolatileApi.getInstance(getActivity()).get7Days();
            }

            @Override
            protected void onPostExecute(PGResponseMeteo result) {
                // Each nested check stops the walk silently, so a null at any level leaves the
                // adapter without data.
                if (result != null) {
                    PGLocation location = result.getLocation();
                    if (location != null) {
                        PGForecast forecast = location.getForecast();
                        if (forecast != null) {
                            List<Day> days = forecast.getDayslist();
                            if (days != null) {
                                Iterator<Day> iterator = days.iterator();
                                while (iterator.hasNext()) {
                                    Day day = iterator.next();
                                    String date = day.getDate();
                                    // getTag is the tag given when this fragment was pushed;
                                    // ListMeteo passes the day's date there. The match is an exact
                                    // string comparison, and break means that if two days share a
                                    // date, only the first is used.
                                    if (date != null && date.equals(getTag())) {
                                        adapter.loadData(day.getDaypart());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.execute();

        // Send stats data
        Stats.getInstance().sendMeteo();
        // Assigned during this main-thread call, so it is set before onPostExecute above can run
        // and call loadData.
        adapter = new MeteoDayAdapter(getActivity());

        View foot = LayoutInflater.from(getActivity()).inflate(R.layout.meteofooter, null, false);
        // Opens meteo_url with ACTION_VIEW, the same target as the day list's footer.
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(getString(R.string.meteo_url)));
                startActivity(myIntent);
            }
        });
        ((ListView) view.findViewById(R.id.list)).addFooterView(foot);
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);

    }
}
