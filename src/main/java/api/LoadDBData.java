/*
 * Loads one page of cached open-data rows for a category off the UI thread. doInBackground first
 * refreshes the category through DataRefresher when it is stale, then reads the page through
 * DbApi, and onPostExecute passes the list to the DBDelegate. The progress bar in view is visible
 * during the work. The activity must be a MainActivity, because it is cast to one for DbApi.
 */
package api;

import activities.MainActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.ODResult;
import models.SortObject;

public class LoadDBData extends AsyncTask<Long, Void, List<ODResult>> {
	private final Activity 	context;
	private final String 		code;
	/**
	 * Page size passed as the query limit; it is 25 unless a constructor or setResultsReturned,
	 * called before execute, changes it.
	 */
	private int					ps = 25;
	private final View 			view;
	private final DBDelegate 	meth;
	/**
	 * A null location makes DbApi measure distances from the activity's last known location.
	 */
	LatLng 						loc = null;
	SortObject.SORTTYPE 		sort;

	// Constructor
	public LoadDBData(View v, Activity c, DBDelegate m, String cd) {
		view 	= v;
		meth 	= m;
		context = c;
		code 	= cd;
		ps 		= 25;
	}
	
	public LoadDBData(View v, Activity c, DBDelegate m, String cd,int ps) {
		view 	= v;
		meth 	= m;
		context = c;
		code 	= cd;
		this.ps	= ps;
	}
	
	public LoadDBData(View v, Activity c, DBDelegate m, String cd, LatLng ltn, SortObject.SORTTYPE st) {
		view 	= v;
		meth 	= m;
		context = c;
		code 	= cd;
		loc 	= ltn;
		sort	= st;
		ps 		= 25;
	}
	
	public LoadDBData(View v, Activity c, DBDelegate m, String cd, LatLng ltn, SortObject.SORTTYPE st, int ps) {
		view 	= v;
		meth 	= m;
		context = c;
		code 	= cd;
		loc 	= ltn;
		sort	= st;
		this.ps = ps; 
	}

	// number of results returned per query
	public void setResultsReturned(int n)
	{	ps = n;	}
	
	@Override
	protected void onPreExecute() {
		view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
	}

	@Override
	protected List<ODResult> doInBackground(Long... startAt) {
		if (!DataRefresher.getInstance(context).isUpToDate(code)) {
			DataRefresher.getInstance(context).process(code);
		}
		List<ODResult> items;
		// With no sort the newest rows come first by id; BUS always sorts by name, whatever sort
		// was asked; other codes use DbApi's location-aware query.
		if(sort==null) items = DbApi.getInstance((MainActivity) context).queryForCode(code, startAt[0], ps);
		else if("BUS".equals(code))items= DbApi.getInstance((MainActivity) context).queryForCodeWithNameSort(code, startAt[0], ps);
		else items = DbApi.getInstance((MainActivity) context).queryForCodeWithLocationSort(code, startAt[0], ps, loc, sort);
		return items;
	}

	@Override
	protected void onPostExecute(List<ODResult> items) {
		view.findViewById(R.id.progressBar).setVisibility(View.GONE);
		meth.loadAdapter(items);
	}
	
	public interface DBDelegate
	{	void loadAdapter(List<ODResult> items);	}
}
