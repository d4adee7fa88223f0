/*
 * Side-menu fragment that owns five FragmentStack objects, one per section (home, events, map,
 * favourites, settings), and shows the top fragment of the chosen section in R.id.content_frame.
 * Each menu row's click goes to selectItem. If that section is already current, selectItem sends
 * its stack back to its root; otherwise it removes the old section's top fragment, adds and shows
 * the new one, sets the action bar, sends a Stats event and moves the highlight. The field current
 * holds the selected row's view id, 0 until the first selection, and selectItem and highligth
 * share it. Other classes reach the stacks through getInstance and the getters or getStackByTag.
 */
package fragment;

import activities.MainActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import api.Stats;

import custom.CustomTextView;

import helper.FragmentStack;

import it.seat.smartcity.torino.R;

/***
 * Side menu: keeps one FragmentStack per section and swaps them in the content frame
 *
 */
public class Menu extends Fragment {

	private static final String TAG = "Menu";

	/**
	 * Found in the host activity in onActivityCreated; selectItem closes it on every call,
	 * including repeated taps on the current row.
	 */
	private DrawerLayout mDrawerLayout;

	public final static String HOME_FRAGS_TAG = "HomeFrags";
	public final static String EVENTI_FRAGS_TAG = "EventiFrags";
	public final static String MAPPA_FRAGS_TAG = "MappaFrags";
	public final static String PREFERITI_FRAGS_TAG = "PreferitiFrags";
	public final static String SETTINGS_FRAGS_TAG = "SettingsFrags";

	private int selectedItem = 0;
	/**
	 * View id of the selected menu row, or 0 before any selection; Android resource ids are never
	 * 0, so 0 cannot collide with a row.
	 */
	int current;

	/**
	 * All five stacks are created in onActivityCreated, so these fields and their getters are null
	 * before then; each stack starts with its section's root fragment and title.
	 */
	FragmentStack homefrags;
	FragmentStack mappafrags;
	FragmentStack eventifrags;
	FragmentStack preferfrags;
	FragmentStack settingsfrags;

	/**
	 * Returns the menu held by MainActivity, or null for any other host, so callers that chain on
	 * the result need a MainActivity host.
	 */
	public static Menu getInstance(Activity act) {
		if (act instanceof MainActivity) {
			return ((MainActivity) act).getMenuFragment();
		}
		return null;
	}

