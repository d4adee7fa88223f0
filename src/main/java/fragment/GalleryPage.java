package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import helper.BitmapLruCache;

/**
 * One gallery page: the image at the "url" argument.
 */
public class GalleryPage extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NetworkImageView image = new NetworkImageView(getActivity());
		ImageLoader mImageLoader = new ImageLoader(Volley.newRequestQueue(getActivity()), BitmapLruCache.getInstance());
		image.setImageUrl(getArguments().getString("url"), mImageLoader);
		return image;
	}

}
