/*
 * Feeds a RecyclerView with a list of ODResult rows followed by one extra footer row whose layout
 * depends on localTag. getItemViewType picks a type for each position, onCreateViewHolder inflates
 * and wraps a view for that type and attaches an OnClickRecycler that shares this adapter's list,
 * and onBindViewHolder fills only the data rows, choosing which fields to show from each result's
 * code. The footer row is inflated and never bound. addData appends to the shared list and
 * redraws, while setDataset swaps the list without redrawing.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.ODResult;

public class OdAdapterRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * The same list object is handed to every OnClickRecycler made in onCreateViewHolder, so rows
     * and click handlers read the same positions.
     */
    private List<ODResult> dataset;
    private static final String TAG = "OdAdapterRecycler";
    private Context context;
    /**
     * Chooses the footer layout here and the click behaviour in OnClickRecycler. It is compared
     * with equals, so it must not be null.
     */
    private String localTag;


    /**
     * Type numbers returned by getItemViewType and switched on in onCreateViewHolder. Only these
     * three values are ever produced.
     */
    private class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Header = 1;
        public static final int Footer = 3;
    }

    /**
     * Holds a data row. onBindViewHolder fills only holders of this class.
     */
    public static class ViewHolderNormal extends RecyclerView.ViewHolder {
        public RelativeLayout list_item;

        public ViewHolderNormal(RelativeLayout v) {
            super(v);
            list_item = v;
        }

    }

    /**
     * Used only for the fallback footer layout, so a holder of this class is never bound.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public RelativeLayout header;

        public ViewHolderHeader(RelativeLayout v) {
            super(v);
            header = v;
        }

    }


    /**
     * Wraps the museum or parking footer layout, which is shown as inflated.
     */
    public static class ViewHolderFooter extends RecyclerView.ViewHolder {
        public RelativeLayout footer;

        public ViewHolderFooter(RelativeLayout v) {
            super(v);
            footer = v;
        }

    }

    private int viewType = 0;
    private RecyclerView recyclerView;

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up here after a
     * notify call.
     */
    public OdAdapterRecycler(Context context, ArrayList<ODResult> dataset, String localTag,RecyclerView recyclerView) {
        this.dataset = dataset;
        this.context = context;
        this.localTag = localTag;
        this.recyclerView=recyclerView;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // The Header type is built exactly like a Normal row and only gets a separate recycling
        // pool. Each data row gets its own click listener bound to the current list reference.
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case VIEW_TYPES.Normal:
                View list_item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item, parent, false);

                // The listener keeps the list reference passed here. A later setDataset does not
                // reach listeners of views that were already created.
                list_item.setOnClickListener(new OnClickRecycler(context, dataset,recyclerView,
                        localTag));
                vh = new ViewHolderNormal((RelativeLayout) list_item);
                break;
            // Same layout, listener and holder class as a Normal row, so onBindViewHolder fills
            // this row like any other result.
            case VIEW_TYPES.Header:
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item, parent, false);

                header.setOnClickListener(new OnClickRecycler(context, dataset,recyclerView,
                        localTag));
                vh = new ViewHolderNormal((RelativeLayout) header);
                break;
            // "TTC" and "PRK" get their own footer layouts. Any other tag falls back to the museum
            // header layout wrapped as a ViewHolderHeader.
            case VIEW_TYPES.Footer:
                View footer;
                if (localTag.equals("TTC")) {
                    footer = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.museifooter, parent, false);
                    vh = new ViewHolderFooter((RelativeLayout) footer);
                } else if (localTag.equals("PRK")) {
                    footer = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.parkingfooter, parent, false);
                    vh = new ViewHolderFooter((RelativeLayout) footer);
                } else {
                    footer = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.museiheader, parent, false);

                    vh = new ViewHolderHeader((RelativeLayout) footer);
                }

                break;
            // Unreachable with the shown getItemViewType, which returns only 1, 2 or 3.
            default:
                throw new RuntimeException("Could not inflate layout");
        }


        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The footer sits at position dataset.size(), past the end of the list. Its holder is
        // never ViewHolderNormal, so this check keeps dataset.get from being called out of range.
        if (holder instanceof ViewHolderNormal) {
            ODResult result = dataset.get(position);
            // Every branch below calls equals on the code, so a result with a null code would
            // throw here.
            String code = result.getCode();
            ViewHolderNormal vhn = (ViewHolderNormal) holder;

            // Reset first because a recycled row may show what another code set: the QPN date, the
            // BUS hidden description, the PRK lot, the NWS line limit, an old address or distance.
            vhn.list_item
                    .findViewById(R.id.itemdate)
                    .setVisibility(View.GONE);
            TextView descripion = (TextView) vhn.list_item.findViewById(R.id.descripion);
            descripion.setText(null);
            descripion.setVisibility(View.VISIBLE);
            vhn.list_item.findViewById(R.id.distanceContainer).setVisibility(View.GONE);
            vhn.list_item.findViewById(R.id.parkingcontainer).setVisibility(View.GONE);
            vhn.list_item.findViewById(R.id.parkinglot).setVisibility(View.GONE);
            ((TextView) vhn.list_item.findViewById(R.id.title)).setMaxLines(2);
            ((TextView) vhn.list_item.findViewById(R.id.distance)).setText(null);

            // Itinerary rows show only the description text. The shared title and distance are set
            // after the branches.
            if (code.equals("ITI")) {
                TextView text = (TextView) vhn.list_item
                        .findViewById(R.id.descripion);
                text.setText(result.getDescr());
            } else if (code.equals("QPN")) {
                vhn.list_item
                        .findViewById(R.id.itemdate)
                        .setVisibility(View.VISIBLE);
                TextView date = (TextView) vhn.list_item
                        .findViewById(R.id.itemdate);
                date.setText(Util.getDayWithTime(result.getDate()));

                TextView description = (TextView) vhn.list_item
                        .findViewById(R.id.descripion);
                description.setText(Html.fromHtml(result.getDescription()));

            } else if (code.equals("NWS")) {
                TextView description = (TextView) vhn.list_item
                        .findViewById(R.id.descripion);
                description.setText(Html.fromHtml(result.getDescription()));

                TextView title = (TextView) vhn.list_item
                        .findViewById(R.id.title);
                // Lets news titles run to ten lines. The reset above puts every other row back to
                // two.
                title.setMaxLines(10);
            } else if (code.equals("PRK")) {

                vhn.list_item
                        .findViewById(R.id.parkinglot)
                        .setVisibility(View.VISIBLE);
                vhn.list_item
                        .findViewById(R.id.parkingcontainer)
                        .setVisibility(View.VISIBLE);
                TextView text = (TextView) vhn.list_item
                        .findViewById(R.id.parkinglot);
                text.setText(Html.fromHtml(result.getParkingLots()));


                // Status -1, 0, 1 and 2 give no light, red, yellow and green. Any other value
                // leaves the icon as it was, which on a recycled row may come from another result.
                switch (result.getStatus()) {

                    case -1:
                        ((ImageView) vhn.list_item
                                .findViewById(R.id.icnTLight))
                                .setImageResource(R.drawable.ic_parking_lot_no_light);

                        break;
                    case 0:
                        ((ImageView) vhn.list_item
                                .findViewById(R.id.icnTLight))
                                .setImageResource(R.drawable.ic_parking_lot_red);
                        break;
                    case 1:
                        ((ImageView) vhn.list_item
                                .findViewById(R.id.icnTLight))
                                .setImageResource(R.drawable.ic_parking_lot_yellow);
                        break;
                    case 2:
                        ((ImageView) vhn.list_item
                                .findViewById(R.id.icnTLight))
                                .setImageResource(R.drawable.ic_parking_lot_green);
                        break;
                }
                // After the lot count, the description slot shows the car park address.
                text = (TextView) vhn.list_item
                        .findViewById(R.id.descripion);
                text.setText(result.getAddr());
                vhn.list_item
                        .findViewById(R.id.distanceContainer)
                        .setVisibility(View.VISIBLE);
            } else if (code.equals("BSH")) {
                vhn.list_item
                        .findViewById(R.id.distanceContainer)
                        .setVisibility(View.VISIBLE);
                if (result.getAddr() != null) {
                    TextView adress = (TextView) vhn.list_item
                            .findViewById(R.id.descripion);
                    adress.setText(result.getAddr());
                }
                // A nonzero stato shows the light container with the red icon. Zero hides it
                // again.
                if (result.getStato() != 0) {
                    vhn.list_item
                            .findViewById(R.id.parkingcontainer)
                            .setVisibility(View.VISIBLE);
                    ((ImageView) vhn.list_item
                            .findViewById(R.id.icnTLight))
                            .setImageResource(R.drawable.ic_tlight_red);
                } else
                    vhn.list_item
                            .findViewById(R.id.parkingcontainer)
                            .setVisibility(View.GONE);
            } else if (code.equals("BUS")) {
                // Bus rows show only title and distance text, with both the description and the
                // distance container hidden.
                vhn.list_item
                        .findViewById(R.id.descripion)
                        .setVisibility(View.GONE);
                vhn.list_item
                        .findViewById(R.id.distanceContainer)
                        .setVisibility(View.GONE);
            } else if (code.equals("EVS")) {
                // Events show their formatted time span in the description slot instead of an
                // address.
                TextView adress = (TextView) vhn.list_item
                        .findViewById(R.id.descripion);
                adress.setText(result.getWhenString(context));
                vhn.list_item
                        .findViewById(R.id.descripion)
                        .setVisibility(View.VISIBLE);
                vhn.list_item
                        .findViewById(R.id.distanceContainer)
                        .setVisibility(View.VISIBLE);
            } else {
                // For any other code the distance is shown and the address fills the description
                // when present. Otherwise the description stays cleared by the reset.
                vhn.list_item
                        .findViewById(R.id.distanceContainer)
                        .setVisibility(View.VISIBLE);
                if (result.getAddr() != null) {
                    TextView adress = (TextView) vhn.list_item
                            .findViewById(R.id.descripion);
                    adress.setText(result.getAddr());
                }

            }
            TextView title = (TextView) vhn.list_item
                    .findViewById(R.id.title);
            title.setText(result.getName());
            // A null distance leaves the text cleared by the reset, so no stale value from a
            // recycled row remains.
            if (result.getDistance() != null) {
                TextView distance = (TextView) vhn.list_item
                        .findViewById(R.id.distance);
                distance.setText(result.getDistance());
            }

        }
    }

    // One extra item for the footer
    @Override
    public int getItemCount() {
        // An empty list still gives one item, the footer at position 0.
        return dataset.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer check comes first. With 5 results, positions 0 and 2 to 4 are Normal, 1 is
        // Header and 5 is Footer. With 1 result, position 1 equals the size and becomes the
        // footer, so no header appears.
        if (position == dataset.size())
            return VIEW_TYPES.Footer;
        else if (position == 1)
            return VIEW_TYPES.Header;
        else
            return VIEW_TYPES.Normal;

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ODResult> getDataset() {
        return dataset;
    }

    /**
     * Does not call notifyDataSetChanged, so the view shows the new list only after the caller
     * notifies. Existing click listeners keep the old list.
     */
    public void setDataset(List<ODResult> dataset) {
        this.dataset = dataset;
    }

    /**
     * Appends to the list and redraws every row.
     */
    public void addData(List<ODResult> items) {
        // The list must accept addAll, so a fixed-size list would throw here. Because listeners
        // hold the same object, they see the new items too.
        dataset.addAll(items);
        notifyDataSetChanged();

    }
}
