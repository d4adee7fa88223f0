package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import helper.BitmapLruCache;

/**
 * One gallery page: the image at the "url" argument.
 */
public class GalleryPage extends Fragment {

	private RequestQueue queue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NetworkImageView image = new NetworkImageView(getActivity());
		// Each view gets its own request queue, stopped when the view goes.
		queue = Volley.newRequestQueue(getActivity());
		ImageLoader mImageLoader = new ImageLoader(queue, BitmapLruCache.getInstance());
		image.setImageUrl(getArguments().getString("url"), mImageLoader);
		return image;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		queue.stop();
	}

}
