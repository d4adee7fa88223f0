/*
 * Binds a list of Event objects to list_item rows showing the name and the getWhenString text,
 * with the badge hidden. loadData swaps the whole list and asks the view to redraw.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.Event;

/**
 * Events of the chosen day: name and dates.
 */
public class EventiAdapter extends BaseAdapter {
    private List<Event> array;
    Context context;
    private final LayoutInflater inflater;

    public EventiAdapter(Context context, List<Event> array) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.array = array;
    }

    /**
     * Keeps the given list by reference, so later changes to it show on the next refresh; a null
     * list makes getCount throw.
     */
    public void loadData(List<Event> e) {
        array = e;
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
        // The id is just the position, so it changes when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item, viewGroup, false);
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(array.get(i).getName());
        // Hidden on every bind, so recycled rows never show a badge.
        view.findViewById(R.id.badge).setVisibility(View.GONE);
        TextView descrip = (TextView) view.findViewById(R.id.descripion);
        // The stored context is what getWhenString takes to build the date text.
        descrip.setText(array.get(i).getWhenString(context));
        return view;
    }
}
