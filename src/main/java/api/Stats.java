/*
 * Reports usage events to a statistics endpoint as fire-and-forget HTTP GETs. Callers take the
 * single instance from getInstance, which also fills the static codeNames map, and then call a
 * send method. Each send method builds a query string starting with ? and passes it to httpSend,
 * which appends device and version fields from getFormat and runs the request on an AsyncTask.
 * Listing events go through send, which adds LISTING, COSA, the last known location and optional
 * SE and ACTION fields.
 */
package api;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.seat.smartcity.torino.TscApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;

public class Stats {
	public static enum DETAILSTAT {
		NONINSERZIONISTA, INSERZIONISTA, PB, PPG, NONSEAT
	};

	/**
	 * metNames and metEngine are parallel arrays indexed by VolatileApi.Methods ordinal, 18
	 * entries each; reordering the enum or either array changes which name and engine are sent,
	 * and an ordinal of 18 or more throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] metNames = { "EVENTI", "CINEMA", "EVENTILOCALI", "RISTORANTI", "PIZZERIE", "TRATTORIE",
			"BAR", "ALBERGHI", "BED_BREAKFAST", "PENSIONI", "RESIDENCE", "FARMACIE", "POSTE", "CERCA_PRIVATI",
			"CERCA_AZIENDE", "DOCUMENTI", "COUPONING", "ORDINE" };
	public static String[] metEngine = { "PPG", "PPG", "PPG", "PG", "PG", "PG", "PG", "PG", "PG", "PG", "PG", "PG",
			"PPG", "PB", "PG", "OPN", "GL", "OPN" };
	/**
	 * Maps category codes to the COSA names sent by the OD listing methods; several codes share a
	 * value, for example CBA, GDF, POL, VGF and VIG all give FORZE_ORDINE. Null until getInstance
	 * first runs.
	 */
	public static HashMap<String, String> codeNames;

	final String SYSOP = "Android";
	/**
	 * Instance field initializers, so the device id and OS release are read once, when the
	 * singleton is built.
	 */
	final String UKEY = TscApplication.getDeviceid();
	final String VER = android.os.Build.VERSION.RELEASE;
	final String VERSIONE = "1.2";
	final String SO = "Android";
	final String baseurl = "http://stats.example/cgi-bin/collect.cgi";

	static Stats instance;

	private Stats() {

	}

	/**
	 * The first call creates the instance and fills codeNames; later calls return that same
	 * object.
	 */
	public static Stats getInstance() {
		if (instance == null) {
			synchronized (Stats.class) {
				instance = new Stats();
				codeNames = new HashMap<String, String>();
				codeNames.put("ANA", "UFFCI_ANAGRAFE");
				codeNames.put("ARV", "PARCHI");
				codeNames.put("ASL", "UFFICI_ASL");
				codeNames.put("BIB", "BIBLIOTECHE");
				codeNames.put("CBA", "FORZE_ORDINE");
				codeNames.put("CHS", "FUNZIONI_RELIGIOSE");
				codeNames.put("GDF", "FORZE_ORDINE");
				codeNames.put("MRC", "MERCATINI");
				codeNames.put("MRT", "MERCATINI_TEMATICI");
				codeNames.put("TTC", "MUSEI");
				codeNames.put("OSP", "OSPEDALI");
				codeNames.put("POL", "FORZE_ORDINE");
				codeNames.put("VGF", "FORZE_ORDINE");
				codeNames.put("VIG", "FORZE_ORDINE");
				codeNames.put("WIF", "WIFI");
				codeNames.put("ZTL", "ZTL");
				codeNames.put("MON", "MONUMENTI");
				codeNames.put("ITI", "ITINERARI");
				codeNames.put("VSP", "VESPASIANI");
				codeNames.put("PRK", "PARCHEGGI");
				codeNames.put("NWS", "NOTIZIE");
				codeNames.put("BSH", "BIKE_SHARING");
				codeNames.put("CSH", "CAR_SHARING");
				codeNames.put("QPN", "QUOTIDIANO_PIEMONTESE");
				codeNames.put("CON", "CONSOLATI");
				codeNames.put("ITU", "UFFICI_TURISTICI");
				codeNames.put("LOC", "LOCALI_STORICI");
				codeNames.put("TEA", "TEATRI");
				codeNames.put("STD", "STADI");
				codeNames.put("BUS", "SINDONE_PULLMAN");
				codeNames.put("EVS", "SINDONE_EVENTI");
				codeNames.put("CSI", "SINDONE_LUOGHI");
				codeNames.put("PIS", "SINDONE_SERVIZI");
			}
		}
		return instance;

	}

