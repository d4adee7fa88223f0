/*
 * Maps the XML response root, through Simple XML, into paging counters, a status code, an optional
 * reverse-geocoding string and a list of WSResult rows. strict=false lets unknown child elements
 * through, and status is the only element that must be present.
 */
package models;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="response", strict=false)
public class WSResponse {

	@Element(required=false)
	int current_page;
	
	@Element(required=false)
	int max_results;
	
	@Element(required=false)
	int result_count;
	
	/**
	 * Stays null, not empty, when the response has no results element, so callers must check for
	 * null.
	 */
	@ElementList(required=false)
	List<WSResult> results;
	
	@Element(required=false)
	String reverse_geocoding;
	
	/**
	 * Required: parsing fails if the status element is missing.
	 */
	@Element
	int status;
	
	@Element(required=false)
	int z_corrente;

	public int getStatus() {
		return status;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public int getResult_count() {
		return result_count;
	}
	
	public int getZ_corrente() {
		return z_corrente;
	}

	public int getMax_results() {
		return max_results;
	}

	public String getReverse_geocoding() {
		return reverse_geocoding;
	}

	public List<WSResult> getResults() {
		return results;
	}
	
	
}
