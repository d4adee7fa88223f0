/*
 * Fetches document categories on a background thread and shows a progress bar until they arrive in
 * a WSDocAdapter. A tap on a category stores its documents on the home FragmentStack with
 * setDocuments and pushes ListDocuments, which reads them back from the stack.
 */
package fragment;

import activities.MainActivity;

import adapters.WSDocAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import api.VolatileApi;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.WSResult;

public class ListDocumentsCategories extends Fragment implements AdapterView.OnItemClickListener {

    private WSDocAdapter adapter;
    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listresultsnohead, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // The spinner stays visible until onPostExecute hides it.
        v.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        Log.d("TSC", "ListDocumentsCategories onCreateView");
        AsyncTask<Void, Void, List<WSResult>> task;
        // This task is not kept in a field, so it is not cancelled when the fragment pauses.
        task = new AsyncTask<Void, Void, List<WSResult>>() {

            @Override
            protected List<WSResult> doInBackground(Void... params) {
                // Runs off the main thread; the web-service call blocks here.
                return VolatileApi.getInstance(getActivity()).getDocumentsCategories();
            }

            @Override
            protected void onPostExecute(List<WSResult> results) {
                // The adapter assigned further down already exists here, because onPostExecute
                // runs on the main thread only after onActivityCreated has returned.
                adapter.loadData(results);
                View v = getView();
                // The fragment's view may have been destroyed while the request was running, so
                // both lookups are null-checked.
                if (v != null)
                {
                    v = v.findViewById(R.id.progressBar);
                    if (v != null)
                        v.setVisibility(View.GONE);
                }
            }
        };
        task.execute();

        // The adapter starts empty and is filled later by loadData.
        adapter = new WSDocAdapter(getActivity());
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) v.findViewById(R.id.list)).setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // The documents come from the adapter's data at the tapped position; the list item
        // supplies only the name used for the title.
        WSResult wsresult = this.adapter.getDocscat().get(position);
        List<models.Document> documents = wsresult.getDocuments();
        WSResult item = (WSResult) ((ListView) getView().findViewById(R.id.list)).getItemAtPosition(position);
        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)getActivity(), new ListDocuments(), "documentisection", item.getName());
        // The documents are stored after the push; ListDocuments reads them when its view is
        // created.
        Menu.getInstance(getActivity()).getHomefrags().setDocuments(documents);
    }

}
