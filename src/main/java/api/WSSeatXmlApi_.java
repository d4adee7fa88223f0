/*
 * Implements WSSeatXmlApi as blocking HTTP GET calls through one RestTemplate. Every method fills
 * a fresh map of URI variables from its arguments, sends an Accept header of application/xml,
 * expands a query template appended to rootUrl, and lets the XML converter turn the body into
 * WSResponse or WSDetailsResponse. Methods differ only in path, fixed query parameters and which
 * arguments they send. None catches errors, so a RestClientException from exchange reaches the
 * caller, and getBody returns null when the response has no body.
 */
package api;

import java.util.Collections;
import java.util.HashMap;

import models.WSDetailsResponse;
import models.WSResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class WSSeatXmlApi_ implements WSSeatXmlApi {
	/**
	 * One instance serves every call; built in the constructor with the XML converter added.
	 */
	private RestTemplate restTemplate;
	/**
	 * Each method appends its relative template with concat, so templates start without a leading
	 * slash.
	 */
	private String rootUrl;

	public WSSeatXmlApi_() {
		restTemplate = new RestTemplate();
		// Appended after RestTemplate's default converters; it reads XML bodies with the Simple
		// XML framework's Persister into the requested response class.
		restTemplate.getMessageConverters().add(
				new SimpleXmlHttpMessageConverter());
		rootUrl = "http://ws.paginegialle.it/";
	}

	/**
	 * Free-text search: where and what are sent as given, with no page, pagesize or sortby
	 * parameters.
	 */
	public WSResponse getWSbyWhereAndWhat(java.lang.String where, java.lang.String what) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("where", where);
		urlVariables.put("what", what);
		HttpHeaders httpHeaders = new HttpHeaders();
		// Each request asks for XML, the format the added converter reads.
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		// The entity carries only headers; a GET sends no body.
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		// Placeholders are filled from urlVariables by name and URI-encoded during expansion, so a
		// what containing a space goes out escaped; extra map keys are ignored, while a
		// placeholder with no key makes expansion throw IllegalArgumentException.
		return restTemplate.exchange(rootUrl.concat("searchpg?where={where}&what={what}&client=smartcity"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Category search with where fixed to torino in the template; cat goes to categories, sorting
	 * to sortby, and page as decimal text, so page 2 expands to page=2.
	 */
	public WSResponse getWSCategory(java.lang.String cat, int page, java.lang.String sorting) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("cat", cat);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		// The argument order here is cat, page, sorting, unlike the category listings below, where
		// page comes last.
		return restTemplate.exchange(rootUrl.concat("searchpg?where=torino&categories={cat}&client=smartcity&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Name search near a point on the searchpg path; doubles expand through toString, so lat 45.07
	 * and lon 7.68 go out as lat=45.07&lon=7.68.
	 */
	public WSResponse getWsAziendeByName(double lat, double lon, java.lang.String what, int page, java.lang.String sorting) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("what", what);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&what={what}&client=smartcity&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same query as getWsAziendeByName but on the searchpb path; both return WSResponse, so
	 * callers parse results alike.
	 */
	public WSResponse getWsPrivatiByName(double lat, double lon, java.lang.String what, int page, java.lang.String sorting) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("what", what);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpb?lat={lat}&lon={lon}&what={what}&client=smartcity&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Category listing near a point; getWSTrattorie, getWSPizzerie, getWSPensioni, getWSAlberghi,
	 * getWSBedBreakfast, getWSResidence and getWSBar use this same template and differ only in the
	 * fixed categories code. ps becomes pagesize and page comes last; both are int, so swapping
	 * them still compiles.
	 */
	public WSResponse getWSRistoranti(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		// These listings send version=10, while the event and deal queries send version=1.0.
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=007585100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same template as getWSRistoranti with a different fixed categories code.
	 */
	public WSResponse getWSTrattorie(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=009152600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same template as getWSRistoranti with a different fixed categories code.
	 */
	public WSResponse getWSPizzerie(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=006776600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same template as getWSRistoranti with a different fixed categories code.
	 */
	public WSResponse getWSPensioni(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=006606100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same template as getWSRistoranti with a different fixed categories code.
	 */
	public WSResponse getWSAlberghi(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=000363600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same template as getWSRistoranti with a different fixed categories code.
	 */
	public WSResponse getWSBedBreakfast(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=008803300&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same template as getWSRistoranti with a different fixed categories code.
	 */
	public WSResponse getWSResidence(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=002068600&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same listing template plus towhen, filled from date; the date string is sent unchanged apart
	 * from URI encoding, and it sits between sorting and page in the arguments.
	 */
	public WSResponse getWSFarmacie(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, java.lang.String date, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		urlVariables.put("date", date);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=003405100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}&towhen={date}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Uses the searchppg path with what fixed to poste and no categories code; the map's insertion
	 * order differs from the others, which has no effect since variables match by name.
	 */
	public WSResponse getWSPoste(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("sorting", sorting);
		urlVariables.put("where", where);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchppg?lat={lat}&lon={lon}&device=android&pagesize={ps}&client=smartcity&type=both&version=10&sortby={sorting}&what=poste&where={where}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same template as getWSRistoranti with a different fixed categories code.
	 */
	public WSResponse getWSBar(double lat, double lon, java.lang.String where, int ps, java.lang.String sorting, int page) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("ps", ps);
		urlVariables.put("where", where);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchpg?lat={lat}&lon={lon}&categories=001205100&device=android&pagesize={ps}&client=smartcity&type=both&version=10&where={where}&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * searchppg with what fixed to cinema and no pagesize parameter, so only page and sortby shape
	 * paging; page comes before sorting in the arguments.
	 */
	public WSResponse getWSCinema(double lat, double lon, int page, java.lang.String sorting) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchppg?lat={lat}&lon={lon}&what=cinema&client=smartcity&sortby={sorting}&page={page}"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Date-range search: from and to become fromwhen and towhen as given, what picks the events,
	 * and pagesize is fixed at 25.
	 */
	public WSResponse getWSEventibyCategory(java.lang.String from, java.lang.String to, double lat, double lon, int page, java.lang.String sorting, java.lang.String what) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("from", from);
		urlVariables.put("to", to);
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("what", what);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		// The fixed where text, space included, is encoded along with the expanded variables.
		return restTemplate.exchange(rootUrl.concat("searchppg?fromwhen={from}&towhen={to}&lat={lat}&lon={lon}&what={what}&client=smartcity&device=android&lang=IT&sortby={sorting}&type=both&version=1.0&pagesize=25&page={page}&where=Torino (TO)"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Like getWSEventi but with what fixed to a local-event value and pagesize taken from ps, the
	 * last argument.
	 */
	public WSResponse getWSEventiLocali(java.lang.String from, java.lang.String to, double lat, double lon, int page, java.lang.String sorting, int ps) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("from", from);
		urlVariables.put("to", to);
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("sorting", sorting);
		urlVariables.put("ps", ps);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchppg?fromwhen={from}&towhen={to}&lat={lat}&lon={lon}&what=evento locale&client=smartcity&device=android&lang=IT&sortby={sorting}&type=both&version=1.0&pagesize={ps}&page={page}&where=Torino (TO)"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same query as getWSEventiLocali with a different fixed what and pagesize fixed at 25; unlike
	 * getWSEventibyCategory it takes no what argument.
	 */
	public WSResponse getWSEventi(java.lang.String from, java.lang.String to, double lat, double lon, int page, java.lang.String sorting) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("from", from);
		urlVariables.put("to", to);
		urlVariables.put("lat", lat);
		urlVariables.put("lon", lon);
		urlVariables.put("sorting", sorting);
		urlVariables.put("page", page);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchppg?fromwhen={from}&towhen={to}&lat={lat}&lon={lon}&what=tutti gli eventi&client=smartcity&device=android&lang=IT&sortby={sorting}&type=both&version=1.0&pagesize=25&page={page}&where=Torino (TO)"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Always the first page of 25 sorted by distance; only the coordinates vary. The map key lng
	 * fills the lon parameter because the placeholder itself is named lng.
	 */
	public WSResponse getDocuments(double lat, double lng) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lng", lng);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		// This fixed where uses a plus instead of a space; encoding leaves the plus as it is.
		return restTemplate.exchange(rootUrl.concat("mobile/searchdocuments?client=smartcity&device=android&lang=it&lat={lat}&lon={lng}&page=1&pagesize=25&sortby=distance&type=both&version=1.0&where=Torino+(TO)"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Looks up one document by id on the same searchdocuments path, returning WSResponse rather
	 * than WSDetailsResponse.
	 */
	public WSResponse getDocumentDetail(java.lang.String id) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("id", id);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("mobile/searchdocuments?id={id}&lang=it"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Deals search on mobile/searchdeals with a fixed categories value; page, pagesize and sortby
	 * come from the arguments, with ps last.
	 */
	public WSResponse getGlamooAll(double lat, double lng, int page, java.lang.String sorting, int ps) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lng", lng);
		urlVariables.put("page", page);
		urlVariables.put("ps", ps);
		urlVariables.put("sorting", sorting);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("mobile/searchdeals?categories=restaurants@food&client=smartcity&device=android&lang=it&lat={lat}&lon={lng}&page={page}&pagesize={ps}&sortby={sorting}&type=both&version=1.0"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Same deals query fixed to page 1, pagesize 3 and distance sorting; the caller supplies only
	 * the position.
	 */
	public WSResponse getGlamooTop(double lat, double lng) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lat", lat);
		urlVariables.put("lng", lng);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("mobile/searchdeals?categories=restaurants@food&client=smartcity&device=android&lang=it&lat={lat}&lon={lng}&page=1&pagesize=3&sortby=distance&type=both&version=1.0"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

	/**
	 * Detail for one deal id, parsed as WSDetailsResponse through the same XML converter.
	 */
	public WSDetailsResponse getGlamooDetail(java.lang.String id) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("id", id);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("mobile/detaildeal?client=smartcity&device=android&id={id}&lang=it&version=1.0"), HttpMethod.GET,
				requestEntity, WSDetailsResponse.class, urlVariables).getBody();
	}

	/**
	 * getDetailPG, getDetailPB and getDetailPPG differ only in the path, detailpg, detailpb or
	 * detailppg; each takes an id and returns WSDetailsResponse.
	 */
	public WSDetailsResponse getDetailPG(java.lang.String id) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("id", id);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("detailpg?id={id}&client=smartcity"), HttpMethod.GET,
				requestEntity, WSDetailsResponse.class, urlVariables).getBody();
	}

	/**
	 * Same request as getDetailPG on the detailpb path.
	 */
	public WSDetailsResponse getDetailPB(java.lang.String id) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("id", id);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("detailpb?id={id}&client=smartcity"), HttpMethod.GET,
				requestEntity, WSDetailsResponse.class, urlVariables).getBody();
	}

	/**
	 * Same request as getDetailPG on the detailppg path.
	 */
	public WSDetailsResponse getDetailPPG(java.lang.String id) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("id", id);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("detailppg?id={id}&client=smartcity"), HttpMethod.GET,
				requestEntity, WSDetailsResponse.class, urlVariables).getBody();
	}

	/**
	 * Address search: city, address and civic are strings sent as given, so a civic such as 12/A
	 * keeps its letter and its slash.
	 */
	public WSResponse searchByAddress(java.lang.String city, java.lang.String address, java.lang.String civic) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("city", city);
		urlVariables.put("address", address);
		urlVariables.put("civic", civic);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("searchaddr?city={city}&address={address}&civic={civic}&client=smartcity"), HttpMethod.GET,
				requestEntity, WSResponse.class, urlVariables).getBody();
	}

}
