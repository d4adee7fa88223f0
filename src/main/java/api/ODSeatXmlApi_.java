/*
 * Fetches catalog data over HTTP GET and parses the XML replies into ODResponse lists or one
 * ODDetailsResponse. The constructor builds one RestTemplate with an added XML converter and sets
 * the root URL, and every method reuses both. Each method fills a map of template variables, sends
 * an Accept header of application/xml, and appends a query template to rootUrl. RestTemplate fills
 * each {name} from the map and the parsed body is returned. Every search other than
 * getODbyCityAndCategory fixes city=TO, and several also fix the cat code.
 */
package api;

import java.util.Collections;
import java.util.HashMap;

import models.ODDetailsResponse;
import models.ODResponse;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ODSeatXmlApi_ implements ODSeatXmlApi {
	/**
	 * Created once in the constructor and shared by every call, so a converter added to its list
	 * applies to all requests.
	 */
	private RestTemplate restTemplate;
	private String rootUrl;

	public ODSeatXmlApi_() {
		restTemplate = new RestTemplate();
		// Adds XML reading so exchange can turn an application/xml body into the class passed as
		// its response type.
		restTemplate.getMessageConverters().add(
				new SimpleXmlHttpMessageConverter());
		rootUrl = "http://catalog.example/";
	}

	/**
	 * Only query that takes the city as a parameter: city TO and cat MON give
	 * search?city=TO&cat=MON. No argument is checked here.
	 */
	public ODResponse getODbyCityAndCategory(java.lang.String city, java.lang.String cat) {
		// Keys must match the {names} in the template exactly; the order of the put calls does not
		// matter because lookup is by name.
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("city", city);
		urlVariables.put("cat", cat);
		HttpHeaders httpHeaders = new HttpHeaders();
		// Asks for XML, the format the converter added in the constructor reads.
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		// Carries only headers, since a GET sends no body.
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		// getBody drops the status and headers of the ResponseEntity; error statuses go to
		// RestTemplate's error handler first, which by default throws.
		return restTemplate.exchange(rootUrl.concat("search?city={city}&cat={cat}"), HttpMethod.GET,
				requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Category fixed to MRC; sf, nr and lang fill sf, nr and lg, so sf 0, nr 20 and lang it give
	 * search?city=TO&cat=MRC&lg=it&sf=0&nr=20.
	 */
	public ODResponse getODMercati(int sf, int nr, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		urlVariables.put("nr", nr);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat=MRC&lg={lang}&sf={sf}&nr={nr}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Uses the get path instead of search and returns one ODDetailsResponse; id 1234 is written in
	 * decimal as id=1234.
	 */
	public ODDetailsResponse getDetail(java.lang.String lang, java.lang.String cat, long id) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("cat", cat);
		urlVariables.put("lang", lang);
		urlVariables.put("id", id);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate
				.exchange(rootUrl.concat("get?city=TO&cat={cat}&lg={lang}&id={id}"), HttpMethod.GET, requestEntity,
						ODDetailsResponse.class, urlVariables).getBody();
	}

	/**
	 * Same request shape as getODMercati with cat fixed to MON.
	 */
	public ODResponse getODMonumenti(int sf, int nr, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		urlVariables.put("nr", nr);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat=MON&lg={lang}&sf={sf}&nr={nr}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Same shape as getODMercati with cat fixed to ITI.
	 */
	public ODResponse getODItinerari(int sf, int nr, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		urlVariables.put("nr", nr);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat=ITI&lg={lang}&sf={sf}&nr={nr}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Same shape as getODMercati with cat fixed to CON.
	 */
	public ODResponse getODConsolati(int sf, int nr, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		urlVariables.put("nr", nr);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat=CON&lg={lang}&sf={sf}&nr={nr}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Same shape as getODMercati with cat fixed to TTC.
	 */
	public ODResponse getODMusei(int sf, int nr, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		urlVariables.put("nr", nr);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat=TTC&lg={lang}&sf={sf}&nr={nr}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Sends sf but no nr parameter, so the query holds only cat, lg and sf.
	 */
	public ODResponse getODbyCategoryCodeStartAt(java.lang.String cat, int sf, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("cat", cat);
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat={cat}&lg={lang}&sf={sf}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * General form of the fixed-category methods: cat MON here builds the same URL as
	 * getODMonumenti for the same sf, nr and lang.
	 */
	public ODResponse getODbyCategoryCode(java.lang.String cat, int sf, int nr, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("cat", cat);
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		urlVariables.put("nr", nr);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat={cat}&lg={lang}&sf={sf}&nr={nr}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Sends neither sf nor nr, only cat and lg.
	 */
	public ODResponse getODAllbyCategoryCode(java.lang.String cat, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("cat", cat);
		urlVariables.put("lang", lang);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat={cat}&lg={lang}"), HttpMethod.GET,
				requestEntity, ODResponse.class, urlVariables).getBody();
	}

	/**
	 * Same shape as getODMercati with cat fixed to ITU.
	 */
	public ODResponse getODUfficiTuristici(int sf, int nr, java.lang.String lang) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lang", lang);
		urlVariables.put("sf", sf);
		urlVariables.put("nr", nr);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		return restTemplate.exchange(rootUrl.concat("search?city=TO&cat=ITU&lg={lang}&sf={sf}&nr={nr}"),
				HttpMethod.GET, requestEntity, ODResponse.class, urlVariables).getBody();
	}

}
