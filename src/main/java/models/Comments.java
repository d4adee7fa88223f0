/*
 * Maps a comments element that holds a total, an average and inline comment entries. total and
 * average read 0 when missing, and getComment returns null when there are no entries.
 */
package models;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "comments", strict = false)
public class Comments implements Serializable {

	@Element(required = false)
	int total;
	@Element(required = false)
	float average;
	@ElementList(inline = true, required = false)
	List<Comment> entries;

	public int getTotal() {
		return total;
	}

	public float getAverage() {
		return average;
	}

	public List<Comment> getComment() {
		return entries;
	}
}
