/*
 * Shows Document objects as title-only rows in the shared list_item layout with the description
 * line hidden. The list passed in is used directly and exposed through getDocscat.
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

import models.Document;

public class DocAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor's argument.
	 */
	List<Document> docscat = new ArrayList<Document>();

	public DocAdapter(Context context, List<Document> arr) {
		inflater = LayoutInflater.from(context);
		docscat = arr;
	}

	public List<Document> getDocscat() {
		return docscat;
	}

	@Override
	public int getCount() {

		return docscat.size();
	}

	@Override
	public Document getItem(int position) {
		return docscat.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The description is hidden only when a row is inflated; every row comes from the same
		// layout, so recycled rows stay hidden.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			(convertView.findViewById(R.id.descripion)).setVisibility(View.GONE);
		}

		((TextView) convertView.findViewById(R.id.title))
				.setText(docscat.get(position).getName());

		return convertView;
	}
}
