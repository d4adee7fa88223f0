/*
 * Builds the home menu: each tile pushes a fragment onto the home fragment stack with its own tag
 * and title, and most tiles also send a browse event to Stats. The current temperature and weather
 * icon come from MeteoTask, which fetches the seven-day forecast in the background and fills the
 * two views. The fetch starts when the activity is created, again on every resume and whenever the
 * fragment is shown after being hidden. A first display therefore fetches twice, since
 * onActivityCreated runs before onResume. After wiring the tiles, a toast is shown when no network
 * is connected or connecting.
 */
package fragment;

import activities.MainActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.Stats;
import api.VolatileApi;

import it.seat.smartcity.torino.R;

import models.PGResponseMeteo;

public class Home extends Fragment {

    /**
     * Written by MeteoTask on a background thread and read on the main thread in onPostExecute; it
     * keeps the last forecast that was fetched.
     */
    PGResponseMeteo meteo;

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Adds a fixed key and value before the superclass saves its own state, so outState always
        // holds at least this entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main, container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Safe to use getView here because onCreateView has already returned the inflated layout.
        View view = getView();

        view.findViewById(R.id.specialesindoneSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tiles that use ListCategories differ only in the tag and title
                        // passed to push; the fragment itself is created with no arguments.
                        ListCategories home = new ListCategories();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), home, "sindone", getString(R.string.speciale_sindone));
                        // The Stats name need not match the stack tag, as with "dove_mangiare"
                        // pushed but "mangiare" sent.
                        Stats.getInstance().sendBrowse2("sindone");
                    }
                }
        );

        view.findViewById(R.id.specialeturismoSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpecialeTurismoPinned home = new SpecialeTurismoPinned();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), home, "speciale", getString(R.string.speciale_turismo));
                        Stats.getInstance().sendBrowse2("turismo");
                    }
                }
        );

        view.findViewById(R.id.tempoliberoSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListCategories home = new ListCategories();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), home, "tempo_libero", getString(R.string.tempo_libero));
                        Stats.getInstance().sendBrowse2("tempo_libero");
                    }
                }
        );

        view.findViewById(R.id.dovemangiareSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListCategories home = new ListCategories();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), home, "dove_mangiare", getString(R.string.dove_mangiare));
                        Stats.getInstance().sendBrowse2("mangiare");
                    }
                }
        );

        view.findViewById(R.id.dovedormireSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListCategories home = new ListCategories();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), home, "dove_dormire", getString(R.string.dove_dormire));
                        Stats.getInstance().sendBrowse2("dormire");
                    }
                }
        );

        view.findViewById(R.id.davedereSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListCategories home = new ListCategories();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), home, "da_vedere", getString(R.string.da_vedere));
                        Stats.getInstance().sendBrowse2("vedere");
                    }
                }
        );

        view.findViewById(R.id.newsSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        News news = new News();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), news, "news", getString(R.string.news));

                        Stats.getInstance().sendBrowse2("news");
                    }
                }
        );

        view.findViewById(R.id.viabilitaSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListCategories home = new ListCategories();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), home, "modalita_viabilita", getString(R.string.mobilita_e_viabilita));
                        Stats.getInstance().sendBrowse2("mobilita");
                    }
                }
        );

        view.findViewById(R.id.utilitaSelector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilities u = new Utilities();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), u, "utilità", getString(R.string.utilita));
                        Stats.getInstance().sendBrowse2("utility");
                    }
                }
        );

        view.findViewById(R.id.weatherbox).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The weather box is the only tile that sends no Stats event.
                        ListMeteo meteo = new ListMeteo();
                        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)Home.this.getActivity(), meteo, "meteo", getString(R.string.meteo));
                    }
                }
        );

        // fetches current weather
        new MeteoTask().execute();

        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // if we don't have network we notify the user
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; a network that is still connecting
        // does not trigger the toast.
        if(networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Toast.makeText(getActivity(), getString(R.string.nonetworkalert), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onHiddenChanged (boolean hidden) {
        // Only the hidden-to-shown change triggers a refresh, because onResume does not run when a
        // fragment is merely shown again.
        if (!hidden) {
            new MeteoTask().execute();
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        new MeteoTask().execute();
    }

    private class MeteoTask extends AsyncTask<Void, Void, VolatileApi> {

        @Override
        protected VolatileApi doInBackground(Void... params) {
            // The forecast is stored in the meteo field rather than returned, and the task's
            // result is always null and ignored.
            meteo = VolatileApi.getInstance(getActivity()).get7Days();
            return null;
        }

        @Override
        protected void onPostExecute(VolatileApi result) {

            View view = Home.this.getView();
            // Skips the update when the fetch gave nothing or the fragment no longer has a view,
            // so the last shown values remain.
            if (meteo != null && view != null) {
                TextView tv = (TextView) view.findViewById(R.id.currtemp);
                if (tv != null)
                    tv.setText(meteo.getCurrentTemp());
                ImageView iv = (ImageView) view.findViewById(R.id.currtempimage);
                if (iv != null)
                    iv.setImageResource(meteo.getCurrentStatusIconWhite());
            }
        }
    }

}
