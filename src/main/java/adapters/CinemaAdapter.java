/*
 * Shows each Event of the given list as a row inflated from the caller's layout, filling only the
 * title with the event's name.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.Event;

/**
 * Movie rows: the event name, no icon.
 */
public class CinemaAdapter extends ArrayAdapter<Event> {
	private final LayoutInflater inflater;
	private final int resource;

	public CinemaAdapter(Context context, int resource, List<Event> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
			// Hidden only at first inflation; recycled rows were hidden then and nothing here
			// shows the image again.
			convertView.findViewById(R.id.image).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getName());
		return convertView;
	}
}
