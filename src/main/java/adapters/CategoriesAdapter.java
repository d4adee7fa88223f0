/*
 * Renders Category objects, giving ADVCategory entries a banner row with a network image and all
 * others a title row with an optional local icon. getView picks the layout by type and marks each
 * row with a string tag ("adv" or "item"), so a recycled view is reused only for the same kind of
 * row. Banners load through a Volley ImageLoader shared by every banner row. When a banner is not
 * known yet, a listener on the ADVCategory sets it later.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import helper.BitmapLruCache;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.ADVCategory;
import models.Category;

public class CategoriesAdapter extends BaseAdapter {
	/**
	 * Row-kind markers stored as the row's plain tag and compared with convertView's tag before
	 * reuse.
	 */
	private static final String TAG_ADV = "adv";
	private static final String TAG_ITEM = "item";
	private final List<Category> objects;
	private final LayoutInflater inflater;
	private int resource;
	private final Context context;
	private ImageLoader imageLoader;

	public CategoriesAdapter(Context context, int resource,
			List<Category> objects) {
		this.objects = objects;
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.context = context;
		// The loader comes from BitmapLruCache.getImageLoader and is shared by every banner row
		// this adapter builds.
		imageLoader = BitmapLruCache.getImageLoader(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category object = (Category) getItem(position);
		int resId = resource;
		if (object instanceof ADVCategory) {
			// A recycled title row has the wrong layout, so it is replaced; for example, a title
			// row scrolled into an ADVCategory slot gets a fresh list_advcategory inflated.
			if (convertView == null || (!TAG_ADV.equals(convertView.getTag()))) {
				convertView = inflater.inflate(R.layout.list_advcategory,
						parent, false);

			}

			ADVCategory adv = (ADVCategory) object;

			// The ADVCategory is stored on the image view under the keyed tag R.id.image, separate
			// from the row's plain tag that records the row kind.
			final NetworkImageView imageView = (NetworkImageView) convertView
					.findViewById(R.id.image);

			// While no banner is available yet, the row is cleared and waits for the category's
			// listener to report one and sets the image then, unless the row now shows another
			// category.
			imageView.setTag(R.id.image, adv);
			if (adv.getBanner() != null)
				imageView.setImageUrl(adv.getBanner().getImageURL_2x(),
						imageLoader);
			else {
				// Clearing the URL keeps a recycled row from showing the previous category's
				// banner while this one is pending.
				imageView.setImageUrl(null, imageLoader);
				// load the banner image once it becomes available
				adv.setListener(new ADVCategory.OnListener() {

					@Override
					public void onBannerLoaded(ADVCategory adv) {
						// The tag is compared with ==, so only the exact ADVCategory instance
						// bound last to this image view can set its banner.
						if (adv != null && adv.getBanner() != null && imageView.getTag(R.id.image) == adv)
							imageView.setImageUrl(adv.getBanner()
									.getImageURL_2x(), imageLoader);
					}
				});
			}

			convertView.setTag(TAG_ADV);
		} else {
			if (convertView == null || (!TAG_ITEM.equals(convertView.getTag()))) {
				// The description is hidden once at inflation; title rows are only built here, so
				// reused title rows keep it hidden.
				convertView = inflater.inflate(resId, parent, false);
				(convertView.findViewById(R.id.descripion))
						.setVisibility(View.GONE);

			}

			((TextView) convertView.findViewById(R.id.title)).setText(object
					.getTitle());

			// The image is a drawable resource id; 0 or less means no icon, so the view is
			// collapsed instead of keeping a recycled icon.
			if (objects.get(position).getImage() > 0) {
				(convertView.findViewById(R.id.image))
						.setVisibility(View.VISIBLE);

				((ImageView) convertView.findViewById(R.id.image))
						.setImageResource(object.getImage());
			} else {
				(convertView.findViewById(R.id.image)).setVisibility(View.GONE);
			}
			convertView.setTag(TAG_ITEM);
		}

		
		return convertView;
	}
}
