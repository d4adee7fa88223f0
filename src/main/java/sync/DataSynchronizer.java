/*
 * Downloads five open-data categories page by page through the OD REST client and stores every row
 * returned in the local ORM table. Each row is tagged with a three-letter category code before it
 * is stored. The REST client fields are assigned only by the generated subclass's init, so run
 * needs an instance built by that subclass.
 */
package sync;

import android.content.Context;
import android.util.Log;

import api.ODSeatXmlApi;
import api.WSSeatXmlApi;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.j256.ormlite.dao.Dao;

import helper.OrmHelper;
import helper.Util;

import models.ODResponse;
import models.ODResult;

@EBean
public class DataSynchronizer {

	@RestService
	ODSeatXmlApi xmlODclient;
	
	@RestService
	WSSeatXmlApi xmlWSclient;	
	
	OrmHelper orminstance;
	
	public DataSynchronizer(Context context){			
		orminstance = OrmHelper.getInstance(context);
	}
	
	/**
	 * Each category loop starts at offset 0 and advances by the number of rows actually returned,
	 * not by limit. It stops when a page comes back with no results element. For example, pages of
	 * 100, 100 and 37 rows advance the offset to 100, 200 and 237 before the next request.
	 */
	public void run(){
		ODResponse res;
		
		Log.d("TSC","Synchronizer started");
		
		int offset = 0;
		int limit = 100;

		//get Itinerari
		res = xmlODclient.getODItinerari(offset, limit, Util.getLanguage());
		while (res.getResults()!=null){
			processRows("ITI",offset,limit,res);
			offset = offset + res.getResults().size();
			res = xmlODclient.getODItinerari(offset, limit, Util.getLanguage());
		}

		//get Monumenti
		offset = 0;
		res = xmlODclient.getODMonumenti(offset, limit, Util.getLanguage());
		while (res.getResults()!=null){
			processRows("MON",offset,limit,res);
			offset = offset + res.getResults().size();
			res = xmlODclient.getODMonumenti(offset, limit, Util.getLanguage());
		}
		
		//get Musei
		offset = 0;
		res = xmlODclient.getODMusei(offset, limit, Util.getLanguage());
		while (res.getResults()!=null){
			processRows("TTC",offset,limit,res);
			offset = offset + res.getResults().size();
			res = xmlODclient.getODMusei(offset, limit, Util.getLanguage());
		}
		
		//get Consolati
		offset = 0;
		res = xmlODclient.getODConsolati(offset, limit, Util.getLanguage());
		while (res.getResults()!=null){
			processRows("CON",offset,limit,res);
			offset = offset + res.getResults().size();
			res = xmlODclient.getODConsolati(offset, limit, Util.getLanguage());
		}
		
		//get uffici turistici 
		offset = 0;
		res = xmlODclient.getODUfficiTuristici(offset, limit, Util.getLanguage());
		while (res.getResults()!=null){
			processRows("ITU",offset,limit,res);
			offset = offset + res.getResults().size();
			res = xmlODclient.getODUfficiTuristici(offset, limit, Util.getLanguage());
		}
	}	
	
	/**
	 * createOrUpdate inserts each row or updates the stored row with the same id, so running the
	 * sync again refreshes rows rather than duplicating them. If an exception occurs, the rest of
	 * the page is skipped, it is logged, and the returned count covers only the rows written
	 * before the failure.
	 */
	private int processRows(String code, int offset, int limit, ODResponse res){
		int counter = 0;
		try {
			Dao<ODResult, Long> odresultdao = orminstance.getODResults();
			for (ODResult row: res.getResults()){
				// The category code is set before the write so that the stored row carries it.
				row.setCode(code);
				odresultdao.createOrUpdate(row);
				counter++;
			}
		} catch (Exception e) {
			Log.e("TSC","DataSynchronizer run Error",e);
		}
		Log.d("TSC","Rows updated: "+counter);	
		return counter;

	}
	
}