	/**
	 * Builds the DEVICE value from screen size in dp and maker: 1080x1920 at density 3.0 is
	 * 360x640 dp, so size S, and a samsung maker gives AADSS_SRT; 1600x2560 at density 2.0 has a
	 * smaller side of 800 dp and gives T.
	 */
	private String getDeviceCode() {
		int w = TscApplication.getMetrics().widthPixels;
		int h = TscApplication.getMetrics().heightPixels;
		final float scale = TscApplication.getMetrics().density;
		float dpWidth = w / scale;
		float dpHeight = h / scale;
		float dpMin = Math.min(dpWidth, dpHeight);
		// Tablet when the smallest side exceeds 600dp
		String size = "S";
		if (dpMin > 600)
			size = "T";
		String man = "A";
		// Matched as substrings in this order, and the first hit wins; any other maker keeps A.
		String manu = Build.MANUFACTURER.toLowerCase();
		if (manu.contains("htc")) {
			man = "H";
		} else if (manu.contains("motorola")) {
			man = "M";
		} else if (manu.contains("samsung")) {
			man = "S";
		} else if (manu.contains("sony")) {
			man = "Y";
		} else if (manu.contains("lg")) {
			man = "L";
		}
		return String.format("AAD%s%s_SRT", man, size);
	}

	public void sendStart(boolean notify) {
		String tosend = "?COSA=it&PAG=START";
		// Only event that chooses SA: notify true sends SA=0, false sends SA=1, the value every
		// other event uses.
		httpSend(tosend, notify ? "0" : "1");
	}

	public void sendPreferiti() {
		String tosend = "?PAG=PREFERITI";
		httpSend(tosend);
	}
	
	public void sendEventi(String url) {
		String tosend = "?PAG=EVENTI";
		// A null url skips both encoding and the ACTION field; if encoding fails, the raw url is
		// appended.
		try {
			if(url != null)
				url=URLEncoder.encode(url, "UTF8");
		} catch (UnsupportedEncodingException e) {
			Log.e("TSC", "Stats exception");
		}
		if(url != null)
			tosend+="&ACTION="+url;
		httpSend(tosend);
	}

	public void sendMappa() {
		String tosend = "?PAG=MAPPA";
		httpSend(tosend);
	}

	public void sendBrowse1() {
		String tosend = "?PAG=BROWSE_1";
		httpSend(tosend);
	}

	public void sendPercorso(String retro, String mezzo) {
		String tosend = String.format("?PAG=PERCORSO&ACTION=%s&ACTION_2=%s", retro, mezzo);
		httpSend(tosend);
	}

	public void sendRicercaIndirizzo() {
		String tosend = "?PAG=LISTING_Q";
		httpSend(tosend);
	}

	public void sendBrowse2(String tag) {
		try {
			// If encoding fails, the error is logged and tag is sent unencoded.
			tag = URLEncoder.encode(tag, "UTF8");
		} catch (UnsupportedEncodingException e) {
			Log.e("TSC", "Stats exception");
		}
		String tosend = String.format("?PAG=BROWSE_2&COSA=%s", tag);
		httpSend(tosend);
	}

