/*
 * Shows a list of WSResult items by name only and hides each row's description when the row is
 * inflated; loadData swaps in the caller's list and refreshes the view.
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
import java.util.List;

import models.WSResult;

public class WSDocAdapter extends BaseAdapter {
	List<WSResult> docscat = new ArrayList<WSResult>();
	private final LayoutInflater inflater;

	public WSDocAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @return the docscat
	 */
	public List<WSResult> getDocscat() {
		// Returns the live list, not a copy.
		return docscat;
	}

	@Override
	public int getCount() {
		return docscat.size();
	}

	@Override
	public WSResult getItem(int position) {
		return docscat.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		if (view == null) {

			view = inflater.inflate(R.layout.list_item, parent, false);
			// Hidden once at inflation and never shown again, so recycled views stay correct
			// without resetting it.
			view.findViewById(R.id.descripion).setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(docscat
				.get(position).getName());

		return view;
	}

	/**
	 * Keeps the caller's list, not a copy; it must not be null, since getCount calls size on it.
	 */
	public void loadData(List<WSResult> results) {
		this.docscat = results;
		notifyDataSetChanged();
	}

}
