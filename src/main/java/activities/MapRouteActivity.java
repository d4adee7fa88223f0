/*
 * Hosts a MapRouteFragment in the drawer layout: onCreate sets R.layout.maindrawer as the content
 * view and then swaps the fragment into its content frame.
 */
package activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.LinearLayout;

import fragment.MapRouteFragment;

import it.seat.smartcity.torino.R;

public class MapRouteActivity extends ActionBarActivity {

	private LinearLayout defineRouteContainer;
	private LinearLayout mapContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.maindrawer);
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment newFragment = new MapRouteFragment();
		// replace removes whatever fragment already sits in content_frame, and the
		// "MapRouteFragment" tag lets the fragment manager find it again by name.
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, newFragment, "MapRouteFragment")
				.commit();

	}

	

}