	public void sendMeteo() {
		send("METEO", "3B", 1, null, "LISTING_B");
	}

	public void sendGlamoo() {
		send("COUPONING", "GL", 1, "NAVIGA_LS", "LISTING_B");
	}

	/**
	 * Translates the code through codeNames before encoding; an unknown code gives null, the
	 * encode call throws NullPointerException, and that is logged and rethrown. guide true adds
	 * ACTION=NAVIGA_LS.
	 */
	public void sendODTextListing(String what, boolean guide) {
		try {
			what = URLEncoder.encode(codeNames.get(what), "UTF8");
		} catch (UnsupportedEncodingException e) {
			Log.e("TSC", "Stats exception");
		} catch (NullPointerException e) {
			Log.e("TSC", "Stats missing code name for " + what);
			throw e;
		}
		if (guide)
			send(what, "OPN", 1, "NAVIGA_LS", "LISTING_B");
		else
			send(what, "OPN", 1, null, "LISTING_B");
	}

	/**
	 * Here a NullPointerException from an unknown code is not caught and goes straight to the
	 * caller; ACTION is always NAVIGA_MP.
	 */
	public void sendODMapListing(String what) {
		try {
			what = URLEncoder.encode(codeNames.get(what), "UTF8");
		} catch (UnsupportedEncodingException e) {
			Log.e("TSC", "Stats exception");
		}
		send(what, "OPN", 1, "NAVIGA_MP", "LISTING_B");
	}

	/**
	 * Takes COSA and SE from the parallel arrays by enum ordinal; guide true adds
	 * ACTION=NAVIGA_LS.
	 */
	public void sendWSTextListing(VolatileApi.Methods method, boolean guide) {
		if (guide)
			send(metNames[method.ordinal()], metEngine[method.ordinal()], 1, "NAVIGA_LS", "LISTING_B");
		else
			send(metNames[method.ordinal()], metEngine[method.ordinal()], 1, null, "LISTING_B");
	}

	public void sendWSMapListing(VolatileApi.Methods method) {
		send(metNames[method.ordinal()], metEngine[method.ordinal()], 1, "NAVIGA_MP", "LISTING_B");
	}

	/**
	 * type 0 or 1 picks the USER value; any other type sends only PAG=DETAIL_G, with no ACTION or
	 * USER.
	 */
	public void sendDetailTaxi(int type) {
		String tosend = String.format("?PAG=%s", "DETAIL_G");
		switch (type) {
		case 0:
			tosend += "&ACTION=CHIAMATA&USER=pronto_taxi";
			break;
		case 1:
			tosend += "&ACTION=CHIAMATA&USER=radio_taxi";
			break;
		}
		httpSend(tosend);
	}

	/**
	 * Same choice of type as sendDetailTaxi, with ACTION=SMS.
	 */
	public void sendSmsTaxi(int type) {
		String tosend = String.format("?PAG=%s", "DETAIL_G");
		switch (type) {
		case 0:
			tosend += "&ACTION=SMS&USER=pronto_taxi";
			break;
		case 1:
			tosend += "&ACTION=SMS&USER=radio_taxi";
			break;
		}
		httpSend(tosend);
	}

	/**
	 * Maps each DETAILSTAT to a PAG value; a non-null action is appended as given, with no URL
	 * encoding.
	 */
	public void sendDetail(DETAILSTAT t, String action) {
		String tosend = "";
		switch (t) {
		case NONINSERZIONISTA:
			tosend = String.format("?PAG=%s", "DETAIL_F");
			break;
		case INSERZIONISTA:
			tosend = String.format("?PAG=%s", "DETAIL_C");
			break;
		case PB:
			tosend = String.format("?PAG=%s", "DETAIL_B");
			break;
		case PPG:
			tosend = String.format("?PAG=%s", "DETAIL_P");
			break;
		case NONSEAT:
			tosend = String.format("?PAG=%s", "DETAIL_G");
			break;
		}
		if(action != null)
			tosend+="&ACTION="+action;
		httpSend(tosend);
	}
	
