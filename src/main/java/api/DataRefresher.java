/*
 * Keeps the local database copy of one open-data category fresh. Callers test isUpToDate and call
 * process when it is false. process fetches from the XML open-data service, and processRows
 * upserts the rows and writes the Download record that isUpToDate reads back. Pages after the
 * first load in a ScheduleLoad AsyncTask. The static orminstance is set only in getInstance, so
 * instances must be obtained through it.
 */
package api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.j256.ormlite.dao.Dao;

import helper.OrmHelper;
import helper.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.Download;
import models.ODResponse;
import models.ODResult;
import models.Pois;

@EBean
/**
 * 
 * thread class for refreshing data
 * 
 */
public class DataRefresher {
	static OrmHelper orminstance;
	/**
	 * REST client for the open data service
	 */
	@RestService
	ODSeatXmlApi xmlODclient;

	@RestService
	WSSeatXmlApi xmlWSclient;
	
	/**
	 * Each call resets the shared static orminstance and returns a new generated subclass
	 * instance, whose REST clients are built in its init_.
	 */
	public static DataRefresher getInstance(Context context)
	{
		orminstance = OrmHelper.getInstance(context);
		 return DataRefresher_.getInstance_(context);
	}
	
	public boolean isUpToDate(String code) {
		boolean res = false;
		if (code.equals("PRK") || code.equals("QPN") || code.equals("NWS")) {
			// these codes are never considered up to date
			return false;
		}
		
		try {
			// No stored row, or a database error, leaves res false, so the caller refreshes.
			Download downloadFromDb = orminstance.getDowloads().queryForId(code);
			
			if (downloadFromDb != null) {
				Date tf = new Date();
				// The cutoff is 24 hours ago: a Download stamped 23 hours ago is after it and
				// counts as current, while one stamped 25 hours ago does not.
				tf.setTime(tf.getTime() - 1000 * 3600 * 24);
				if (downloadFromDb.getTimestamp().after(tf)) {
					res = true;
				}
			}
		} catch (SQLException e) {
			Log.e("TSC", "DataRefresher run Error", e);
		}
		return res;
		
	}

	public void process(String code) {
		Log.d("TSC", "DataRefresher started: " + code);
		int items = 50, start = 0;
		if (code.equals("ITI")) {
			// details are fetched item by item
			ODResponse res;
			List<ODResult> dresults = new ArrayList<ODResult>();
			try {
				res = xmlODclient.getODAllbyCategoryCode(code, Util.getLanguage());
				if (res == null)
				 return;
			} catch (Exception e1) {
				Log.e("TSC", "network failure", e1);
				return;
			}
			
			// One detail request is made per listed id, and the detail results, not the summary
			// list, are what get stored.
			for (ODResult dresu : res.getResults()) {
				
				dresults.add(xmlODclient.getDetail(Util.getLanguage(), code, dresu.getId()).getResult());
			}
			processRows(code, dresults);
			return;
		}
		ODResponse res;
		try {
			
			// Only the first page, 50 rows from offset 0; ScheduleLoad then continues from the
			// start value taken from res.getNr().
			res = xmlODclient.getODbyCategoryCode(code, start, items, Util.getLanguage());
			if (res == null)
			 return;
		} catch (Exception e1) {
			Log.e("TSC", "network failure", e1);
			return;
		}
			processRows(code, res.getResults());
		new ScheduleLoad(code, res.getNr()).execute();
	}

	private int processRows(String code, List<ODResult> res) {
		int count = 0;
		try {

			Dao<ODResult, Long> dao = orminstance.getODResults();
			for (ODResult result : res) {
				result.setCode(code);
				if (result.getPois() != null && result.getPois().size() > 0) {
					for (Pois p : result.getPois()) {
						p.setResult(result);
						orminstance.getWsPois().createOrUpdate(p);
					}
				}
				dao.createOrUpdate(result);
				count++;

			}
			// Reached only if every row was written. An earlier exception skips this record, so
			// isUpToDate stays false and the next load retries.
			orminstance.getDowloads().createOrUpdate(new Download(new Date(), code, count, Download.STATUS.COMPLETE));
		} catch (Exception e) {
			Log.e("TSC", "DataRefresher run Error", e);
		}
		Log.d("TSC", "Rows updated: " + count);
		return count;

	}

	class ScheduleLoad extends AsyncTask<Void, Void, Void> {

		private final String code;
		private int start;

		ScheduleLoad(String code, int start) {
			this.code = code;
			this.start = start;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ODResponse res;
			try {

				res = xmlODclient.getODbyCategoryCodeStartAt(code, start, Util.getLanguage());
				processRows(code, res.getResults());
				// Repeats until a response carries null results, advancing start by the rows
				// received: 50 rows from start 50 makes the next request start at 100.
				for (; res.getResults() != null; res = xmlODclient.getODbyCategoryCodeStartAt(code, start,
						Util.getLanguage())) {
					processRows(code, res.getResults());
					start += res.getResults().size();
				}
			} catch (Exception e) {
				Log.e("TSC", "network failure", e);
			}

			return null;
		}

	}
}
