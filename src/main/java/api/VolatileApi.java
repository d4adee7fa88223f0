/*
 * Fronts a set of REST clients with one lazily created shared object that turns app requests into
 * web-service calls and returns model objects. getInstance must run first with the MainActivity:
 * it stores that activity, whose last known location most methods read, and its files directory,
 * which enableHttpResponseCache uses. selector and getDetail map a Methods value to the matching
 * list or detail call, and the event methods flatten places into events. The network methods catch
 * exceptions from the call, log them under the tag "TSC" and return an empty list or object,
 * though searchByAddress and getAutoCompletedAddress can return null.
 */
package api;

import activities.MainActivity;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

import helper.Util;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.ACResult;
import models.Document;
import models.Event;
import models.ODDetailsResponse;
import models.PGResponseMeteo;
import models.RevGeoOut;
import models.SortObject;
import models.WSDetailsResponse;
import models.WSResponse;
import models.WSResult;

import org.json.JSONArray;
import org.json.JSONObject;

@EBean
public class VolatileApi {
	
	/**
	 * The kinds of lookup that selector and getDetail dispatch on; EVENTI, DOCUMENTI and ORDINE
	 * have no branch in selector, so selector returns an empty list for them.
	 */
	public static enum Methods {
		EVENTI, CINEMA, EVENTILOCALI, RISTORANTI,
		
		PIZZERIE, TRATTORIE, BAR, ALBERGHI,
		
		BED_BREAKFAST, PENSIONI, RESIDENCE,
		
		FARMACIE, POSTE, CERCA_PRIVATI,

		CERCA_AZIENDE,
		
		DOCUMENTI,
		GLAMOO,

		ORDINE,
	};

	/**
	 * Filled by the generated VolatileApi_ subclass in init_, which builds one generated client
	 * per field.
	 */
	@RestService
	ReverseApi reverseData;
	
	@RestService
	public ODSeatXmlApi xmlODdata;

	@RestService
	WSSeatXmlApi xmlPGdata;

	@RestService
	WSMeteoApi xmlMeteo;

	@RestService
	WSAutoCompleteApi autoCompleteData;

	static VolatileApi instance = null;

	private static Activity activity;
	private static File HTTPCACHELOC;

	/**
	 * Only the first call uses its argument: it keeps the activity and its files directory in
	 * static fields and builds the instance, and later calls return that same instance even when
	 * given another activity. The activity must be a MainActivity, because the location lookups
	 * cast it.
	 */
	public static VolatileApi getInstance(Activity act) {
		if (instance == null) {
			activity = act;
			HTTPCACHELOC = activity.getFilesDir();
			instance = VolatileApi_.getInstance_(activity);
		}
		return instance;
	}

	/**
	 * Indexed by the ordinal of a SortObject.SORTTYPE value, so ordinal 0 sends "distance" and
	 * ordinal 1 sends "name"; an ordinal past 1 throws inside the try blocks and yields an empty
	 * result.
	 */
	private String[] sorting = { "distance", "name" };

