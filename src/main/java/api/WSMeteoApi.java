/*
 * Declares the seven-day weather GET with a fixed city query, read as XML into PGResponseMeteo;
 * WSMeteoApi_ holds the implementation.
 */
package api;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import models.PGResponseMeteo;

import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;

@Rest(rootUrl = "http://meteo.tcol.it/WS-3BMeteo/forecast", converters = {SimpleXmlHttpMessageConverter.class })
public interface WSMeteoApi {

	@Get("?city=Torino&days=7&province=TO")
	@Accept("application/xml")
	public PGResponseMeteo get7DaysMeteoTorino();
	
}
