/*
 * Displays either ODResult items or Event items in list_item rows, chosen by the type field: 0
 * means ODResult and 1 means Event. The constructors and loadDataOD/loadDataWS set the list, type
 * and cached size together. getCount returns that cached size, so a list that changes size must be
 * loaded again before the view reads it.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Event;
import models.ODResult;

public class HybridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<Event> wsarray = new ArrayList<Event>();
	private List<ODResult> odarray = new ArrayList<ODResult>();
	/**
	 * Selects which list getItem, getItemHybridId and getView read; it is set together with size
	 * on every load.
	 */
	int type;
	/**
	 * Size of the current list, taken at load time; for example, loadDataWS with 3 events makes
	 * getCount return 3.
	 */
	int size;
	Context context;

	public HybridAdapter(Context context, List<Event> arr) {
		wsarray = arr;
		type = 1;
		inflater = LayoutInflater.from(context);
		size = wsarray.size();
		this.context = context;
	}

	public HybridAdapter(Activity context, List<ODResult> arr,boolean i) {
		odarray = arr;
		type = 0;
		inflater = LayoutInflater.from(context);
		size = odarray.size();
		this.context=context; 
	}

	public void loadDataOD(List<ODResult> arr) {
		odarray = arr;
		size = odarray.size();
		type = 0;
		notifyDataSetChanged();
	}

	public void loadDataWS(List<Event> arr) {
		wsarray = arr;
		size = wsarray.size();
		type = 1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return size;
	}

	@Override
	public Object getItem(int position) {
		switch (type) {
		case 0:
			return odarray.get(position);

		default:
			return wsarray.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gives the ODResult's own id in OD mode and the boxed position in Event mode; any other type
	 * value gives null.
	 */
	public Object getItemHybridId(int position) {
		switch (type) {
		case 0:
			return odarray.get(position).getId();

		case 1:
			return (Integer) position;
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}

		// OD rows hide the badge and Event rows show it with the event category, so a recycled row
		// does not keep the other mode's badge state.
		switch (type) {
		case 0:

			ODResult od = (ODResult) getItem(position);

			((TextView) convertView.findViewById(R.id.title))
					.setText(od.getName());
			((TextView) convertView.findViewById(R.id.descripion))
					.setText(od.getAddr());
			(convertView.findViewById(R.id.badge))
					.setVisibility(View.GONE);
			break;
		case 1:
			Event witem = (Event) getItem(position);
			((TextView) convertView.findViewById(R.id.title))
					.setText(witem.getName());
			((TextView) convertView.findViewById(R.id.descripion))
					.setText(witem.getWhenString(context));
			(convertView.findViewById(R.id.badge))
					.setVisibility(View.VISIBLE);
			
			((TextView) convertView.findViewById(R.id.badge))
					.setText(witem.getCategory());
		}

		return convertView;
	}
}
