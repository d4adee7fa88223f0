/*
 * Maps a document XML element with required name, id and metatitle elements and an optional
 * wrapped list of sections. Unknown elements are ignored because strict is false.
 */
package models;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public class Document {
	@Element
	String name;
	@Element
	String id;
	@Element
	String metatitle;
	@ElementList(inline = false, required = false)
	List<Section> sections;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMetatitle() {
		return metatitle;
	}

	public List<Section> getSections() {
		return sections;
	}
}
