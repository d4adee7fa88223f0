/*
 * Groups categories under a description and sorts by it; compareTo throws NullPointerException
 * when either description is unset.
 */
package models;

import java.util.ArrayList;

public class MacroCategory implements Comparable<MacroCategory>{
	public String description;
	public ArrayList<Category> categories;
	public MacroCategory( ) {
	}

	@Override
	public int compareTo(MacroCategory another) {
		return this.description.compareTo(another.description);
	}
}
