/*
 * Handles a tap on a result row by finding that row's result in the shared list and opening the
 * matching screen in the host MainActivity. The branches are tried in a fixed order: a SindoneZTL
 * opens a web page, bus and itinerary codes open their own fragments, the "PRK" tag opens a
 * parking dialog, and anything else opens a generic detail fragment with code and id arguments.
 */
package adapters;

import activities.MainActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fragment.DetailODResult;
import fragment.Itinerario;
import fragment.KmlFragment;
import fragment.Menu;
import fragment.ParkingDialogFragment;
import fragment.WebViewFragment;

import java.util.List;

import models.ODResult;
import models.SindoneZTL;

public class OnClickRecycler implements View.OnClickListener {

    private List<ODResult> dataset;
    private Context context;
    private RecyclerView recyclerView;
    private  String localTag;

    /**
     * Package-private, so it can only be built from inside the adapters package, as
     * OdAdapterRecycler does.
     */
    OnClickRecycler(Context context,List<ODResult> dataset,RecyclerView recyclerView,String localTag) {
        this.context = context;
        this.recyclerView=recyclerView;
        this.dataset = dataset;
        this.localTag=localTag;
    }

    @Override
    public void onClick(View v) {
        // The row's position in the RecyclerView is used directly as an index into dataset. This
        // holds only while the list matches what the adapter shows.
        int itemPosition = recyclerView.getChildPosition(v);
        ODResult item = dataset.get(itemPosition);
        // The context must be a MainActivity, or this cast throws ClassCastException.
        MainActivity activity = (MainActivity) context;

        // Checked before the code, so a SindoneZTL goes to the web view even when its code is
        // "BUS" or "ITI".
        if (item instanceof SindoneZTL) {
            Menu.getInstance(activity).getHomefrags()
                    .push(activity, WebViewFragment.newInstance(item.getDescription())
                            , "HomeFrags", item.getName());
        } else if (item.getCode().equals("BUS")) {
            Menu.getInstance(activity).getHomefrags()
                    .push(activity, KmlFragment.newInstance(item.getId())
                            , "HomeFrags", item.getName());
        } else if (item.getCode().equals("ITI")) {
            // The itinerary fragment is pushed first, and then its id argument is set on the same
            // homefrags object.
            Menu.getInstance(activity).getHomefrags()
                    .push(activity, new Itinerario(),
                            "HomeFrags", item.getName());
            Menu.getInstance(activity).getHomefrags()
                    .setArg("id",String.valueOf(item.getId()));

        } else if (localTag.equals("PRK")) {
            ParkingDialogFragment dialog = ParkingDialogFragment.newInstance(item,
                    item.getCode(), item.getId());
            // Shown as a dialog over the current screen rather than pushed onto the homefrags
            // stack.
            dialog.show(activity.getSupportFragmentManager(), "HomeFrags");

        }
        else {
            // Pushes the generic detail screen, then passes both code and id as string arguments.
            Menu.getInstance(activity).getHomefrags()
                    .push(activity, new DetailODResult(),
                            "HomeFrags", item.getName());
            Menu.getInstance(activity).getHomefrags()
                    .setArg("code", item.getCode());
            Menu.getInstance(activity).getHomefrags()
                    .setArg("id",  String.valueOf(item.getId()));
        }

    }
}
