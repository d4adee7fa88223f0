/*
 * Declares the GET requests to the open-data service as an AndroidAnnotations REST interface. The
 * generated ODSeatXmlApi_ implements it, filling each placeholder from the parameter of that name
 * and converting the XML reply with the Simple XML converter. Every URL except
 * getODbyCityAndCategory fixes city=TO.
 */
package api;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import models.ODDetailsResponse;
import models.ODResponse;

import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;

/**
 * Interface for the open data web service
 * 
 */

@Rest(rootUrl = "http://opendata.city.example/", converters = { SimpleXmlHttpMessageConverter.class })
public interface ODSeatXmlApi {

	@Get("search?city=TO&cat={cat}&lg={lang}")
	@Accept(value = "application/xml")
	ODResponse getODAllbyCategoryCode(String cat, String lang);

	// Placeholders bind by name, so the argument order lang, cat, id need not match the URL.
	@Get("get?city=TO&cat={cat}&lg={lang}&id={id}")
	@Accept(value = "application/xml")
	ODDetailsResponse getDetail(String lang , String cat, long id);

	@Get("search?city={city}&cat={cat}")
	@Accept(value = "application/xml")
	ODResponse getODbyCityAndCategory(String city, String cat);

	// sf is the start offset and nr the row count; DataRefresher.process passes 0 and 50.
	@Get("search?city=TO&cat={cat}&lg={lang}&sf={sf}&nr={nr}")
	@Accept(value = "application/xml")
	ODResponse getODbyCategoryCode(String cat, int sf, int nr, String lang);

	// Same request as getODbyCategoryCode but with the category fixed in the URL; the methods
	// below do the same for their codes.
	@Get("search?city=TO&cat=MON&lg={lang}&sf={sf}&nr={nr}")
	@Accept(value = "application/xml")
	ODResponse getODMonumenti(int sf, int nr, String lang);

	@Get("search?city=TO&cat=TTC&lg={lang}&sf={sf}&nr={nr}")
	@Accept(value = "application/xml")
	ODResponse getODMusei(int sf, int nr, String lang);
	
	@Get("search?city=TO&cat=MRC&lg={lang}&sf={sf}&nr={nr}")
	@Accept(value = "application/xml")
	ODResponse getODMercati(int sf, int nr, String lang);
	
	@Get("search?city=TO&cat=ITI&lg={lang}&sf={sf}&nr={nr}")
	@Accept(value = "application/xml")
	ODResponse getODItinerari(int sf, int nr, String lang);
	
	@Get("search?city=TO&cat=CON&lg={lang}&sf={sf}&nr={nr}")
	@Accept(value = "application/xml")
	ODResponse getODConsolati(int sf, int nr, String lang);
	
	@Get("search?city=TO&cat=ITU&lg={lang}&sf={sf}&nr={nr}")
	@Accept(value = "application/xml")
	ODResponse getODUfficiTuristici(int sf, int nr, String lang);
	
	// Without nr, the rows per reply are left to the service; ScheduleLoad pages through by
	// advancing sf.
	@Get("search?city=TO&cat={cat}&lg={lang}&sf={sf}")
	@Accept(value = "application/xml")
	ODResponse getODbyCategoryCodeStartAt(String cat, int sf, String lang);
}
