/*
 * Implements ReverseApi with a RestTemplate and XML converter set up once in the constructor.
 * reverseGeocode fills lon and lat into the query and returns the parsed RevGeoOut body.
 */
package api;

import java.util.Collections;
import java.util.HashMap;

import models.RevGeoOut;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ReverseApi_ implements ReverseApi {
	private RestTemplate restTemplate;
	private String rootUrl;

	public ReverseApi_() {
		restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(
				new SimpleXmlHttpMessageConverter());
		// Ends with ? so the template x={lon}&y={lat} appended below forms the whole query string.
		rootUrl = "http://geocoder.example/lookup?";
	}

	public RevGeoOut reverseGeocode(java.lang.String lat, java.lang.String lon) {
		HashMap<String, Object> urlVariables = new HashMap();
		urlVariables.put("lon", lon);
		urlVariables.put("lat", lat);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
		// Arguments arrive as lat then lon, but the URL lists lon first as x: lat 45.07 and lon
		// 7.68 give lookup?x=7.68&y=45.07.
		return restTemplate.exchange(rootUrl.concat("x={lon}&y={lat}"), HttpMethod.GET, requestEntity,
				RevGeoOut.class, urlVariables).getBody();
	}

}
