/*
 * Maps a day XML element with date, tmin, tmax and value attributes plus inline part elements.
 * getTmax and getTmin append "°C" to the raw text, so "21" gives "21°C".
 */
package models;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "day", strict = false)
public class Day {

	@Attribute(required = false)
	String date;
	@Attribute(required = false)
	String tmin;
	@Attribute(required = false)
	String tmax;
	@Attribute(required = false)
	String value;

	public String getDate() {
		return date;
	}

	public String getTmax() {
		return tmax + "°C";
	}

	public String getTmin() {
		return tmin + "°C";
	}

	public String getValue() {
		return value;
	}

	/**
	 * This list has no required = false, so Simple XML treats the part elements as required.
	 */
	@ElementList(inline=true, name = "part")
	List<Part> daypart;

	public Day() {
	}

	public List<Part> getDaypart() {
		return daypart;
	}



}