	/**
	 * on create view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_fragment, null);
	}

	/**
	 * on created callback
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View menu = getView();
		mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.maindrawer);
		// All five rows share the same handler: the clicked view's id is the section key passed to
		// selectItem, and highligth later takes that view's parent as the row.
		menu.findViewById(R.id.home_page).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(v.getId());
			}
		});
		menu.findViewById(R.id.eventi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(v.getId());
			}
		});
		menu.findViewById(R.id.mappa).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(v.getId());
			}
		});
		menu.findViewById(R.id.preferiti).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(v.getId());
			}
		});
		menu.findViewById(R.id.settings).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(v.getId());
			}
		});
		
		// New stacks are built on every call, including after a recreation, so these stack objects
		// start over from their roots each time.
		homefrags = new FragmentStack(new Home(), getResources().getString(R.string.app_name));
		eventifrags = new FragmentStack(new Eventi(), getResources().getString(R.string.lbl_eventi));
		mappafrags = new FragmentStack(new MapFragment(), getResources().getString(R.string.lbl_menu_mappa));
		preferfrags = new FragmentStack(new Preferiti(), getResources().getString(R.string.lbl_menu_preferiti));
		settingsfrags = new FragmentStack(new Settings(), getResources().getString(R.string.lbl_menu_settings));
		current = 0;
		// After a recreation the home root is put in place with replace, whatever section was
		// showing before. current is set first, so the highlight is done inline here: highligth
		// would skip it because pViewId would equal current.
		if (savedInstanceState != null) {
			current = R.id.home_page ;
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			    fragmentManager.beginTransaction()
					 	   .replace(R.id.content_frame, homefrags.peek())
						   .commit();
			
			ViewGroup vc = (ViewGroup) menu.findViewById(current).getParent();
			vc.findViewWithTag("tsc_menu_item_image").setVisibility(View.GONE);
			vc.findViewWithTag("tsc_menu_item_image_selected").setVisibility(View.VISIBLE);
			((CustomTextView) vc.findViewWithTag("tsc_menu_item_txt"))
					.setTextColor(getActivity().getResources().getColor(
							R.color.bluebackgroud));

		} else {
			// First launch: current is 0, so selectItem matches no remove case and only adds and
			// shows home.
			selectItem(R.id.home_page);
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/** Swaps fragments in the main content view */
	private void selectItem(int pItemId) {

		Log.d(TAG, "selected: "+this.getResources().getResourceName(pItemId));
		MainActivity activity = (MainActivity) getActivity();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		mDrawerLayout.closeDrawers();

		// if new item selected is equal to current item
		// go alla (sub)root of BACK STACK
		if (pItemId == this.current) {
			// Tapping the current row returns early without touching the highlight or current;
			// only home also resets the action bar title.
			switch (this.current) {
			case R.id.home_page:
				homefrags.empty(activity);
				activity.setActionBarTitle(activity.getString(R.string.apptitle));
				return;
			case R.id.eventi:
				eventifrags.empty(activity);
				return;
			case R.id.mappa:
				mappafrags.empty(activity);
				return;
			case R.id.preferiti:
				preferfrags.empty(activity);
				return;
			case R.id.settings:
				settingsfrags.empty(activity);
				return;
			}
		}

		// remove the fragment of the section being left
		switch (this.current) { 
		// The old section's top fragment is removed in its own committed transaction before the
		// new section's add and show, so the old top leaves content_frame ahead of the new one;
		// with current 0 no case matches.
		case R.id.home_page:
			getActivity().getSupportFragmentManager().beginTransaction().remove( homefrags.peek() ).commit();
			Log.d("TSC", "selectItem hide: " + homefrags.peek().toString());
			break;
		case R.id.eventi:
			getActivity().getSupportFragmentManager().beginTransaction().remove( eventifrags.peek() ).commit();
			break;
		case R.id.mappa:
			getActivity().getSupportFragmentManager().beginTransaction().remove( mappafrags.peek() ).commit();
			break;
		case R.id.preferiti:
			getActivity().getSupportFragmentManager().beginTransaction().remove( preferfrags.peek() ).commit();
			break;
		case R.id.settings:
			getActivity().getSupportFragmentManager().beginTransaction().remove( settingsfrags.peek() ).commit();
			break;
		}

		// Each case sets the title and custom bar, adds the stack's top fragment if it is not
		// added yet, shows it, and sends a Stats event; settings sends none.
		switch (pItemId) {
		case R.id.home_page:
			// lato finale, deve avere il titolo corretto(potrei essere li tramite onBack o altro..)
			if (homefrags.isTop()) { 
				activity.setActionBarTitle(activity.getString(R.string.apptitle));
			} else { 
				activity.setActionBarTitle(homefrags.getTitle());
			}
			activity.setCustomActionBar(0);
			if ( ! homefrags.peek().isAdded() ) {
				fragmentManager.beginTransaction()
				   .add(R.id.content_frame, homefrags.peek())
				   .commit();
			}
			fragmentManager.beginTransaction()
				   .show(homefrags.peek())
				   .commit();
			Stats.getInstance().sendBrowse1();
			break;
		case R.id.eventi:
			// Root on top gets the fixed section label; deeper entries get the stack's getTitle().
			if (eventifrags.isTop()) { 
				activity.setActionBarTitle(activity.getString(R.string.lbl_eventi));
			} else {
				activity.getSupportActionBar().setTitle(eventifrags.getTitle());
			}
			activity.setCustomActionBar(0);
			if ( ! eventifrags.peek().isAdded() ) {
				fragmentManager.beginTransaction()
						   .add(R.id.content_frame, eventifrags.peek())
						   .commit();
			}
			fragmentManager.beginTransaction()
					   .show(eventifrags.peek())
					   .commit();
			Stats.getInstance().sendEventi(null);
			break;
		case R.id.mappa:
			activity.setActionBarTitle(activity.getString(R.string.lbl_menu_mappa));
			if ( ! mappafrags.peek().isAdded() ) {
				fragmentManager.beginTransaction()
						   .add(R.id.content_frame, mappafrags.peek())
						   .commit();
			}
			fragmentManager.beginTransaction()
					   .show(mappafrags.peek())
					   .commit();
			// The cast to MapFragment only holds while the stack root is on top, so the search bar
			// is set up only then; deeper entries get a plain bar.
			if (mappafrags.isTop()) {
				activity.setCustomActionBar(R.layout.custombar_textview);
				MapFragment mapFrag = (MapFragment) mappafrags.peek();
				mapFrag.setupSearchListener();
			} else {
				activity.setCustomActionBar(0);
			}
			Stats.getInstance().sendMappa();
			break;
		case R.id.preferiti:
			// As with the map, the cast to Preferiti and the delete listener with the
			// custombar_pref bar apply only while the root is on top.
			if (preferfrags.isTop()) {
				activity.setActionBarTitle(activity.getString(R.string.lbl_menu_preferiti));
				activity.setCustomActionBar(R.layout.custombar_pref);
				Preferiti prefFrag = (Preferiti) preferfrags.peek();
				prefFrag.setupDeleteListener();
			} else {
				activity.setActionBarTitle(preferfrags.getTitle());
				activity.setCustomActionBar(0);
			}
			if ( ! preferfrags.peek().isAdded() ) {
				fragmentManager.beginTransaction()
						   .add(R.id.content_frame, preferfrags.peek())
						   .commit();
			}
			fragmentManager.beginTransaction()
					   .show(preferfrags.peek())
					   .commit();
			Stats.getInstance().sendPreferiti();
			break;
		case R.id.settings:
			activity.setActionBarTitle(activity.getString(R.string.lbl_menu_settings));
			activity.setCustomActionBar(0);
			if ( ! settingsfrags.peek().isAdded() ) {
				fragmentManager.beginTransaction()
						   .add(R.id.content_frame, settingsfrags.peek())
						   .commit();
			}
			fragmentManager.beginTransaction()
					   .show(settingsfrags.peek())
					   .commit();
			break;
		default:
			break;
		}
		
		// highligth compares against the old current, so it must run before current is updated.
		highligth(pItemId);
		current = pItemId;
		Log.d(TAG, "current: "+this.getResources().getResourceName(current));
	}
	
