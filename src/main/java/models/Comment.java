/*
 * Maps one comment XML element with Simple XML, ignoring unknown elements because strict is false.
 * getDate returns the raw date passed through Util.getDayShort.
 */
package models;

import helper.Util;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "comment", strict = false)
public class Comment implements Serializable {

	@Element(required = false)
	String uid;
	@Element(required = false)
	String id;
	@Element(required = false)
	String username;
	@Element(required = false)
	String image;
	@Element(required = false)
	String date;
	/**
	 * vote is a Float object, so it stays null when the element is absent instead of reading 0.
	 */
	@Element(required = false)
	Float vote;
	@Element(required = false)
	String text;

	public String getUsername() {
		return username;
	}

	public String getImage() {
		return image;
	}

	public Float getVote() {
		return vote;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return Util.getDayShort(date);
	}
}
