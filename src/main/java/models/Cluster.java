/*
 * Maps a cluster XML element with Simple XML: an optional title element, a type attribute and
 * inline item elements. getTitle returns "" instead of null.
 */
package models;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "cluster")
public class Cluster implements Serializable {
	@Element(required = false)
	String title;
	@Attribute(required = false)
	String type;
	/**
	 * Inline means item elements sit directly under cluster, with no wrapper; the list stays null
	 * when none appear.
	 */
	@ElementList(inline = true, required = false)
	List<Item> items;

	public List<Item> getItems() {
		return items;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getType() {
		return type;
	}
}
