/*
 * Maps an image element with a required url and an optional alt text; unknown child elements are
 * ignored.
 */
package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "image", strict = false)
public class Image {
	@Element
	String url;
	@Element(required = false)
	String alt;

	public String getUrl() {
		return url;
	}

	public String getAlt() {
		return alt;
	}
}