	// dispatches the request to the web-service call matching the given method
	public List<WSResult> selector(Methods use, LatLng loc, int page,
			String what, SortObject.SORTTYPE sort, int ps) {
		WSResponse res = null;
		// With no location given, falls back to the activity's last location; this runs before the
		// try, so an exception here is not turned into an empty list.
		if (loc == null)
			loc = ((MainActivity) activity).getLastLocation();
		
		Log.d("TSC", "VolatileApi reading: " + use.toString());
		try{
		switch (use) {
		case POSTE:
			res = xmlPGdata.getWSPoste(loc.latitude, loc.longitude, "Torino (TO)",
					ps, sorting[sort.ordinal()],
					page);
			break;
		// Always asks for page 1 and ignores the page argument, sending ps after the sort key; the
		// from and to values are Util.getDay(0) and Util.getDay(7).
		case EVENTILOCALI:
			res = xmlPGdata.getWSEventiLocali(Util.getDay(0),
					Util.getDay(7), loc.latitude, loc.longitude, 1,
					sorting[sort.ordinal()], ps);
			break;
		// Sends the page but no page size.
		case CINEMA:
			res = xmlPGdata.getWSCinema(loc.latitude, loc.longitude, page,
					sorting[sort.ordinal()]);
			break;
		case RISTORANTI:
			res = xmlPGdata.getWSRistoranti(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					page);
			break;
		case GLAMOO:
			res = xmlPGdata.getGlamooAll(loc.latitude, loc.longitude, page,
					sorting[sort.ordinal()],
					ps);
			break;
		case TRATTORIE:
			res = xmlPGdata.getWSTrattorie(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					page);
			break;
		case PIZZERIE:
			res = xmlPGdata.getWSPizzerie(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					page);
			break;
		case BAR:
			res = xmlPGdata.getWSBar(loc.latitude, loc.longitude, "Torino (TO)",
					ps, sorting[sort.ordinal()],
					page);
			break;
		case ALBERGHI:
			res = xmlPGdata.getWSAlberghi(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					page);
			break;
		case BED_BREAKFAST:
			res = xmlPGdata.getWSBedBreakfast(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					page);
			break;
		case PENSIONI:
			res = xmlPGdata.getWSPensioni(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					page);
			break;
		case RESIDENCE:
			res = xmlPGdata.getWSResidence(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					page);
			break;
		// The only branch that adds Util.getDay(1), placed before the page.
		case FARMACIE:
			res = xmlPGdata.getWSFarmacie(loc.latitude, loc.longitude,
					"Torino (TO)", ps, sorting[sort.ordinal()],
					Util.getDay(1), page);
			break;
		// The two name searches send the free text in what and ignore ps.
		case CERCA_PRIVATI:
			res = xmlPGdata.getWsPrivatiByName(loc.latitude,
					loc.longitude, what, page, sorting[sort.ordinal()]);
			break;

		case CERCA_AZIENDE:
			res = xmlPGdata.getWsAziendeByName(loc.latitude,
					loc.longitude, what, page, sorting[sort.ordinal()]);
			break;
			
		default:
			break;
		}
		}catch(Exception e){
			Log.e("TSC","network failure",e);
			return new ArrayList<WSResult>(){};//return empty array in case of exceptions
		}
		// methods outside the switch, or an empty answer, leave no response
		if (res == null)
			return new ArrayList<WSResult>();
		Log.w("TSC",
				"results " + use + " (" + res.getResult_count() + " of "
						+ res.getMax_results() + ")");

		// Returns only the current page's results; result_count and max_results are only logged.
		return res.getResults();
	}

	/**
	 * Fetches document categories around the last known location; a failure or a null response
	 * gives an empty list.
	 */
	public List<WSResult> getDocumentsCategories() {
		WSResponse res;
		LatLng loc = ((MainActivity) activity).getLastLocation();

		try {
			res = xmlPGdata.getDocuments(loc.latitude, loc.longitude);
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			return new ArrayList<WSResult>();
		}
		if (res == null)
			return new ArrayList<WSResult>();
		return res.getResults();
	}

	public Document getDocumentDetail(String id) {
		
		WSResponse res;
		try {
			res = xmlPGdata.getDocumentDetail(id);
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			return new Document();
		}
		if (res == null)
			return new Document();
		// Unwraps the first document of the first result.
		return res.getResults().get(0).getDocuments().get(0);
	}

	/**
	 * On failure returns an empty PGResponseMeteo rather than null; a null body from the client is
	 * passed through unchanged.
	 */
	public PGResponseMeteo get7Days() {
		PGResponseMeteo res = null;
		try {
			res = xmlMeteo.get7DaysMeteoTorino();
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			res = new PGResponseMeteo();
		}
		return res;
	}

	public ODDetailsResponse getDetailOD(String cat, long id) {
		ODDetailsResponse res = null;

		try {
			// Sends the app language from Util.getLanguage() together with the category and id.
			res = xmlODdata.getDetail(Util.getLanguage(), cat, id);
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			res = new ODDetailsResponse();
		}
		return res;
	}

