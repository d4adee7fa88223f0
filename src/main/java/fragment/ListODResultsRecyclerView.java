/*
 * Shows results for one tag in a RecyclerView, loaded by LoadDBData. onActivityCreated restores
 * tag and category, picks a sort type from the tag, logs a stats event and starts the first load.
 * LoadDBData then calls back loadAdapter, which appends rows and posts the whole dataset as a
 * BusODList on the EventBus. A SortObject posted on the EventBus while the fragment is started
 * replaces the adapter with an empty one and reloads with that object's location and sort.
 */
package fragment;

import adapters.OdAdapterRecycler;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import api.LoadDBData;
import api.Stats;

import custom.GeocodingAutomplete;

import de.greenrobot.event.EventBus;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.BusODList;
import models.ODResult;
import models.SortObject;

public class ListODResultsRecyclerView extends Fragment implements LoadDBData.DBDelegate {

	private static final String TAG = "ListODResultsRecyclerView";
	/**
	 * Tag string passed to the adapter and to LoadDBData, and compared with "BUS", "ITI" and
	 * "TTC"; it is saved as "code" and, if still null after restore, taken from getTag().
	 */
	String localTag;
	String category;

	private RecyclerView mRecyclerView;
	// The RecyclerView.LayoutManager we are using for managing the displayed
	// list
	private RecyclerView.LayoutManager mLayoutManager;

	private OdAdapterRecycler adapter;

	SortObject sort;
	private View footerview;
	private LinearLayout searchcontainer;
	private View parkingFooterView;
	private View museiFooterView;

	/**
	 * Code and category are stored in fields, not in arguments; onSaveInstanceState keeps them for
	 * an instance the system builds again. When code is null, onActivityCreated falls back to the
	 * fragment's own tag.
	 */
	public static ListODResultsRecyclerView newInstance(String code,
			String category) {
		ListODResultsRecyclerView listODResults = new ListODResultsRecyclerView();
		listODResults.localTag = code;
		listODResults.category = category;
		return listODResults;
	}

	public static ListODResultsRecyclerView newInstance(String code) {
		return newInstance(code, null);
	}

	public static ListODResultsRecyclerView newInstance() {
		return newInstance(null, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("code", localTag);
		outState.putString("category", category);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus on the main thread for each posted SortObject, but only between onStart
	 * and onStop, since registration is limited to that span. A new empty adapter is set first so
	 * rows from the earlier load are not mixed with the re-sorted ones.
	 */
	public void onEventMainThread(SortObject item) {
		sort = item;
		Log.d("TSC", "onEventMainThread:SortObject " + item);
		Util.searchClose(getActivity(), searchcontainer);
        adapter = new OdAdapterRecycler(getActivity(),
                new ArrayList<ODResult>(), localTag,mRecyclerView
                );
        mRecyclerView.setAdapter(adapter);
        new LoadDBData(this.getView(), getActivity(), this,getLocalTag(),
			item.getLocation(), item.getSort(), 1000).execute(0L);
	}

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listresults_recycler, null);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		footerview = LayoutInflater.from(getActivity()).inflate(
				R.layout.morefooter, null);
		footerview.setTag(0);

		// Restore must run before the adapter below is built, since the adapter receives localTag.
		if (savedInstanceState != null) {
			localTag = savedInstanceState.getString("code");
			category = savedInstanceState.getString("category");
		}
		if (this.localTag == null) {
			this.localTag =  getTag();
		}
          mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_list);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new OdAdapterRecycler(getActivity(),
                new ArrayList<ODResult>(), localTag,mRecyclerView
                );

		boolean isSindone = false;
		if (category != null && "sindone".equals(category)) {
			isSindone = true;
		}

		boolean isBUS = false;
		String tag = getLocalTag();
		if (tag != null && "BUS".equals(tag)) {
			isBUS = true;
		}

		boolean isITI = false;
		if (tag != null && "ITI".equals(tag)) {
			isITI = true;
		}

		boolean isTTC = false;
		if (tag != null && "TTC".equals(tag)) {
			isTTC = true;
		}

		// For example, a tag of "BUS" sorts by NAME; any other tag, including null, sorts by
		// DISTANCE.
		final SortObject.SORTTYPE sorttype;
		if (isBUS) {
			sorttype = SortObject.SORTTYPE.NAME;
		} else {
			sorttype = SortObject.SORTTYPE.DISTANCE;
		}

		Log.d("TSC", "ListODResults onCreateView");

		// Sindone listings are logged by tag; all others go through sendODTextListing with false,
		// while onHiddenChanged sends true when the list is shown again.
		if (isSindone)
			Stats.getInstance().sendSindoneItemByTag(tag);
		else
			Stats.getInstance().sendODTextListing(
					tag, false);

		 // The first load has no location; its result reaches loadAdapter through the DBDelegate
		 // callback.
		 new LoadDBData(view, getActivity(), this,tag,
			null, sorttype, 1000).execute(0L);

		// ITI and BUS lists hide the control that opens the search panel.
		if (isITI || isBUS) {
			View searchOpener = view
					.findViewById(R.id.searchviewopener);
			searchOpener.setVisibility(View.GONE);
		}

		searchcontainer = (LinearLayout) view.findViewById(R.id.searchpanel);
		GeocodingAutomplete autoCompView = (GeocodingAutomplete) view
				.findViewById(R.id.autoareasearch);
		RadioGroup orderselection = (RadioGroup) view
				.findViewById(R.id.orderselection);
		// The autocomplete view listens to the order radio group, so a change of order goes to it.
		orderselection.setOnCheckedChangeListener(autoCompView);
		Util.searchSetup(getActivity(), view, searchcontainer);

		mRecyclerView.setAdapter(adapter);

		if (isTTC) {
			 museiFooterView = LayoutInflater.from(getActivity())
			 .inflate(R.layout.museifooter, null, false);
		}
	}

	private void addFooterMusei() {
		List<ODResult> items = new ArrayList<ODResult>();
		ODResult item = new ODResult();
		item.setIsFooter(true);
		items.add(item);
        adapter.addData(items);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Results that arrive after the view is gone are dropped. Items are appended, so a second call
	 * adds to the rows already shown; the posted BusODList carries the full dataset, not just this
	 * batch.
	 */
	@Override
	public void loadAdapter(List<ODResult> items) {
		View view = getView();
		if (view != null) {
			// Up to API 18 the footer is visible only when the batch size is a multiple of 25 (for
			// example 50 but not 30), and the adapter is set again on the RecyclerView.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				footerview.setVisibility(View.GONE);
				if (items.size() % 25 == 0) {
					footerview.setVisibility(View.VISIBLE);
				}
                mRecyclerView.setAdapter(adapter);
			}
            adapter.addData(items);

            EventBus.getDefault().post(
                    new BusODList(getLocalTag(),adapter.getDataset()));
			Log.d("TSC", "LoadDBData: item loaded " + adapter.getItemCount());
		}
	}

    public String getLocalTag() {
        return localTag;
    }

    /**
     * When the fragment becomes visible again, the listing is logged with true.
     */
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Stats.getInstance().sendODTextListing(
					getLocalTag(), true);
		}
	}

}
