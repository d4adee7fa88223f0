/*
 * Implements the weather call with a Spring RestTemplate: the constructor registers a Simple XML
 * converter and the fixed root URL, and get7DaysMeteoTorino sends a GET with an XML Accept header.
 */
package api;

import java.util.Collections;

import models.PGResponseMeteo;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class WSMeteoApi_
    implements WSMeteoApi
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public WSMeteoApi_() {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter ());
        rootUrl = "http://meteo.tcol.it/WS-3BMeteo/forecast";
    }

    public PGResponseMeteo get7DaysMeteoTorino() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/xml")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // The query has no variables; the converter maps the XML body to PGResponseMeteo, and an
        // HTTP error status throws from exchange.
        ResponseEntity<PGResponseMeteo> responseEntity = restTemplate.exchange((rootUrl.concat("?city=Torino&days=7&province=TO")), HttpMethod.GET, requestEntity, PGResponseMeteo.class);
        return responseEntity.getBody();
    }

}
