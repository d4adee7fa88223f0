/*
 * Shows a cinema event's details: it reads the current event from the home fragment stack, loads
 * the event's first image through Volley, and fills a title and six text fields with HTML rendered
 * from the event. The view is inflated in onCreateView and filled in onActivityCreated.
 */
package fragment;

import adapters.OdAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import helper.BitmapLruCache;

import it.seat.smartcity.torino.R;

import models.Event;

public class Cinema extends Fragment  {

	private OdAdapter adapter;
	private RequestQueue queue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// With a null root, the layout is inflated without attaching it to the container.
			return inflater.inflate(R.layout.cinema, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		View detailView = this.getView();
		
		// The home stack must already hold the event. The event needs at least one image and six
		// cluster items, or the indexed lookups below throw.
		Event event = Menu.getInstance(getActivity()).getHomefrags().getEvent();
		
		NetworkImageView ImageView = (NetworkImageView) detailView.findViewById(R.id.image);
		// A new Volley request queue is created every time the view is built, and stopped when the
		// view goes.
		queue = Volley.newRequestQueue(getActivity());
		// Images go through the shared BitmapLruCache, so they stay cached even though each view
		// gets a new queue.
		ImageLoader mImageLoader = new ImageLoader(queue, BitmapLruCache.getInstance());
		ImageView.setImageUrl(event.getImages().get(0).getUrl(),mImageLoader);
		
		TextView Title = (TextView) detailView.findViewById(R.id.title);
		Title.setText(Html.fromHtml(event.getName()));
		
		((TextView)detailView.findViewById(R.id.rtext1)).setText(Html.fromHtml(event.getCluster().getItems().get(0).getValue()));
		((TextView)detailView.findViewById(R.id.rtext2)).setText(Html.fromHtml(event.getCluster().getItems().get(1).getValue()));
		((TextView)detailView.findViewById(R.id.rtext3)).setText(Html.fromHtml(event.getCluster().getItems().get(2).getValue()));
		((TextView)detailView.findViewById(R.id.rtext4)).setText(Html.fromHtml(event.getCluster().getItems().get(3).getValue()));
		((TextView)detailView.findViewById(R.id.rtext5)).setText(Html.fromHtml(event.getCluster().getItems().get(4).getValue()));
		((TextView)detailView.findViewById(R.id.btext)).setText(Html.fromHtml(event.getCluster().getItems().get(5).getValue()));

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		queue.stop();
	}
	
}
