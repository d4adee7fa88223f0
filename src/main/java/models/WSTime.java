/*
 * Maps a time XML element to its type attribute and its value child, and parsing requires both.
 */
package models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="time", strict=false)
public class WSTime {
	
	@Attribute
	String type;
	
	@Element
	String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

}
