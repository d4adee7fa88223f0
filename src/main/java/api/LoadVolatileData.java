/*
 * Runs one VolatileApi query off the UI thread and hands the resulting WSResult list to the
 * DBDelegate, with the progress bar in view visible while it runs. The first execute argument
 * selects the method; location, page, search text, sort and page size come from fields set by the
 * constructors.
 */
package api;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import it.seat.smartcity.torino.R;

import java.util.List;

import models.SortObject;
import models.WSResult;

public class LoadVolatileData extends AsyncTask<VolatileApi.Methods, Void, List<WSResult>> {

	private final Activity	context ;
	private final View		view 	;
	/**
	 * Page number sent to VolatileApi; constructors without a page argument use 1.
	 */
	private final int		page		;
	/**
	 * Page size; it is 25 unless setResultsReturned changes it before execute.
	 */
	private int 			ps	= 25;
	private final DBDelegate meth	;
	LatLng loc 		;	
	/**
	 * Constructors without a sort argument use DISTANCE; loc and what stay null unless passed.
	 */
	SortObject.SORTTYPE sort	;
	
	String what     ;
	
	public LoadVolatileData(View v, Activity c, DBDelegate m) {
		view = v;
		meth = m;
		context = c;
		this.sort=SortObject.SORTTYPE.DISTANCE;
		this.page=1;
		this.ps =25;
	}
	public LoadVolatileData(View v, Activity c, DBDelegate m,int pg) {
		view = v;
		meth = m;
		context = c;
		this.sort=SortObject.SORTTYPE.DISTANCE;
		this.page=pg;
		this.ps =25;
	}
	
	public LoadVolatileData(View v, Activity c, DBDelegate m,LatLng ltn,String what,SortObject.SORTTYPE st,int pg) {
		view = v;
		meth = m;
		context = c;
		this.loc=ltn;
		this.sort=st;
		this.page=pg;
		this.what=what;
		this.ps =25;
	}
	
	public LoadVolatileData(View v, Activity c, DBDelegate m,LatLng ltn,SortObject.SORTTYPE st) {
		view = v;
		meth = m;
		context = c;
		this.loc=ltn;
		this.sort=st;
		this.page=1;
		this.ps =25;
	}
	
	public LoadVolatileData(View v, Activity c, DBDelegate m,LatLng ltn,SortObject.SORTTYPE st,int pg) {
		view = v;
		meth = m;
		context = c;
		this.loc=ltn;
		this.sort=st;
		this.page=pg;
		this.ps =25;
	}

	// number of results returned per query
	public void setResultsReturned(int n)
	{	ps = n;	}

	@Override
	protected void onPreExecute() {
		view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
	}

	@Override
	protected List<WSResult> doInBackground(VolatileApi.Methods ... params) {
		return VolatileApi.getInstance(context).selector(params[0], loc, page, what, sort, ps);
	}

	@Override
	protected void onPostExecute(List<WSResult> res) {
		view.findViewById(R.id.progressBar).setVisibility(View.GONE);
		meth.loadAdapterWs(res);
	}
	
	public interface DBDelegate
	{	void loadAdapterWs(List<WSResult> res);	}
}