	// dispatches the detail request to the web-service call matching the given method
	public WSDetailsResponse getDetail(String id, Methods use) {
		WSDetailsResponse res = null;
		Log.d("TSC","getDetail: " +id+ " "+ use.toString());
		try {
			// Groups methods into four endpoints: event kinds go to getDetailPPG, GLAMOO to
			// getGlamooDetail, CERCA_PRIVATI to getDetailPB, and the business kinds plus any
			// unlisted method (DOCUMENTI, ORDINE) to getDetailPG.
			switch (use) {
			case EVENTI:
			case POSTE:
			case EVENTILOCALI:
			case CINEMA:
				res = xmlPGdata.getDetailPPG(id);
				break;
			case GLAMOO:
				res = xmlPGdata.getGlamooDetail(id);
				break;
			case CERCA_AZIENDE:
			case RISTORANTI:
			case PIZZERIE:
			case TRATTORIE:
			case FARMACIE:
			case ALBERGHI:
			case BED_BREAKFAST:
			case PENSIONI:
			case RESIDENCE:
			case BAR:
				res = xmlPGdata.getDetailPG(id);
				break;
			case CERCA_PRIVATI:
				res = xmlPGdata.getDetailPB(id);
				break;
			default:
				res = xmlPGdata.getDetailPG(id);
			}
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			res = new WSDetailsResponse();
		}
		return res;
	}

	/**
	 * Fetches events of one category between two dates, sorted by distance from the last location,
	 * and returns them flattened out of their places.
	 */
	public List<Event> getEventibyType(Date from, Date to, String category) {
		WSResponse res;
		LatLng loc = ((MainActivity) activity).getLastLocation();
		try {
			res = xmlPGdata.getWSEventibyCategory(Util.getDayByDate(from),
					Util.getDayByDate(to), loc.latitude, loc.longitude, 1,
					sorting[SortObject.SORTTYPE.DISTANCE.ordinal()], category);
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			return new ArrayList<Event>();
		}
		// an empty answer leaves no response
		if (res == null)
			return new ArrayList<Event>();
		// Only page 1 is requested, so when max_results exceeds result_count the remaining results
		// are dropped and only a warning is logged.
		if (res.getMax_results() > res.getResult_count()) {
			// TODO: fare un cycle sulle pagine dei risultati
			// TODO: per ora prendo solo quelli della pagina 1
			Log.w("TSC","results exceed page 1");
		}
		List<Event> list = new ArrayList<Event>();
		if (res.getResults() != null)
			for (WSResult r : res.getResults())
				if (r.getEvents() != null)
					for (Event e : r.getEvents()) {
						// Copies the place's position, distance, address, city and phones onto
						// each event so an event stands alone; for example 3 places with 2 events
						// each give a 6-element list, each event carrying its own place's fields.
						e.setLatitude(r.getLatitude());
						e.setLongitude(r.getLongitude());
						e.setDistance(r.getDistance());
						e.setAddress(r.getAddress());
						e.setCity(r.getCity());
						e.setPhones(r.getPhones());
						list.add(e);
					}

		if (res == null)
			list = new ArrayList<Event>();
		return list;

	}

	// getGlamooTop
	public List<WSResult> getGlamooTop() {
		WSResponse res;
		LatLng loc = ((MainActivity) activity).getLastLocation();
		try {
			res = xmlPGdata.getGlamooTop(loc.latitude, loc.longitude);
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			return new ArrayList<WSResult>();
		}
		if (res == null)
			return new ArrayList<WSResult>();
		return res.getResults();
	}

	/**
	 * Works like getEventibyType but for the fixed window Util.getDay(0) to Util.getDay(7);
	 * EVENTILOCALI asks for 25 items per page, EVENTI sends no page size, and any other method
	 * gives an empty list.
	 */
	public List<Event> getEventi(Methods use) {
		WSResponse res = null;
		LatLng loc = ((MainActivity) activity).getLastLocation();
		String from = Util.getDay(0);
		String to = Util.getDay(7);
		
		try{
		switch (use) {
		case EVENTILOCALI:
			res = xmlPGdata.getWSEventiLocali(from, to, loc.latitude,
					loc.longitude, 1, sorting[SortObject.SORTTYPE.DISTANCE.ordinal()], 25);
			break;
		case EVENTI:
			res = xmlPGdata.getWSEventi(from, to, loc.latitude, loc.longitude,
					1, sorting[SortObject.SORTTYPE.DISTANCE.ordinal()]);
			break;
		default:
			break;
		}
		}catch(Exception e){
			Log.e("TSC","network failure",e);
			return new ArrayList<Event>();
		}

		// methods other than the event ones leave no response
		if (res == null)
			return new ArrayList<Event>();

		if (res.getMax_results() > res.getResult_count()) {
			// TODO: fare un cycle sulle pagine dei risultati
			// TODO: per ora prendo solo quelli della pagina 1
			Log.w("TSC","results exceed page 1");
		}
		// Same flattening as in getEventibyType.
		List<Event> list = new ArrayList<Event>();
		if (res.getResults() != null)
			for (WSResult r : res.getResults())
				if (r.getEvents() != null)
					for (Event e : r.getEvents()) {
						e.setLatitude(r.getLatitude());
						e.setLongitude(r.getLongitude());
						e.setDistance(r.getDistance());
						e.setAddress(r.getAddress());
						e.setCity(r.getCity());
						e.setPhones(r.getPhones());
						list.add(e);
					}

		if (res == null)
			list = new ArrayList<Event>();
		return list;

	}

