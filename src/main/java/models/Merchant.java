/*
 * Maps a merchant element with Simple XML. id, name, address, zip, city and province are required,
 * so a missing one makes parsing fail. Websites, emails, phones and images are optional wrapped
 * lists.
 */
package models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "merchant", strict = false)
public class Merchant {

	@Element
	int id;

	@Element
	String name;

	@Element
	String address;
	@Element
	String zip;
	@Element
	String city;
	@Element
	String province;

	@ElementList(inline = false, required = false)
	List<WWWS> wwws;
	@ElementList(inline = false, required = false)
	List<WSEmail> emails;
	@ElementList(inline = false, required = false)
	Collection<WSPhone> phones;

	/**
	 * Unlike getEmails, getPhones and getImages, which may return null, this getter returns a new
	 * empty list when no websites were parsed.
	 */
	public List<WWWS> getWwws() {
		return wwws == null ? new ArrayList<WWWS>() : wwws;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	@ElementList(inline = false, name = "images", required = false)
	List<Image> images;

	public List<Image> getImages() {
		return images;
	}

	public List<WSEmail> getEmails() {
		return emails;
	}

	public Collection<WSPhone> getPhones() {
		return phones;
	}


}
