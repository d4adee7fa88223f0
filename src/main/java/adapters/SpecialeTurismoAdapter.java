/*
 * Backs a sticky-header list that shows either ODResult rows or Event rows, chosen by the type
 * field. loadDataOD and loadDataWS swap in a list, record its size and switch type. getCount,
 * getItem and getView then read whichever list type selects. Every non-negative position maps to
 * one section, so the list has a single pinned header holding two buttons. Clicks on those buttons
 * go to the HeaderCallbacks given at construction and flip mIsMercatiniSelected, which
 * getHeaderView reads to style the buttons.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.Event;
import models.ODResult;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SpecialeTurismoAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	/** Kinds of data the list can show: OD results or WS events. */
	public enum TYPE {
		OD, WS
	}

	private List<Event> wsarray = new ArrayList<Event>();
	private List<ODResult> odarray = new ArrayList<ODResult>();
	/**
	 * Selects which list getItem, getItemHybridId and getView read; the OD-list constructor keeps
	 * this OD default, while the other constructor sets WS.
	 */
	TYPE type = TYPE.OD;
	/**
	 * getCount returns this value, not the length of either list. Only the list constructor,
	 * loadDataOD and loadDataWS set it, so it holds the size at load time.
	 */
	int size = 0;

	/**
	 * Receivers for the two header buttons; each method gets the eventi layout first and the
	 * mercatini layout second, in the order getHeaderView passes them.
	 */
	public interface HeaderCallbacks {
		void mercatiniOnClick(RelativeLayout mEventi,
				RelativeLayout mMercatiniButton);

		void eventiOnClick(RelativeLayout mEventiButton,
				RelativeLayout mMercatiniButton);
	}

	LayoutInflater mInflater;

	// -------------------- Adapter methods and fields -------------------------

	int[] mSectionIndices = new int[1];
	/**
	 * Together with mSectionIndices this describes one section starting at position 0 with an
	 * empty label; neither array is written after the constructors, so the section lookups below
	 * always see this single entry.
	 */
	String[] mSectionStrings = new String[1];

	// CALLBACK
	private final HeaderCallbacks hdmeth;
	/**
	 * True after the mercatini header button is clicked and false after the eventi one; it starts
	 * false, so the eventi button shows as active first.
	 */
	boolean mIsMercatiniSelected = false;
	final Context mContext;

	/**
	 * Starts with no data for Event lists: size stays 0 until loadDataWS or loadDataOD is called.
	 */
	public SpecialeTurismoAdapter(Context context, HeaderCallbacks hdmeth,
			HeaderCallbacks clickCallback) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.hdmeth = hdmeth;
		mSectionIndices[0] = 0;
		mSectionStrings[0] = "";
		type = TYPE.WS;
	}

	/**
	 * Starts with the given OD list; its size is read here, so a null list throws a
	 * NullPointerException.
	 */
	public SpecialeTurismoAdapter(Context context,
			List<ODResult> odarray, HeaderCallbacks hdmeth,
			HeaderCallbacks clickCallback) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.odarray = odarray;
		this.size = odarray.size();
		this.hdmeth = hdmeth;
		mSectionIndices[0] = 0;
		mSectionStrings[0] = "";

	}


	/**
	 * Stores the caller's list itself, not a copy, and notifies observers so the list redraws
	 * using the OD branch of getView.
	 */
	public void loadDataOD(List<ODResult> array) {
		this.odarray = array;
		this.size = array.size();
		this.type = TYPE.OD;
		notifyDataSetChanged();
	}

	/**
	 * Works like loadDataOD but for Event lists; getView then shows category badges instead of
	 * distances.
	 */
	public void loadDataWS(List<Event> array) {
		this.wsarray = array;
		this.size = array.size();
		this.type = TYPE.WS;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Reads the list chosen by type; a position outside that list makes List.get throw an
	 * IndexOutOfBoundsException.
	 */
	@Override
	public Object getItem(int position) {
		Object ret = null;
		switch (type) {
		case OD:
			ret = odarray.get(position);
			break;
		case WS:
		default:
			ret = wsarray.get(position);
			break;
		}
		return ret;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the ODResult id or the Event name at a position, or null when the position lies
	 * outside the current list; unlike getItem, it does not throw for such positions.
	 */
	public Object getItemHybridId(int position) {
		Object ret = null;
		switch (type) {
		case OD:
			if (position < odarray.size() && position >= 0)
				ret = odarray.get(position).getId();
			break;
		case WS:
			if (position < wsarray.size() && position >= 0)
				ret = wsarray.get(position).getName();
			break;
		}
		return ret;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled across both data kinds, so each branch below sets the visibility of
		// both the distance container and the badge. Without that, a row first filled as an Event
		// could keep its badge when reused for an ODResult.
		if (convertView == null) {

			convertView = mInflater
					.inflate(R.layout.list_item, parent, false);

		}
		switch (type) {
		case OD:
			// Get item
			ODResult item = (ODResult) getItem(position);

			// Fill data
			((TextView) convertView.findViewById(R.id.title)).setText(item
					.getName());
			((TextView) convertView.findViewById(R.id.descripion)).setText(item
					.getAddr());
			((TextView) convertView.findViewById(R.id.distance)).setText(item
					.getDistance());
			convertView.findViewById(R.id.distanceContainer).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.badge).setVisibility(View.GONE);
			break;
		case WS:
			// Get item
			Event witem = (Event) getItem(position);

			// Fill data
			((TextView) convertView.findViewById(R.id.title)).setText(witem
					.getName());
			((TextView) convertView.findViewById(R.id.descripion)).setText(witem
					.getWhenString(mContext));
			convertView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.distanceContainer).setVisibility(
					View.GONE);
			((TextView) convertView.findViewById(R.id.badge)).setText(witem
					.getCategory());

			break;
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Listeners are attached only when a header is inflated; they capture that view and look
		// up its two buttons at click time.
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.pinned_specialeturismo_list_item_header, parent,
					false);
			final View finalConvertView = convertView;
			convertView.findViewById(R.id.stickmercatini).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hdmeth.mercatiniOnClick(
									(RelativeLayout) finalConvertView
											.findViewById(R.id.stickeventi),
									(RelativeLayout) finalConvertView
											.findViewById(R.id.stickmercatini));
							// The flag changes here, but the button styling below is applied only
							// when getHeaderView next runs.
							mIsMercatiniSelected = true;

						}
					});
			convertView.findViewById(R.id.stickeventi).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hdmeth.eventiOnClick(
									(RelativeLayout) finalConvertView
											.findViewById(R.id.stickeventi),
									(RelativeLayout) finalConvertView
											.findViewById(R.id.stickmercatini));
							mIsMercatiniSelected = false;
						}
					});
		}
		final RelativeLayout mercatini = (RelativeLayout) convertView
				.findViewById(R.id.stickmercatini);
		final RelativeLayout eventi = (RelativeLayout) convertView
				.findViewById(R.id.stickeventi);
		// One button at a time looks active: when mercatini is selected it gets the active right
		// background and disabled text, and eventi gets the plain left background and enabled
		// text; the else branch mirrors this.
		if (mIsMercatiniSelected) {

			eventi.setBackgroundResource(R.drawable.btn_left);
			mercatini.findViewById(R.id.mercatini_txt)
					.setEnabled(false);
			mercatini.setBackgroundResource(R.drawable.btn_right_active);
			eventi.findViewById(R.id.eventi_txt).setEnabled(true);

		} else {
			eventi.setBackgroundResource(R.drawable.btn_left_active);
			mercatini.findViewById(R.id.mercatini_txt)
					.setEnabled(true);
			mercatini.setBackgroundResource(R.drawable.btn_right);
			eventi.findViewById(R.id.eventi_txt).setEnabled(false);

		}
		return convertView;
	}

	/**
	 * Remember that these have to be static, postion=1 should always return the
	 * same Id that is.
	 */
	@Override
	public long getHeaderId(int position) {
		// Return the section for this position.
		return getSectionForPosition(position);
	}

	/**
	 * Clamps out-of-range sections into the array; with the single entry, section 3 and section -1
	 * both become 0 and return position 0.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Limit section number to the size of mSectionIndices array.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}

		// return the position for this section
		return mSectionIndices[section];
	}

	/**
	 * Returns the index just before the first section start greater than position. With the only
	 * start at 0, position 5 fails 5 < 0 and falls through to length - 1 = 0, so every
	 * non-negative position, and hence getHeaderId, yields 0. A negative position such as -2
	 * passes the first check and returns -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Find the index of the first section that is greater than this
		// position
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				// Return the previous one.
				return i - 1;
			}
		}

		// No sections bigger than this one.
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		// Returns the internal array itself, so a caller's changes to it show up in this adapter.
		return mSectionStrings;
	}

	/**
	 * @return the type
	 */
	public TYPE getType() {
		return type;
	}

	/**
	 * @return the wsarray
	 */
	public List<Event> getWsarray() {
		return wsarray;
	}

	/**
	 * @return the odarray
	 */
	public List<ODResult> getOdarray() {
		return odarray;
	}

}
