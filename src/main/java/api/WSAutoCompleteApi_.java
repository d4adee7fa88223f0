/*
 * Sends the autocomplete GET through a Spring RestTemplate: the constructor adds a string
 * converter and fixes the root URL, and getAutoCompletionAddress fills the query and returns the
 * body unparsed for VolatileApi to read as JSON.
 */
package api;

import java.util.Collections;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class WSAutoCompleteApi_
    implements WSAutoCompleteApi
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public WSAutoCompleteApi_() {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        rootUrl = "http://geo.paginegialle.it/lbs";
    }

    public String getAutoCompletionAddress(String dv) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("dv", dv);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // exchange expands {dv} from urlVariables, encoding it for the URL, sends the Accept:
        // application/json header, and throws on an HTTP error status or an I/O failure.
        ResponseEntity<String> responseEntity = restTemplate.exchange((rootUrl.concat("?dv={dv}&opentipo=0&sito=ac_mobile")), HttpMethod.GET, requestEntity, String.class, urlVariables);
        return responseEntity.getBody();
    }

}
