/*
 * Shows the list of documents that the previous screen stored on the home FragmentStack through
 * setDocuments. A tap pushes a Document screen and passes the chosen document's id as the "code"
 * argument.
 */
package fragment;

import activities.MainActivity;

import adapters.DocAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import it.seat.smartcity.torino.R;

import java.util.List;

public class ListDocuments extends Fragment implements AdapterView.OnItemClickListener {

    private DocAdapter adapter;
    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listresultsnohead, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();

        // The documents are read from the stack and not from fragment arguments, so
        // ListDocumentsCategories must call setDocuments before this view is created.
        List<models.Document> items = Menu.getInstance(getActivity()).getHomefrags().getDocuments();

        adapter = new DocAdapter(getActivity(), items);
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) v.findViewById(R.id.list)).setOnItemClickListener(this);

    }

    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        models.Document item = (models.Document) ((ListView) getView().findViewById(R.id.list)).getItemAtPosition(position);
        // The Document screen is pushed first, under the shared tag "documentisection" and titled
        // with the document name.
        Menu.getInstance(getActivity()).getHomefrags().push((MainActivity)getActivity(), new Document(), "documentisection", item.getName());
        // The id comes from the adapter's own list at the same position. setArg runs after the
        // push so the id goes with the Document just pushed.
        Menu.getInstance(getActivity()).getHomefrags().setArg("code", this.adapter.getDocscat().get(position).getId());
    }

}
