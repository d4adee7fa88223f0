/*
 * Lists saved favourites in a sticky-header list grouped by category, with an optional delete mode
 * that shows a checkbox on every row. The constructor builds a map from category codes to display
 * names from two resource arrays, then sorts the list in place and indexes where each category run
 * starts. The section methods and getHeaderId read those indexes. getHeaderView chooses a label
 * per row: a fixed events string, a mapped name or the raw category. changeMode toggles the
 * checkboxes and redraws the list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import models.Preferiti;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PinnedPreferitiAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {
    private final LayoutInflater inflater;
    private List<Preferiti> array;
    Context context;
    /**
     * Read by getView on each bind. It is changed only through changeMode, which redraws the list.
     */
    private boolean deleteMode;

    /**
     * Start positions and names of the category runs, filled by getSectionIndexes. The two arrays
     * are always the same length.
     */
    Integer[] mSectionIndices;
    String[] mSectionStrings;

    /**
     * Maps a category code to its display name, used for header labels of favourites whose getUse
     * is null.
     */
    HashMap<String, String> wnameshash;

    public PinnedPreferitiAdapter(Context context, List<Preferiti> array) {
        super();
        inflater = LayoutInflater.from(context);

        this.array = array;
        this.context = context;

        deleteMode = false;

        // The two arrays are paired by index. The loop runs over wsnames, so wscategoriescode must
        // be at least as long or the lookup throws ArrayIndexOutOfBoundsException.
        String[] wsnames = context.getResources().getStringArray(
                R.array.wscategories);

        String[] wsnamescode = context.getResources().getStringArray(
                R.array.wscategoriescode);

        wnameshash = new HashMap<String, String>();

        for (int i = 0; i < wsnames.length; i++)
            wnameshash.put(wsnamescode[i], wsnames[i]);

        // Sorts the caller's list in place. Sections assume equal categories end up next to each
        // other.
        Collections.sort(this.array);
        getSectionIndexes();
    }

    /**
     * Swaps the list, then sorts and re-indexes it before notifying, so the headers match the new
     * data.
     */
    public void loadData(List<Preferiti> p) {

        array = p;
        Collections.sort(array);
        getSectionIndexes();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Preferiti getItem(int i) {
        return array.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, viewGroup, false);

            // Hidden only when a row is first inflated. Nothing shows it again, so every row,
            // recycled or new, keeps the description hidden even though text is set below.
            view.findViewById(R.id.descripion).setVisibility(View.GONE);
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(array.get(i).getTitle());

        TextView city = (TextView) view.findViewById(R.id.descripion);
        city.setText(array.get(i).getDetailid());

        // Every bind in delete mode resets the checkbox to its unchecked image, so a redraw clears
        // any checked look.
        if (deleteMode) {
            // delete button
            view.findViewById(R.id.delete_check_container).setVisibility(
                    View.VISIBLE);

            ((ImageView) view.findViewById(R.id.delete_check))
                    .setImageResource(R.drawable.btn_checkbox_normal);
        } else {
            // not delete mode
            view.findViewById(R.id.delete_check_container).setVisibility(
                    View.GONE);

        }
        return view;
    }

    // Records the positions where the category changes in the sorted list
    private void getSectionIndexes() {
        // On an empty list the section arrays keep their old contents, or stay null if never
        // built.
        if (array.size() == 0)
            return;
        List<Integer> nlist = new ArrayList();
        // Position 0 always starts a section. Example: categories A,A,B give indices [0,2] and
        // strings [A,B].
        String lastFirstString = null;

        for (int i = 0; i < array.size(); i++) {

            // getCategory must not be null. Position 0 always differs from the null start and
            // opens the first section.
            if (!array.get(i).getCategory().equals(lastFirstString)) {

                lastFirstString = array.get(i).getCategory();

                nlist.add(i);

            }
        }
        mSectionIndices = new Integer[nlist.size()];
        mSectionStrings = new String[nlist.size()];
        for (int i = 0; i < nlist.size(); i++) {

            mSectionStrings[i] = array.get(nlist.get(i)).getCategory();
            mSectionIndices[i] = nlist.get(i);

        }
    }

    @Override
    public Object[] getSections() {

        return mSectionStrings;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range section numbers are clamped to the first or last section.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // With starts [0,2], position 1 stops at 2 and gives section 0. Position 3 passes all
        // starts and gives the last section, 1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i])
                return i - 1;
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.pinned_category_list_item_header, parent, false);
        }

        TextView text = (TextView) convertView
                .findViewById(com.google.android.gms.R.id.text1);
        Preferiti ele = array.get(position);
        // Favourites holding an event get the fixed events label. Those with no use get the mapped
        // name for their category code, and the rest show the category as stored.
        if (ele.getEvent() != null)
            text.setText(context.getResources().getString(
                    R.string.lbl_eventi));
        else if (ele.getUse() == null)
            text.setText(wnameshash.get(ele.getCategory()));
        else
            text.setText(ele.getCategory());

        return convertView;

    }

    @Override
    public long getHeaderId(int position) {
        // Rows in one category run share an id and so one sticky header.
        return getSectionForPosition(position);
    }

    /**
     * Redraws every row so the checkbox container appears or disappears at once.
     */
    public void changeMode(boolean deleteModeactive) {
        deleteMode = deleteModeactive;
        notifyDataSetChanged();
    }

}
