/*
 * Fills list rows from WSResult items, choosing per item between a mobile-top layout and the
 * layout given at construction. getView inflates a new view only when the recycled view's tag
 * names a different layout. It then binds the phone and route buttons, the rating, the optional
 * banner, the distance and the title. Button clicks go to an OnMobileTopListener that is read at
 * click time, so it may be set after rows exist, and images load through a Volley ImageLoader.
 */
package adapters;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import helper.BitmapLruCache;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.WSResult;

public class WSAdapter extends BaseAdapter {
	private List<WSResult> array = new ArrayList<WSResult>();
	private final LayoutInflater inflater;
	/**
	 * Layout for items that are not mobile top; the two-argument constructor uses
	 * R.layout.list_item.
	 */
	private final int res;
	ImageLoader imageLoader;

	public WSAdapter(Context context, int res, List<WSResult> array) {
		inflater = LayoutInflater.from(context);
		// Every adapter shares one Volley request queue. Decoded images go into the shared
		// BitmapLruCache instance.
		imageLoader = BitmapLruCache.getImageLoader(context);
		this.array = array;
		this.res = res;
	}

	public WSAdapter(Context context, List<WSResult> array) {
		inflater = LayoutInflater.from(context);
		imageLoader = BitmapLruCache.getImageLoader(context);
		this.array = array;
		this.res = R.layout.list_item;
	}

	/**
	 * Replaces the held list with the caller's own list, so later addData calls append into that
	 * same list object.
	 */
	public void loadData(List<WSResult> array) {
		this.array = array;
		notifyDataSetChanged();

	}

	/**
	 * Appends to the held list in place and ignores null; the held list must allow addAll, since
	 * it is written into directly.
	 */
	public void addData(List<WSResult> array) {
		if (array != null) {
			this.array.addAll(array);
			notifyDataSetChanged();
		}

	}

	OnMobileTopListener listener;

	/**
	 * Targets for the mobile-top row buttons; each method receives the WSResult of the row that
	 * was tapped.
	 */
	public interface OnMobileTopListener {
		void onMobileTopView(WSResult object);

		void onMobileTopPhone(WSResult object);

		void onMobileTopRoute(WSResult object);
	}

	/**
	 * @return the listener
	 */
	public OnMobileTopListener getListener() {
		return listener;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(OnMobileTopListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<WSResult> getItems() {
		return array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public WSResult getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final WSResult result = getItem(position);
		final int resourceId = result.isMobileTop() ? R.layout.list_item_mobile_top
				: res;
		// The layout id as a string doubles as the view tag, so a recycled view is reused only if
		// it came from the same layout. For example, a mobile-top view handed back for a plain
		// item fails the equals check, and a fresh view is inflated.
		final String resourceIdString = String.valueOf(resourceId);
		if (view == null || !resourceIdString.equals(view.getTag())) {
			view = inflater.inflate(resourceId, parent, false);
			// Set only at inflation; no later step hides the distance container, so recycled views
			// keep it visible.
			view.findViewById(R.id.distanceContainer).setVisibility(
					View.VISIBLE);
			view.setTag(resourceIdString);
		}

		final Button mobileTopPhone = (Button) view
				.findViewById(R.id.mobile_top_phone);
		// Layouts without this button return null here and skip the whole block.
		if (mobileTopPhone != null) {

			// sui dispositivi senza telefonia il tasto "Phone" diventa "View"
			final TelephonyManager telephonyManager = (TelephonyManager) inflater
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			boolean hasPhone = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
			if (!hasPhone) {
				mobileTopPhone.setText(R.string.mobile_top_view);
				// The click listener is replaced on every bind, so a reused row never keeps the
				// previous item's action.
				mobileTopPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (getListener() != null) {
							getListener().onMobileTopView(result);
						}
					}
				});
			} else {
				mobileTopPhone.setText(R.string.mobile_top_phone);
				mobileTopPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (getListener() != null) {
							getListener().onMobileTopPhone(result);
						}
					}
				});
			}

			// Buttons inside list rows take focus by default, which would stop the row itself from
			// receiving item clicks.
			mobileTopPhone.setFocusable(false);
		}

		final View mobileTopRoute = view.findViewById(R.id.mobile_top_route);
		if (mobileTopRoute != null) {
			mobileTopRoute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getListener() != null) {
						getListener().onMobileTopRoute(result);
					}
				}
			});

			mobileTopRoute.setFocusable(false);
		}

		// The rating bar shows only when comments exist with a total above zero, and is hidden
		// otherwise so a recycled row does not keep an old rating.
		if (result.getComments() != null && result.getComments().getTotal() > 0) {
			view.findViewById(R.id.ratingBar).setVisibility(View.VISIBLE);
			((RatingBar) view.findViewById(R.id.ratingBar)).setRating(result
					.getComments().getAverage());
		} else {
			view.findViewById(R.id.ratingBar).setVisibility(View.GONE);
		}
		// With a banner, the description shows the insegna text; without one, it falls back to the
		// address.
		if (result.getBanner() != null) {
			NetworkImageView image = ((NetworkImageView) view
					.findViewById(R.id.banner));
			image.setVisibility(View.VISIBLE);

			image.setImageUrl(result.getBanner(), imageLoader);

			((TextView) view.findViewById(R.id.descripion)).setText(result
					.getInsegna());
		} else {
			// a recycled row may still show the banner of a previous item
			View image = view.findViewById(R.id.banner);
			if (image != null) {
				image.setVisibility(View.GONE);
			}
			((TextView) view.findViewById(R.id.descripion)).setText(result
					.getAddress());
		}

		((TextView) view.findViewById(R.id.distance)).setText(result
				.getDistance());
		((TextView) view.findViewById(R.id.title)).setText(result.getName());

		return view;
	}

}
