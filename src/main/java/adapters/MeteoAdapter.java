/*
 * Lists the forecast days held in a PGResponseMeteo, one row per Day with a day label, status
 * icon, maximum and minimum temperature, and status text. loadData stores the response and
 * refreshes the view. The other methods walk meteo.getLocation().getForecast().getDayslist() to
 * reach each Day.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import helper.Util;

import it.seat.smartcity.torino.R;

import models.Day;
import models.PGResponseMeteo;
import models.Part;

public class MeteoAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private Context context;
	private PGResponseMeteo meteo;

	public MeteoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void loadData(PGResponseMeteo meteo) {
		this.meteo = meteo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or failing step anywhere in the chain gives 0 rows, so getItem and getView are
		// reached only when the whole chain resolves.
		int k = 0;
		if (meteo != null)
			try {
				k = meteo.getLocation().getForecast().getDayslist().size();
			} catch (Exception e) {
				k = 0;
			}
		return k;
	}

	@Override
	public Day getItem(int position) {
		return meteo.getLocation().getForecast().getDayslist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every field is rebound on each call; the status text reads day part index 2, so each Day
		// needs at least three parts.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_meteo_item, parent,
					false);
		}

		// Rows 0 and 1 get the R.string.oggi and R.string.domani labels, and later rows get a name
		// built from the Day's date by Util.getDayName.
		switch (position) {
		case 0:
			((TextView) convertView.findViewById(R.id.dayname)).setText(context
					.getString(R.string.oggi));

			break;

		case 1:
			((TextView) convertView.findViewById(R.id.dayname)).setText(context
					.getString(R.string.domani));
			break;

		default:
			((TextView) convertView.findViewById(R.id.dayname))
					.setText(Util.getDayName(meteo.getLocation().getForecast()
							.getDayslist().get(position).getDate()));
			break;
		}

		((ImageView) convertView.findViewById(R.id.meteoicon))
				.setImageResource(meteo.getDayStatusIcon(position));
		
		((TextView) convertView.findViewById(R.id.maxtemp)).setText(meteo
				.getLocation().getForecast().getDayslist().get(position)
				.getTmax());
		
		((TextView) convertView.findViewById(R.id.mintemp)).setText(meteo
				.getLocation().getForecast().getDayslist().get(position)
				.getTmin());


		((TextView) convertView.findViewById(R.id.status)).setText(meteo
				.getLocation().getForecast().getDayslist().get(position)
				.getDaypart().get(2).getText());

		return convertView;
	}
}
