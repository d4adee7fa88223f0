/*
 * Feeds a sticky-header list: the categories are sorted by their natural order, then split into
 * sections wherever getMacroCategoryDescription changes between neighbours. getHeaderId returns a
 * section number, so the list draws one header per run, and getHeaderView labels it with that
 * position's macro description. Section boundaries are computed only in the constructor, so they
 * match the list as it was then.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.Category;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Categories sorted and grouped by macro category under sticky headers. Sorts the caller's list in
 * place, so positions still match it.
 */
public class PinnedCategoriesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<Category> array;
    private final LayoutInflater inflater;

    /**
     * Start positions of every section except the first, in ascending order; empty when all items
     * share one macro description.
     */
    Integer[] mSectionIndices;

    public PinnedCategoriesAdapter(Context context, List<Category> array) {
        super();
        inflater = LayoutInflater.from(context);
        this.array = array;
        // Sorting must come before getSectionIndexes, which only compares neighbours.
        Collections.sort(this.array);
        getSectionIndexes();
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Category getItem(int i) {
        return array.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, viewGroup, false);
            view.findViewById(R.id.descripion).setVisibility(View.GONE);
            view.findViewById(R.id.badge).setVisibility(View.GONE);
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(array.get(i).getTitle());
        return view;
    }

    // Records the positions where the macro category changes in the sorted list
    private void getSectionIndexes() {
        List<Integer> nlist = new ArrayList();
        // Starts at 1 to compare with the previous item; an empty or one-item list yields no
        // boundaries.
        for (int i = 1; i < array.size(); i++) {
            if (!array.get(i).getMacroCategoryDescription().equals(array.get(i - 1).getMacroCategoryDescription())) {
                nlist.add(i);
            }
        }
        mSectionIndices = nlist.toArray(new Integer[nlist.size()]);
    }

    /**
     * Example with boundaries [3, 7]: position 2 returns -1, position 5 returns 0, position 9
     * returns 1; with no boundaries every position gives -1.
     */
    private int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i])
                return i - 1;
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pinned_category_list_item_header, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(com.google.android.gms.R.id.text1);
        text.setText(array.get(position).getMacroCategoryDescription());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Ids start at -1 for the first section; the list only needs equal ids within a section
        // and different ids across sections.
        return getSectionForPosition(position);
    }
}