	/**
	 * Unlike the other list lookups, sends no location, only the category, page and the distance
	 * sort key.
	 */
	public List<WSResult> getCategory(String cat, int page) {

		WSResponse res;
		try {
			res = xmlPGdata.getWSCategory(cat, page,
					sorting[SortObject.SORTTYPE.DISTANCE.ordinal()]);
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			return new ArrayList<WSResult>();
		}

		return (res != null) ? res.getResults() : new ArrayList<WSResult>();
	}

	// locator method
	public List<WSResult> searchByAddress(String fullAddress) {
		try {
			// Splits on single spaces: the first token goes as the first query value, the middle
			// tokens joined with trailing spaces form the address, and the last token is the
			// civic. For "Torino via Roma 10" that gives address "via Roma " and civic "10".
			String[] params = fullAddress.split(" ");

			String address = "";
			if (params.length > 1) {
				for (int i = 1; i < params.length - 1; i++)
					address += params[i] + " ";
			}
			String civic = params[params.length - 1];
			try {
				// A civic that isn't an integer is also appended to the address but is still sent
				// as civic; for "Torino via Roma" the address becomes "via Roma" and civic "Roma".
				// A single token serves as first value, address and civic at once.
				Integer.parseInt(civic);
			} catch (NumberFormatException e) {
				address += civic;
			}
			WSResponse res;

			try {
				res = xmlPGdata.searchByAddress(params[0], address, civic);
			} catch (Exception e) {
				Log.e("TSC","network failure",e);
				return new ArrayList<WSResult>();
			}

			// A network failure gives an empty list, but a null response, a null fullAddress or
			// any other exception gives null, so callers have to handle both.
			return (res == null) ? null : res.getResults();
		} catch (Exception e) {

			Log.e("TSC", e.getMessage() != null ? e.getMessage()
					: "Error searching address");
		}
		return null;
	}

	public List<ACResult> getAutoCompletedAddress(String dv) {
		try {
			String response = autoCompleteData.getAutoCompletionAddress(dv);
			if (response != null) {
				JSONObject jsonResp = new JSONObject(response);
				// The JSON object is keyed by the lowercased query, so the array is read under
				// dv.toLowerCase(); a missing key throws and ends in null.
				JSONArray obj = jsonResp.getJSONArray(dv.toLowerCase());
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic List<ACResult> type that
				// erasure would otherwise lose, so Gson builds ACResult elements.
				Type collectionType = new TypeToken<List<ACResult>>() {
				}.getType();
				return gson.fromJson(obj.toString(), collectionType);
			}
		} catch (Exception e) {
			Log.e("TSC", e.getMessage());
		}
		// Reached when the response is null or any exception occurred, including a null dv.
		return null;
	}

	public RevGeoOut reverseGeocode(String lat, String lon) {
		RevGeoOut res = null;

		try {
			res = reverseData.reverseGeocode(lat, lon);
		} catch (Exception e) {
			Log.e("TSC","network failure",e);
			res = new RevGeoOut();
		}
		return res;
	}

	public void enableHttpResponseCache() {
		// 10 * 1024 * 1024 = 10485760 bytes.
		long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
		try {

			// Relies on HTTPCACHELOC set by getInstance, so getInstance must run before this.
			File httpCacheDir = new File(HTTPCACHELOC, "tsc");
			if (!httpCacheDir.isDirectory())
				httpCacheDir.mkdir();

			// Reflection looks up HttpResponseCache.install(File, long) by name so the code still
			// runs where that class is absent; there the lookup throws and the catch only logs.
			// install is static, hence the null receiver.
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);

		} catch (Exception httpResponseCacheNotAvailable) {
			Log.e("TSC", "http cache non supported on this system");
		}
	}

}
