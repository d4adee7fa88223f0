/*
 * Shows the stored favourites in a sticky-header list sorted by category, and lets the user either
 * open one or pick several for deletion. Taps go through onItemClick, which acts differently
 * depending on deleteMode. The trash button in the action bar turns that mode on, and a second
 * press deletes the picked items and reloads the list. deleteMode, selectedPref and the adapter
 * are shared by the list click handler and both action bar listeners, so the adapter's mode must
 * be changed in step with deleteMode.
 */
package fragment;

import activities.MainActivity;

import adapters.PinnedPreferitiAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import helper.OrmHelper;

import it.seat.smartcity.torino.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Preferiti extends Fragment implements AdapterView.OnItemClickListener {

	private PinnedPreferitiAdapter adapter;
	/**
	 * True while taps select items for deletion instead of opening them; every change is passed on
	 * to the adapter through changeMode.
	 */
	private boolean deleteMode;
	/**
	 * Items picked in delete mode; replaced with a new empty list when delete mode is left through
	 * save or cancel.
	 */
	private List<models.Preferiti> selectedPref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_pinnedcategories, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		List<models.Preferiti> items = loadData();
		adapter = new PinnedPreferitiAdapter(getActivity(), items);
		((StickyListHeadersListView)view.findViewById(R.id.list)).setAdapter(adapter);
		((StickyListHeadersListView)view.findViewById(R.id.list)).setOnItemClickListener(this);
		
		deleteMode = false;
		selectedPref = new ArrayList<models.Preferiti>();
		setupDeleteListener();
	}
	
	/**
	 * Reads every favourite row through the ORM helper. If the query throws, the exception is
	 * logged and null is returned without sorting.
	 */
	private List<models.Preferiti> loadData() {
		List<models.Preferiti> items = null;
		try {
			items = OrmHelper.getInstance(getActivity()).getPreferiti().queryForAll();
			// Sorting by category puts items of one category next to each other, so categories B,
			// A, B become A, B, B. Collections.sort is stable, so items within one category keep
			// their query order.
			Collections.sort(items,new Comparator<models.Preferiti>(){ 
				public int compare(models.Preferiti lhs, models.Preferiti rhs) {
					return lhs.getCategory().compareTo(rhs.getCategory());
				}
			});
		} catch (SQLException e) {
			Log.e("TSC","SQL exception: ",e);
		}
		return items;
	}

	/** when the fragment is shown again, exit from delete mode and reload the data.*/
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only reacts when the fragment becomes visible; hiding it changes nothing.
		if (!hidden) {
			deleteMode = false;
			adapter.changeMode(deleteMode);
			adapter.loadData(loadData());
			// The custom action bar is set again each time this fragment is shown, and its button
			// listeners are wired again with it.
			setupDeleteListener();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		models.Preferiti item = adapter.getItem(position);
		if (deleteMode) {
			// Relies on the model's equals, so a second tap on the same item takes it out of the
			// selection and resets its checkbox image.
			if (!selectedPref.contains(item)) {
				((ImageView) v.findViewById(R.id.delete_check)).setImageResource(R.drawable.btn_checkbox_selected);
				selectedPref.add(item);
			} else {
				((ImageView) v.findViewById(R.id.delete_check)).setImageResource(R.drawable.btn_checkbox_normal);
				selectedPref.remove(item);
			}
		} else {
			// The detail screen is chosen by which field is set. A non-null use opens
			// DetailWSResult with the use and id. Otherwise a non-null event opens DetailEvent.
			// Otherwise DetailODResult gets the code and id.
			if (item.getUse() != null) {
				// The detail arguments are set on the favourites stack after the push, which is
				// tagged PreferitiFrags and titled with the item title.
				Menu.getInstance(getActivity()).getPreferfrags().push((MainActivity) getActivity(), new DetailWSResult(), "PreferitiFrags",item.getTitle());
				Menu.getInstance(getActivity()).getPreferfrags().setUse(item.getUse());
				Menu.getInstance(getActivity()).getPreferfrags().setArg("id", item.getDetailid());
			} else if (item.getEvent()!=null) {
				Menu.getInstance(getActivity()).getPreferfrags().push((MainActivity) getActivity(), new DetailEvent(), "PreferitiFrags",item.getTitle());
				Menu.getInstance(getActivity()).getPreferfrags().setEvent(item.getEvent());
			} else {
				Menu.getInstance(getActivity()).getPreferfrags().push((MainActivity) getActivity(), new DetailODResult(), "PreferitiFrags",item.getTitle());
				Menu.getInstance(getActivity()).getPreferfrags().setArg("code", item.getCode());
				Menu.getInstance(getActivity()).getPreferfrags().setArg("id", item.getDetailid());
			}
		}
	}
	
	/** setup the delete listener in the action bar */
	public void setupDeleteListener() {
		// getActivity returns null while the fragment is detached, and in that case no action bar
		// is set up.
		final MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			// Both buttons are looked up in the freshly set layout and wired right after it.
			activity.setCustomActionBar(R.layout.custombar_pref);
			activity.getCustomActionBarView().findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final MainActivity activity = (MainActivity) getActivity();
					// The first press enters delete mode, shows cancel and swaps the trash icon
					// for a save icon. The second press deletes the selection, restores the trash
					// icon, hides cancel and starts an empty selection.
					if (!deleteMode) {
						activity.getCustomActionBarView().findViewById(R.id.cancel_delete).setVisibility(View.VISIBLE);
						((ImageView)activity.getCustomActionBarView().findViewById(R.id.delete)).setImageResource(R.drawable.ic_save);
						deleteMode = true;
						adapter.changeMode(deleteMode);
					} 
					else 
					{
						// Deletion runs before selectedPref is replaced, because deleteSelected
						// reads that list.
						deleteSelected();
						activity.getCustomActionBarView().findViewById(R.id.cancel_delete).setVisibility(View.INVISIBLE);
						((ImageView)activity.getCustomActionBarView().findViewById(R.id.delete)).setImageResource(R.drawable.ic_trash);
						selectedPref = new ArrayList<models.Preferiti>();
						deleteMode = false;
						adapter.changeMode(deleteMode);
					}
				}
			});
			// Cancel leaves delete mode like the second press on the delete button, but deletes
			// nothing.
			activity.getCustomActionBarView().findViewById(R.id.cancel_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final MainActivity activity = (MainActivity) getActivity();
					activity.getCustomActionBarView().findViewById(R.id.cancel_delete).setVisibility(View.INVISIBLE);
					((ImageView)activity.getCustomActionBarView().findViewById(R.id.delete)).setImageResource(R.drawable.ic_trash);
					selectedPref = new ArrayList<models.Preferiti>();
					deleteMode = false;
					adapter.changeMode(deleteMode);
				}
			});
		}
	}

	/** delete all selected items */
	private void deleteSelected() {
		if (selectedPref != null) {
			for (models.Preferiti curPref : selectedPref) {
				// Each row is deleted in its own try, so a failed delete is logged and the
				// remaining rows are still deleted.
				try {
					OrmHelper.getInstance(getActivity()).getPreferiti().delete(curPref);
				} catch (SQLException e) {
					Log.e("TSC","SQL exception: ",e);
				}
			}
		}
		// Reloads from the database so deleted rows disappear and the list stays sorted.
		adapter.loadData(loadData());
	}

}
