/*
 * The text content of an item element becomes value; data = true marks it as CDATA when written.
 */
package models;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "item", strict = false)
public class Item implements Serializable {
	@Text(data = true)
	String value;

	public String getValue() {
		return value;
	}
}
