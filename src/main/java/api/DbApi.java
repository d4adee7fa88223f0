package api;

import activities.MainActivity;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.stmt.QueryBuilder;

import helper.OrmHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.ODResult;
import models.SortObject;

/**
 * This singleton instance controls all connections to the local SQLite DB for
 * the application.
 * 
 */
public class DbApi {

	/**
	 * These are set only on the first getInstance call, and later calls keep the first activity.
	 */
	static MainActivity context;
	static DbApi instance;
	static OrmHelper orminstance;

	/**
	 * 
	 * @param ctx
	 *            the context in which the api is used
	 */
	public static DbApi getInstance(MainActivity ctx) {
		if (instance == null) {
			instance = new DbApi();
			orminstance = OrmHelper.getInstance(ctx);
			context = ctx;
		}
		return instance;
	}

	private DbApi() {
	}

	/**
	 * Query for an Open data element by id
	 * 
	 * @param id
	 *            the id
	 * @return an ODResult element
	 */
	public ODResult queryForiD(long id) {
		ODResult result = null;
		try {
			result = orminstance.getODResults().queryForId(id);

		} catch (SQLException e) {
			Log.e("TSC", "queryForCode: Db error", e);
		}
		return result;
	}

	/**
	 * Query for elements given their code, results sorted by descending id
	 * 
	 * @param code
	 *            the code
	 * @param start
	 *            the resultset start offset
	 * @param items
	 *            the item number
	 * @return a list of {@link ODResult} elements
	 */
	public List<ODResult> queryForCode(String code, long start, long items) {
		Log.d("TSC", "DbApi reading: " + code);
		List<ODResult> results = new ArrayList<ODResult>();
		try {
			
			// Filters by code, orders by id descending, then applies offset and limit. On a
			// SQLException the empty list is returned.
			results = orminstance.getODResults().queryBuilder().orderBy("id", false).limit(items).offset(start).where()
					.eq("code", code).query();

		} catch (SQLException e) {
			Log.e("TSC", "queryForCode: Db error", e);
		}
		return results;
	}

	public List<ODResult> queryForCodeWithNameSort(String code, long start, long items) {
		Log.d("TSC", "DbApi reading: " + code);
		List<ODResult> results = new ArrayList<ODResult>();
		try {
			
			// Same paging as queryForCode, but ordered by name ascending.
			results = orminstance.getODResults().queryBuilder().orderBy("name", true).limit(items).offset(start).where()
					.eq("code", code).query();

		} catch (SQLException e) {
			Log.e("TSC", "queryForCode: Db error", e);
		}
		return results;
	}
	
	
	/**
	 * Query for elements given their code, results sorted by location distance wrt location
	 * 
	 * @param code
	 *            the code
	 * @param start
	 *            the resultset start offset
	 * @param items
	 *            the item number
	 * @param ltn location coordinates
	 * @return a list of {@link ODResult} elements
	 */
	public List<ODResult> queryForCodeWithLocationSort(String code, long start, long items ,LatLng ltn, SortObject.SORTTYPE sort ) {
		List<ODResult> results = new ArrayList<ODResult>();
		/*peel off the first 1000 items in order of filtered category and order,
		 * then compute distances and sort them numerically and 
		 * return a this sublist of the sorted list
		 */
		List<ODResult> superData = new ArrayList<ODResult>();
		Location loc = new Location("TSC");
		// A fake location 
		
		if(ltn==null)
		{
		// With no location given, falls back to the activity's last known location.
		LatLng l = context.getLastLocation();
		loc.setLatitude(l.latitude);
		loc.setLongitude(l.longitude);}
		else
		{  loc.setLatitude(ltn.latitude);
		   loc.setLongitude(ltn.longitude);
		}
		try {
			
			QueryBuilder<ODResult, Long> queryBuilder = orminstance.getODResults().queryBuilder();
			switch(sort)
			{
			case NAME:
				results = queryBuilder.orderBy("name", true).limit(items).offset(start).where()
					.eq("code", code).query();
				for(int i = 0; i <results.size();i++)
					{
					Location curloc = new Location("TSC");
					// Y is used as latitude and X as longitude. distanceTo gives metres, truncated
					// to int.
					curloc.setLatitude(results.get(i).getY());
					curloc.setLongitude(results.get(i).getX());
					results.get(i).setDistance((int)loc.distanceTo(curloc));
					}
				// Returns early, so the size log below is skipped.
				return results;
			case DISTANCE:
					// Only the first 1000 rows of the code are read, in no set order, then sorted
					// in memory with ODResult's natural ordering. Pages beyond 1000 come back
					// empty.
					results = queryBuilder.limit(1000L).where()
					.eq("code", code).query();	
					for(int i = 0; i <results.size();i++)
					{
					Location curloc = new Location("TSC");
					curloc.setLatitude(results.get(i).getY());
					curloc.setLongitude(results.get(i).getX());
					results.get(i).setDistance((int)loc.distanceTo(curloc));
					}
					Collections.sort(results);
					// For example, count 1000, start 990 and items 25 give len min(25, 10) = 10,
					// so the sublist is 990..1000. Start 1010 gives len -10, so the result is an
					// empty list.
					long count = results.size(),len = Math.min(items, count-start);
					if(len >= 0 && start+len <= count)
						return results.subList((int)start, (int)(start+len));
					else
						return new ArrayList<ODResult>();
			// Other sort types, like a SQLException, return the empty list created above.
			default:
				break;
			}
			
		} catch (SQLException e) {
			Log.e("TSC", "queryForCode: Db error", e);
		}
		Log.d("TSC", "DbApi reading: " + code+" size:"+results.size());
		
		return results;
	}
}