	public void sendSindoneItem(String page, String ucase) {
		String tosend = String.format("?PAG=%s&COSA=%s", page, ucase);
		httpSend(tosend);
	}

	public void sendSindoneSponsor(String url) {
		String tosend = String.format("?PAG=BANNER&ACTION=%s", URLEncoder.encode(url));
		httpSend(tosend);
	}

	/**
	 * Tags are compared here directly, not through codeNames, and some values differ from that
	 * map: BUS sends SINDONE_METE and PRK sends SINDONE_PARK. PMP switches the page to PERCORSO;
	 * an unmatched tag sends LISTING_B with an empty COSA.
	 */
	public void sendSindoneItemByTag(String tag) {
		String page = "LISTING_B";
		String code = "";
		if ("EVS".equals(tag)) {
			code = "SINDONE_EVENTI";
		} else if ("BUS".equals(tag)) {
			code = "SINDONE_METE";
		} else if ("CSI".equals(tag)) {
			code = "SINDONE_LUOGHI";
		} else if ("PRK".equals(tag)) {
			code = "SINDONE_PARK";
		} else if ("PMP".equals(tag)) {
			page = "PERCORSO";
			code = "MEZZI";
		} else if ("PIS".equals(tag)) {
			code = "SINDONE_SERVIZI";
		}
		sendSindoneItem(page, code);
	}

	/**
	 * listing above zero puts LISTING first, and every caller here passes 1. Locale.US keeps a dot
	 * as the decimal separator; X carries latitude and Y longitude to six places, so 45.0703,
	 * 7.6869 gives X=45.070300&Y=7.686900. A null engine or action leaves that field out.
	 */
	private void send(String cosa, String engine, int listing, String action, String page) {
		LatLng l = TscApplication.getApplastlocation();
		String tosend;
		if (listing > 0)
			tosend = String.format(Locale.US, "?LISTING=%d&PAG=%s&COSA=%s&X=%.6f&Y=%.6f", listing, page, cosa, l.latitude,
					l.longitude);
		else
			tosend = String.format(Locale.US, "?PAG=%s&COSA=%s&X=%.6f&Y=%.6f", page, cosa, l.latitude, l.longitude);
		if (engine != null)
			tosend += ("&SE=" + engine);
		if (action != null)
			tosend += ("&ACTION=" + action);
		httpSend(tosend);
	}

	private String getFormat() {
		return getFormat("1");
	}

	/**
	 * Appended to every event; only sa varies between calls, and getDeviceCode is recomputed each
	 * time.
	 */
	private String getFormat(String sa) {
		return String.format("&SYSOP=%s&SA=%s&SO=%s&UKEY=%s&VER=%s&VERSION=%s&DEVICE=%s", SYSOP, sa, SO, UKEY, VER,
				VERSIONE, getDeviceCode());
	}

	private void httpSend(String tosend) {
		httpSend(tosend, "1");
	}

	private void httpSend(String tosend, final String sa) {
		// Endpoint, then the event query starting with ?, then the common fields starting with &.
		String fullurl = baseurl + tosend + getFormat(sa);
		// Built on the calling thread and captured by the task; HttpGet parses the string as a
		// URI, so a malformed URL fails here, in the caller.
		final HttpGet g = new HttpGet(fullurl);
		Log.d("TSC", "Stat:" + fullurl);
		// Runs the GET off the calling thread, and the caller never learns the result.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// A new client for each event, closed in finally so it is released even when
				// execute throws; the response is ignored and an IOException is only logged.
				AndroidHttpClient http = AndroidHttpClient.newInstance("android");
				try {
					http.execute(g);
				} catch (IOException e) {
					Log.e("TSC", "Stats exception");
				} finally {
					http.close();
				}
				return null;
			}

		}.execute();

	}
}
