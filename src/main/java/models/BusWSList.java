/*
 * Pairs a tag string with a list of WSResult items; the constructor stores the given list
 * reference as is.
 */
package models;

import java.util.List;

public class BusWSList {

	List<WSResult> results;
	String tag;
	public BusWSList(String tag, List<WSResult> items){
		this.tag = tag;
		results = items;
	}

	public List<WSResult> getResults() {
		return results;
	}
	public String getTag() {
		return tag;
	}

}
