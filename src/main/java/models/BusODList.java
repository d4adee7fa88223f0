/*
 * Pairs a tag string with a list of ODResult items; the constructor stores the given list
 * reference as is.
 */
package models;

import java.util.List;

public class BusODList {

	List<ODResult> results;
	String tag;
	public BusODList(String tag, List<ODResult> items){
		this.tag = tag;
		results = items;
	}

	public List<ODResult> getResults() {
		return results;
	}
	public String getTag() {
		return tag;
	}

}