	/**
	 * Restores the normal look of the current menu item and marks pViewId as
	 * selected, if they differ
	 * 
	 * @param pViewId
	 */
	private void highligth(int pViewId) {
		// Example: moving from eventi to mappa restores the eventi row (plain icon,
		// menu_text_color) and marks the mappa row (selected icon, bluebackgroud); equal ids
		// change nothing.
		if (pViewId != current) {
			Context context = getActivity();
			if ( current != 0 ) {
				// Each row's clickable view sits in a parent that also holds the views tagged
				// tsc_menu_item_image, tsc_menu_item_image_selected and tsc_menu_item_txt.
				ViewGroup vc = (ViewGroup) getView().findViewById(current).getParent();
				vc.findViewWithTag("tsc_menu_item_image").setVisibility(View.VISIBLE);
				vc.findViewWithTag("tsc_menu_item_image_selected").setVisibility(View.GONE);
				((CustomTextView) vc.findViewWithTag("tsc_menu_item_txt"))
						.setTextColor( context.getResources().getColor(R.color.menu_text_color));
			}
			if ( pViewId != 0 ) {
				ViewGroup vg = (ViewGroup) getView().findViewById(pViewId).getParent();
				vg.findViewWithTag("tsc_menu_item_image").setVisibility(View.GONE);
				vg.findViewWithTag("tsc_menu_item_image_selected").setVisibility(View.VISIBLE);
				((CustomTextView) vg.findViewWithTag("tsc_menu_item_txt"))
						.setTextColor(context.getResources().getColor(
								R.color.bluebackgroud));
			}
		}
	}

	/**
	 * The string literals match the *_FRAGS_TAG constants; null or any other tag gives null.
	 */
	public FragmentStack getStackByTag(String tag) {
		FragmentStack fragmentStack = null;
	    if ( tag != null  ) {
			if ("EventiFrags".equals(tag)) {
				fragmentStack = this.eventifrags;
			} else if ("HomeFrags".equals(tag)) {
				fragmentStack = this.homefrags;
			} else if ("MappaFrags".equals(tag)) {
				fragmentStack = this.mappafrags;
			} else if ("PreferitiFrags".equals(tag)) {
				fragmentStack = this.preferfrags;
			} else if ("SettingsFrags".equals(tag)) {
				fragmentStack = this.settingsfrags;
			}
	    }
	    return fragmentStack;
	}

	public int getCurrent() {
		return current;
	}
	
	public FragmentStack getHomefrags() {
		return homefrags;
	}

	public FragmentStack getEventifrags() {
		return eventifrags;
	}

	public FragmentStack getMappafrags() {
		return mappafrags;
	}

	public FragmentStack getPreferfrags() {
		return preferfrags;
	}

	public FragmentStack getSettingsfrags() {
		return settingsfrags;
	}

}
