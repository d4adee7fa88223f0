/*
 * Supplies ACResult suggestions to an AdapterView, each shown as one text row holding its getLoc()
 * value. setData swaps the whole list and notifies the view, while getView reuses recycled rows
 * through a ViewHolder kept as the row's tag.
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

import models.ACResult;

public class AutoCompleteListAdapter extends BaseAdapter {

	private Context context;
	private List<ACResult> values;

	public AutoCompleteListAdapter(Context context) {
		this.context = context;
		// Starts empty, so getCount returns 0 until setData is called.
		values = new ArrayList<ACResult>();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public ACResult getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same id points at a different result after setData.
		return position;
	}

	/**
	 * The given list is kept by reference, not copied; null becomes an empty list, so getCount and
	 * getItem never see null.
	 */
	public void setData(List<ACResult> results) {

		if (results != null)
			this.values = results;
		else
			this.values = new ArrayList<ACResult>();

		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ACResult value = this.getItem(position);
		View rowView = convertView;
		ViewHolder viewHolder;

		// A row is inflated only when nothing is recycled; otherwise the holder stored with setTag
		// saves the findViewById lookup.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.auto_complete_list_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) rowView
					.findViewById(R.id.autoCompleteTv);

			viewHolder.tv.setText(value.getLoc());

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();

			viewHolder.tv.setText(value.getLoc());

		}

		return rowView;
	}
}
