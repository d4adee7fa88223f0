/*
 * Lists events in a sticky-header list grouped by category. The constructor and loadData sort the
 * list in place and then rebuild two parallel arrays: the start position of each category run and
 * that category's name. The SectionIndexer methods and getHeaderId read those arrays, so every row
 * in one run shares one sticky header labelled with its category.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.Event;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PinnedEventiAdapter  extends BaseAdapter implements StickyListHeadersAdapter , SectionIndexer {
    /**
     * Sorted in place by Event's natural order, which changes the caller's list too. Sections are
     * built from runs of equal categories, so a category split across the order would form more
     * than one section.
     */
    private List<Event> array;
    Context context;
    private final LayoutInflater inflater;

    public PinnedEventiAdapter(Context context, List<Event> array) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.array =array;
        // Must run before getSectionIndexes, which assumes equal categories lie next to each
        // other.
        Collections.sort(this.array);
        getSectionIndexes();

    }

    /**
     * Replaces the list, then sorts and re-indexes it before notifying, so the header methods
     * never see unsorted data.
     */
    public void loadData(List<Event> e){

        array=e;
        Collections.sort(array);
        getSectionIndexes();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Event getItem(int i) {
        return array.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list is reloaded.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, viewGroup, false);
        }
       TextView title=(TextView) view.findViewById(R.id.title);
        title.setText(array.get(i).getName());
        // The shared row layout's badge is hidden on every bind, and the description slot shows
        // the event's time span.
        view.findViewById(R.id.badge).setVisibility(View.GONE);
        TextView descrip=(TextView) view.findViewById(R.id.descripion);
        descrip.setText(array.get(i).getWhenString(context));


        return view;
    }

    Integer[]mSectionIndices;
    String[]mSectionStrings;

    // Records the positions where the category changes in the sorted list
    private void getSectionIndexes() {
        // On an empty list the section arrays keep their earlier contents, or stay null if they
        // were never built.
        if (array.size() == 0)return;
        List<Integer> nlist = new ArrayList();
        // Position 0 always starts a section. Example: categories A,A,B,B,C give indices [0,2,4]
        // and strings [A,B,C].
        String lastFirstString = null;

        for (int i = 0; i < array.size(); i++) {

            // getCategory must not be null, because equals is called on it. Comparing with a null
            // start makes position 0 always open a section.
            if(!array.get(i).getCategory().equals(lastFirstString)) {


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
        // An out-of-range section is clamped to the first or last one instead of throwing.
        if (sectionIndex>=mSectionIndices.length) {
            sectionIndex = mSectionIndices.length-1;
        } else if (sectionIndex<0) {
            sectionIndex = 0;
        }
        return  mSectionIndices[sectionIndex];
    }

    @Override

    public int getSectionForPosition(int position) {
        // Returns the section before the first start past the position. With starts [0,2,4],
        // position 3 stops at 4 and gives 1. Position 5 passes every start and gives the last
        // section, 2.
        for (int i=0;i< mSectionIndices.length;i++){
            if(position<mSectionIndices[i])
                return i - 1;
        }
        return mSectionIndices.length-1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pinned_category_list_item_header, parent, false);
        }

        // The header view is requested for a row position and labelled with that row's category.
        Event ele=  array.get(position);
        // The id is looked up through the Google Play services R class, so the header layout must
        // use that id for its text view.
        TextView text = (TextView) convertView.findViewById(com.google.android.gms.R.id.text1);
        text.setText(ele.getCategory());

        return convertView;

    }

    @Override
    public long getHeaderId(int position) {
        // Rows in one category run share an id, which is how the sticky list groups them under one
        // header.
        return getSectionForPosition(position);
    }
}
