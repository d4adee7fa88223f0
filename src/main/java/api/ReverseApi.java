/*
 * Declares the reverse-geocoding GET, with x bound to lon and y to lat on the lookup root and the
 * XML reply read into RevGeoOut.
 */
package api;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import models.RevGeoOut;

import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;

@Rest(converters = {SimpleXmlHttpMessageConverter.class}, rootUrl = "http://geocoder.example/lookup?")
public interface ReverseApi {
    @Accept("application/xml")
    @Get("x={lon}&y={lat}")
    RevGeoOut reverseGeocode(String lat, String lon);
}
