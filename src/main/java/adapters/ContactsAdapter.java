/*
 * Binds each Contacts item to a row from the caller's layout, setting the image from getRes and
 * the title from getName on every bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.Contacts;

/**
 * Contact rows: the type's icon and the contact. loadData adds to the caller's list.
 */
public class ContactsAdapter extends ArrayAdapter<Contacts> {
	private final LayoutInflater inflater;
	private final int resource;

	public ContactsAdapter(Context context, int resource, List<Contacts> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
		this.resource = resource;
	}

	/**
	 * ArrayAdapter.add notifies attached views at once, as notifyOnChange defaults to true.
	 */
	public void loadData(Contacts c) {
		add(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows still get both the image and the title reset below, so no icon from an
			// earlier contact remains.
			convertView = inflater.inflate(resource, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(getItem(position).getRes());
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getName());
		return convertView;
	}
}
