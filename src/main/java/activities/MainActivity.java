/*
 * Hosts the navigation drawer and the content frame, and at creation enables the HTTP response
 * cache, calls DbApi.getInstance, starts location updates, registers a sync account and sends a
 * start event. Fixes from each enabled provider pass through onLocationChanged, which stores only
 * those inside the area in TscApplication; getLastLocation reads that shared value back. Back
 * presses map the drawer's current item to a section tag and pop that section's FragmentStack.
 * setCustomActionBar and removeCustomActionBar keep the one custom view field in step with the
 * action bar.
 */
package activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import api.DbApi;
import api.Stats;
import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import fragment.Menu;

import helper.FragmentStack;
import helper.Util;

import it.seat.smartcity.torino.R;
import it.seat.smartcity.torino.TscApplication;

/**
 * Launcher activity: the drawer (fragment.Menu) and the content frame where each section's
 * FragmentStack shows its fragments. It owns the custom action bar view and the location fixes.
 */
public class MainActivity extends ActionBarActivity implements LocationListener {

	/**
	 * Taken from the layout in onCreate; onBackPressed dereferences it, so the layout must declare
	 * this fragment.
	 */
	private Menu menuFragment;
	/**
	 * Non-null only between a setCustomActionBar call with a layout and the next
	 * removeCustomActionBar.
	 */
	private View customActionBarView;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the cache is already on when the layout's fragments are
		// created.
		VolatileApi.getInstance(this).enableHttpResponseCache();
		DbApi.getInstance(this);
		setContentView(R.layout.maindrawer);
		menuFragment = (Menu) getSupportFragmentManager().findFragmentById(R.id.menu_fragment_pane);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.maindrawer);
		// Both accessibility strings are app_name; registering the toggle as drawer listener keeps
		// its icon in step with the drawer.
		drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
		drawer.setDrawerListener(drawerToggle);
		// The home button then reaches onOptionsItemSelected, where the toggle opens or closes the
		// drawer.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers; each one's cached fix, if any, is
		// applied at once, so a position can be stored before any new fix arrives.
		for (String provider : lm.getProviders(true)) {
			Location last = lm.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
			}
			// Requests updates at most every 60000 ms (one minute) or 50 m of movement; onDestroy
			// removes them.
			lm.requestLocationUpdates(provider, 60000, 50, this);
		}

		Account account = new Account(TscApplication.ACCOUNT, TscApplication.ACCOUNT_TYPE);
		// addAccountExplicitly returns false when the account already exists, so the syncable and
		// auto-sync flags are set only on first run, while requestSync below runs on every
		// creation.
		if (((AccountManager) getSystemService(Context.ACCOUNT_SERVICE)).addAccountExplicitly(account, null, null)) {
			ContentResolver.setIsSyncable(account, TscApplication.AUTHORITY, 1);
			ContentResolver.setSyncAutomatically(account, TscApplication.AUTHORITY, true);
		}
		ContentResolver.requestSync(account, TscApplication.AUTHORITY, new Bundle());

		Stats.getInstance().sendStart(false);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the drawer indicator matches whether the drawer came back
		// open.
		drawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home item; any other item falls through to the default handling.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Unregisters this listener from every provider it was registered with in onCreate.
	 */
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Back pops the current section's stack; at a section's root it leaves the app.
	 */
	@Override
	public void onBackPressed() {
		// getCurrent yields a drawer item id; an id that getStackTag does not map gives a null
		// tag.
		FragmentStack stack = menuFragment.getStackByTag(getStackTag(menuFragment.getCurrent()));
		// With no stack, or a stack already at its root, the default back handling runs.
		if (stack == null || stack.isTop()) {
			super.onBackPressed();
		} else {
			stack.pop(this);
		}
	}

	/**
	 * Maps drawer item ids to Menu's stack tags; any other id returns null.
	 */
	private static String getStackTag(int menuItemId) {
		switch (menuItemId) {
		case R.id.home_page:
			return Menu.HOME_FRAGS_TAG;
		case R.id.eventi:
			return Menu.EVENTI_FRAGS_TAG;
		case R.id.mappa:
			return Menu.MAPPA_FRAGS_TAG;
		case R.id.preferiti:
			return Menu.PREFERITI_FRAGS_TAG;
		case R.id.settings:
			return Menu.SETTINGS_FRAGS_TAG;
		default:
			return null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes outside the city box are ignored: the app keeps its last (or default) position.
		if (Util.isInArea(location)) {
			TscApplication.setApplastlocation(new LatLng(location.getLatitude(), location.getLongitude()));
		} else {
			Log.d(TscApplication.logTag, "location outside the area: " + location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Never null: the default point when no fix inside the city has arrived.
	 */
	public LatLng getLastLocation() {
		return TscApplication.getApplastlocation();
	}

	/**
	 * Returns the same value as getLastLocation.
	 */
	public LatLng getLatLon() {
		return getLastLocation();
	}

	public Menu getMenuFragment() {
		return menuFragment;
	}

	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * 0 removes the custom view; any other layout is inflated at once as the action bar's custom
	 * view, so callers can look up its views right after.
	 */
	public void setCustomActionBar(int layout) {
		if (layout == 0) {
			removeCustomActionBar();
			return;
		}
		ActionBar actionBar = getSupportActionBar();
		// Inflated with the bar's themed context and no parent; setCustomView then supplies the
		// layout params.
		customActionBarView = LayoutInflater.from(actionBar.getThemedContext()).inflate(layout, null);
		actionBar.setCustomView(customActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	public View getCustomActionBarView() {
		return customActionBarView;
	}

	/**
	 * Also clears the field, so getCustomActionBarView returns null afterwards.
	 */
	public void removeCustomActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setCustomView(null);
		customActionBarView = null;
	}
}
