/*
 * Declares the address autocomplete GET; WSAutoCompleteApi_ implements it, filling {dv} from the
 * argument and returning the raw response body as a String.
 */
package api;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;

import org.springframework.http.converter.StringHttpMessageConverter;

@Rest(rootUrl = "http://geo.paginegialle.it/lbs", converters = { StringHttpMessageConverter.class })
public interface WSAutoCompleteApi {

	@Get("?dv={dv}&opentipo=0&sito=ac_mobile")
	@Accept("application/json")
	public String getAutoCompletionAddress(String dv);

}
