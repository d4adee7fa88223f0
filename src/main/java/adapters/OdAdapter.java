/*
 * Renders ODResult items whose layout and fields depend on the item. SindoneZTL results use their
 * own layout with only a title. Other results use list_item, with fields chosen by getCode(): ITI,
 * QPN, NWS, PRK, BSH, BUS, EVS or anything else each shows or hides the date, description, parking
 * and distance views and fills the ones it uses. loadData replaces the list, addData appends to
 * the current one, and both notify the view.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.ODResult;
import models.SindoneZTL;

public class OdAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private List<ODResult> array;

	public OdAdapter(Context context, List<ODResult> arr) {
		inflater = LayoutInflater.from(context);
		array = arr;
	}

	public void loadData(List<ODResult> arr) {
		this.array = arr;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the very list given to the constructor or loadData, so that list must allow
	 * additions, and the caller's list grows too.
	 */
	public void addData(List<ODResult> arr) {
		this.array.addAll(arr);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public ODResult getItem(int position) {
		return array.get(position);
	}

	public List<ODResult> getItems() {
		return array;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the results themselves rather than from the position.
		return array.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		ODResult result = array.get(position);

		String code = result.getCode();
		int resourceId = R.layout.list_item;

		if (result instanceof SindoneZTL) {
			resourceId = R.layout.list_item_sindone_ztl;
		}
		v = convertView;

		// convertView is kept only when its getId() equals the chosen layout resource id;
		// otherwise a new row is inflated.
		if (convertView != null)
			if (v.getId() != resourceId)
				v = null;

		if (v == null) {
			v = inflater.inflate(resourceId, parent, false);
		}

		// SindoneZTL rows get only a title. Other rows first hide itemdate, so only QPN, which
		// shows it again, displays a date, and getCode() must be non-null for the equals checks.
		if (result instanceof SindoneZTL) {
			((TextView) v.findViewById(R.id.title)).setText(result.getName());
		} else {
			(v.findViewById(R.id.itemdate)).setVisibility(View.GONE);
			if (code.equals("ITI")) {
				((TextView) v.findViewById(R.id.descripion)).setText(result
						.getDescr());
			} else if (code.equals("QPN")) {
				(v.findViewById(R.id.itemdate)).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.itemdate))
						.setText(Util.getDayWithTime(result.getDate()));

				((TextView) v.findViewById(R.id.descripion)).setText(Html
						.fromHtml(result.getDescription()));
			} else if (code.equals("NWS")) { // NEWS

				((TextView) v.findViewById(R.id.descripion)).setText(Html
						.fromHtml(result.getDescription()));
				((TextView) v.findViewById(R.id.title)).setMaxLines(10);
			} else if (code.equals("PRK")) {
				(v.findViewById(R.id.parkinglot))
						.setVisibility(View.VISIBLE);
				
				(v.findViewById(R.id.parkingcontainer))
						.setVisibility(View.VISIBLE);

				((TextView) v.findViewById(R.id.parkinglot)).setText(Html
						.fromHtml(result.getParkingLots()));

				// Status -1, 0, 1 and 2 pick the no-light, red, yellow and green parking icons;
				// any other value sets no icon.
				switch (result.getStatus()) {
				case -1:
					((ImageView) v.findViewById(R.id.icnTLight))
							.setImageResource(R.drawable.ic_parking_lot_no_light);

					break;
				case 0:
					((ImageView) v.findViewById(R.id.icnTLight))
							.setImageResource(R.drawable.ic_parking_lot_red);

					break;
				case 1:
					((ImageView) v.findViewById(R.id.icnTLight))
							.setImageResource(R.drawable.ic_parking_lot_yellow);

					break;
				case 2:
					((ImageView) v.findViewById(R.id.icnTLight))
							.setImageResource(R.drawable.ic_parking_lot_green);

					break;

				}

				((TextView) v.findViewById(R.id.descripion)).setText(result
						.getAddr());
				v.findViewById(R.id.distanceContainer).setVisibility(
						View.VISIBLE);
			} else if (code.equals("BSH")) {

				(v.findViewById(R.id.distanceContainer)).setVisibility(View.VISIBLE);
				
				if (result.getAddr() != null)
					((TextView) v.findViewById(R.id.descripion)).setText(result
							.getAddr());

				// A non-zero stato shows the container with the red light icon, while 0 collapses
				// the whole parking container.
				if (result.getStato() != 0) {
					(v.findViewById(R.id.parkingcontainer))
							.setVisibility(View.VISIBLE);
					((ImageView) v.findViewById(R.id.icnTLight))
							.setImageResource(R.drawable.ic_tlight_red);
				} else {
					(v.findViewById(R.id.parkingcontainer))
							.setVisibility(View.GONE);
				}

			} else if (code.equals("BUS")) {
				v.findViewById(R.id.descripion)
						.setVisibility(View.GONE);

				v.findViewById(R.id.distanceContainer).setVisibility(
						View.GONE);

			} else if (code.equals("EVS")) {

				((TextView) v.findViewById(R.id.descripion)).setText(result
						.getWhenString(inflater.getContext()));

				v.findViewById(R.id.descripion).setVisibility(View.VISIBLE);

				v.findViewById(R.id.distanceContainer).setVisibility(
						View.VISIBLE);

			}

			else {

				(v.findViewById(R.id.distanceContainer)).setVisibility(View.VISIBLE);
				
				if (result.getAddr() != null)
					((TextView) v.findViewById(R.id.descripion)).setText(result
							.getAddr());
			}
			((TextView) v.findViewById(R.id.title)).setText(result.getName());

			// Distance text is written only when the result has one.
			if (result.getDistance() != null)
				((TextView) v.findViewById(R.id.distance)).setText(result
						.getDistance());

		}

		return v;

	}

}
