/*
 * Lists the parts of one forecast day, one row per Part with an icon, part name, temperature,
 * precipitation and wind. loadData replaces the list and refreshes, and a null list shows no rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import helper.MeteoState;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.Part;

public class MeteoDayAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	Context context;

	public MeteoDayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void loadData(List<Part> day) {
		this.days = day;
		notifyDataSetChanged();
	}

	/**
	 * Null until loadData runs, which getCount treats as zero rows.
	 */
	private List<Part> days;

	@Override
	public int getCount() {
		return days == null ? 0 : days.size();
	}

	@Override
	public Part getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The icon comes from the MeteoState singleton for the part's value with 0 as the second
		// argument, and the part name is R.array.daypartname indexed by position, so the list may
		// be no longer than that array.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_meteo_day_item,
					parent, false);
		}

		((ImageView) convertView.findViewById(R.id.meteoicon))
		.setImageResource(MeteoState.getInstance().getIcon(days.get(position).getValue(),0));


		((TextView) convertView.findViewById(R.id.ldaypart)).setText(context
				.getResources().getTextArray(R.array.daypartname)[position]);

		((TextView) convertView.findViewById(R.id.lldtemp)).setText(days.get(position)
				.getTemp());


		((TextView) convertView.findViewById(R.id.rain)).setText(days.get(position)
				.getPrec());
		
		((TextView) convertView.findViewById(R.id.wspeed)).setText(days.get(position)
				.getWvel());
		((TextView) convertView.findViewById(R.id.wdir)).setText(days.get(position)
				.getWdir(context.getString(R.string.from)));

		return convertView;
	}
}
