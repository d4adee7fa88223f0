/*
 * Lists results in a ListView, fetched page by page through LoadVolatileData, whose callback
 * loadAdapterWs appends each batch and posts the full list as a BusWSList on the EventBus. The
 * request method comes from the home stack of Menu; the CERCA_AZIENDE and CERCA_PRIVATI methods
 * also need a search term and a position from the fragment arguments. A footer asks for the next
 * page of 25, and a SortObject from the EventBus restarts the search with a new location and
 * order. A tap on a row, or on an item's view or route action, pushes a detail fragment onto the
 * HomeFrags stack, while its phone action opens the dialer.
 */
package fragment;

import activities.MainActivity;

import adapters.WSAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import api.LoadVolatileData;
import api.Stats;
import api.VolatileApi;

import com.google.android.gms.maps.model.LatLng;

import custom.GeocodingAutomplete;

import de.greenrobot.event.EventBus;

import helper.Util;

import it.seat.smartcity.torino.R;

import java.util.ArrayList;
import java.util.List;

import models.ACResult;
import models.BusWSList;
import models.SortObject;
import models.WSPhone;
import models.WSResult;

public class ListWSResults extends Fragment implements
        AdapterView.OnItemClickListener, LoadVolatileData.DBDelegate, WSAdapter.OnMobileTopListener {

	LinearLayout searchcontainer;
	
	private List<WSResult> items = new ArrayList<WSResult>();
	private WSAdapter adapter;
	/**
	 * Identifies this list in the posted BusWSList; set by newInstance or, when null, taken from
	 * getTag().
	 */
	String localTag;
	String code;
	String what;
	SortObject sort;
	private View footerview;
	/**
	 * Request method read from Menu's home stack in onActivityCreated; every later request and the
	 * stats calls reuse it.
	 */
	VolatileApi.Methods use;
	ACResult location;


    public static ListWSResults newInstance(String tag) {
    	ListWSResults fragment = new ListWSResults();
    	fragment.localTag = tag;
        return fragment;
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
	 * Delivered by EventBus on the main thread while the fragment is started. The adapter is given
	 * an empty list before the new request so the re-sorted results start over.
	 */
	public void onEventMainThread(SortObject sort){
		 this.sort = sort;
			Log.d("TSC","onEventMainThread:SortObject "+sort);
			Util.searchClose(getActivity(), searchcontainer);
			
			adapter.loadData(new ArrayList<WSResult>());
			if (use.equals(VolatileApi.Methods.CERCA_AZIENDE)
       			 || use.equals(VolatileApi.Methods.CERCA_PRIVATI)) {
				 what = getArguments().getString("what");    				
    			// Search methods restart from page 1 with the term from the arguments; other
    			// methods use the constructor without a term or page.
    			new LoadVolatileData(this.getView(),getActivity(),this, sort.getLocation(), what, sort.getSort(), 1).execute(new VolatileApi.Methods[]{use});		
    		} else {
    			new LoadVolatileData(this.getView(),getActivity(), this,sort.getLocation(),sort.getSort()).execute(new VolatileApi.Methods[]{use});		
    		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listresults, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = this.getView();

		footerview = LayoutInflater.from(getActivity()).inflate(
				R.layout.morefooter, null);
		if (localTag == null)
			localTag = this.getTag();
		Log.d("TSC", "ListWSResults onCreateView");

		// Up to API 18 the footer is attached once here and kept hidden, and loadAdapterWs then
		// only toggles its visibility. Newer versions attach and detach it in loadAdapterWs
		// instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ListView list = ((ListView) view.findViewById(R.id.list));
			list.addFooterView(footerview);
			footerview.setVisibility(View.GONE);
		}

		adapter = new WSAdapter(getActivity(), items = new ArrayList<WSResult>());
        adapter.setListener(this);
		((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
		((ListView) view.findViewById(R.id.list))
				.setOnItemClickListener(this);
		Menu menu = Menu.getInstance(getActivity());
		use = menu.getHomefrags().getUse();
		Stats.getInstance().sendWSTextListing(use, false);
		 // Search methods start from the lat and lon in the arguments, with distance order and
		 // page 1, and keep that SortObject for the footer's later pages; other methods start with
		 // no location and no sort.
		 if (use.equals(VolatileApi.Methods.CERCA_AZIENDE)
				 || use.equals(VolatileApi.Methods.CERCA_PRIVATI)) {
			 what = getArguments().getString("what");
			 LatLng mLastLocation = new LatLng(getArguments().getDouble("lat"),
						getArguments().getDouble("lon"));
			 sort = new SortObject(mLastLocation, SortObject.SORTTYPE.DISTANCE);
		 
			 new LoadVolatileData(view,getActivity(), this,mLastLocation,what, SortObject.SORTTYPE.DISTANCE, 1).execute(new VolatileApi.Methods[]{use});		
		 } else {
			 new LoadVolatileData(view,getActivity(), this).execute(new VolatileApi.Methods[]{use});
		 }
		

		searchcontainer = (LinearLayout) view.findViewById(R.id.searchpanel);
		GeocodingAutomplete autoCompView = (GeocodingAutomplete) view.findViewById(R.id.autoareasearch);
		RadioGroup orderselection = (RadioGroup) view.findViewById(R.id.orderselection);
		orderselection.setOnCheckedChangeListener(autoCompView);
		Util.searchSetup(getActivity(), view, searchcontainer);
		
		 
		 footerview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View view = getView();
					int count = ((ListView) view.findViewById(R.id.list)).getAdapter().getCount();
					// Pages are 1-based and hold 25 rows: with 50 rows shown, 50 / 25 + 1 = 3 is
					// requested.
					int page = count / 25 + 1;
					Log.d("TSC", "requesting page: " + page + " (" + page*25 + ")");
					 // With a sort set, later pages keep its location and order.
					 if (sort != null) {
						 if (use.equals(VolatileApi.Methods.CERCA_AZIENDE)
				       			 || use.equals(VolatileApi.Methods.CERCA_PRIVATI)) {
						new LoadVolatileData(view,getActivity(),ListWSResults.this,sort.getLocation(),what, sort.getSort(), page).execute(new VolatileApi.Methods[]{use});
						 }else
						 {
							new LoadVolatileData(view,getActivity(), ListWSResults.this, sort.getLocation(), sort.getSort(), page).execute(new VolatileApi.Methods[]{use}); 
						 }
					 }
					else {
						 if (use.equals(VolatileApi.Methods.CERCA_AZIENDE)
				       			 || use.equals(VolatileApi.Methods.CERCA_PRIVATI)) {
							 new LoadVolatileData(view,getActivity(),ListWSResults.this,sort.getLocation(),what, sort.getSort(), page).execute(new VolatileApi.Methods[]{use});
						 }else
						 {
							 new LoadVolatileData(view,getActivity(), ListWSResults.this, page).execute(new VolatileApi.Methods[]{use});
						 }
					}
				}
			});

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		View layout = getView();
		WSResult rs = (WSResult) ((ListView) layout.findViewById(R.id.list))
				.getItemAtPosition(position);
		
		// The detail fragment is pushed first and the id is set afterwards on the same HomeFrags
		// stack.
		Menu.getInstance(getActivity())
				.getHomefrags()
				.push((MainActivity) getActivity(),
						new DetailWSResult(), "HomeFrags",
						rs.getName());
		Menu.getInstance(getActivity()).getHomefrags().setArg("id", rs.getId());
	}

	@Override
	public void loadAdapterWs(List<WSResult> items) {

		// A null batch is ignored, and a batch arriving after the view or adapter is gone is
		// dropped.
		if (items == null)
			return;
		Log.d("TSC", "loading: " + items.size() % 25);

		View view = getView();
		if (view != null && adapter!=null) {
			ListView listview = ((ListView) view.findViewById(R.id.list));
			if(listview!=null)
			{
			// Up to API 18, the footer is visible only after a non-empty full page, as below. The
			// adapter is re-set and the selection moves to the last row.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (items.size() != 0 && items.size() % 25 == 0) {
					footerview.setVisibility(View.VISIBLE);
				} else {
					footerview.setVisibility(View.GONE);
				}
				listview.setAdapter(adapter);
				listview.setSelection(adapter.getCount() - 1);
			} else {
				// On newer versions the footer is removed and added back only after a non-empty
				// batch that fills a page: 25 or 50 rows show it, while 0 or 24 do not.
				listview.removeFooterView(footerview);
				
				if (items.size() != 0 && items.size() % 25 == 0) {
					listview.addFooterView(footerview);
				} 
			}
			// Rows are appended, and the BusWSList carries every row loaded so far.
			adapter.addData(items);

			EventBus.getDefault().post(new BusWSList(localTag,adapter.getItems()));
			Log.d("TSC","loadAdapterWs: item loaded "+adapter.getCount());
			}
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			if(!hidden)
    	{
			Stats.getInstance().sendWSTextListing(use, false);
    	}
	}



    @Override
    public void onMobileTopPhone(WSResult result) {
        TelephonyManager manager = (TelephonyManager)    getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = manager.getPhoneType();
		// No dialer is opened on a device without telephony or for a result without phones;
		// otherwise the first phone in the collection's order is dialed. The stats event is sent
		// in every case.
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_NONE:
		break;
		default:
        if (result.getPhones().size() > 0) {
        	WSPhone phone = (WSPhone) (result.getPhones().toArray())[0];
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone.getNumber()));  // number is a String
           getActivity().startActivity(intent);
        }
		}
        Stats.getInstance().sendDetail(Stats.DETAILSTAT.INSERZIONISTA, "CHIAMA_ORA");
    }

    @Override
    public void onMobileTopView(WSResult result) {
        Menu.getInstance(getActivity())
            .getHomefrags()
            .push((MainActivity) getActivity(),
                new DetailWSResult(), "HomeFrags",
                result.getName());
        Menu.getInstance(getActivity()).getHomefrags().setArg("id", result.getId());
    }

    @Override
    public void onMobileTopRoute(WSResult result) {
        // The stack's use is read before the push and written back after it, so the route view
        // runs with the same method as the list.
        VolatileApi.Methods parentUse = Menu.getInstance(getActivity()).getStackByTag("HomeFrags").getUse();
        Menu.getInstance(getActivity())
                .getHomefrags()
                .push((MainActivity) getActivity(),
                        new DetailNavigateMapWs(), "HomeFrags",
                        result.getName());
        Menu.getInstance(getActivity()).getStackByTag("HomeFrags").setArg("id", result.getId());
        Menu.getInstance(getActivity()).getStackByTag("HomeFrags").setUse(parentUse);
        Stats.getInstance().sendDetail(Stats.DETAILSTAT.INSERZIONISTA, "PORTAMI_QUI");
    }
}
