/*
 * Maps one XML result element to a point of interest. It holds location, contact, category and
 * display fields, nested lists of events, phones and documents, and a comments element. Only id
 * and name must be present; strict=false ignores any other unknown children.
 */
package models;

import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="result", strict=false)
public class WSResult {
	/**
	 * id and name are the only required elements of a result.
	 */
	@Element
	String id;
	
	@Element
	String name;
	
	@Element(required=false)
	String latitude;
	
	@Element(required=false)
	String longitude;
	
	@Element(required=false)
	String urldetail;
	
	@Element(required=false)
	String urldetailmobile;
	
	@Element(required=false)
	String bgcolor;
	
	@Element(required=false)
	String category;
	
	@Element(required=false)
	String logo;
	
	@Element(required=false)
	String address;
	
	@Element(required=false)
	String city;
	
	@Element(required=false)
	String province;
	
	@Element(required=false)
	String zip;
	
	@Element(required=false)
	String email_address;
	
	/**
	 * The has_* flags and similar ints stay 0 when their element is absent.
	 */
	@Element(required=false)
	int has_email_address;
	
	@Element(required=false)
	int has_images;
	
	@Element(required=false)
	int has_mobile_site;
	
	@Element(required=false)
	int has_video;
	
	@ElementList(inline=false, required=false)
	List<Event> events;
	
	@Element(required=false)
	String userdetail;
	
	@ElementList(inline=false, required=false)
	Collection<WSPhone> phones;
	
	@Element(required=false)
	String country;
	
	/**
	 * Boxed Float, so it stays null when the element is absent, unlike the int fields.
	 */
	@Element(required=false)
	Float distance;
	
	@ElementList(inline=false, required=false)
	List<Document> documents;
	
	@Element(required=false)
	Comments comments;
	
	@Element(required=false)
	String tif;
	
	@Element(required=false)
	String banner;
	
	@Element(required=false)
	int hasdetail;
	
	@Element(required=false)
	String insegna;
	
	@Element(required=false)
	int is_mobile_top;
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Only name, latitude and longitude have setters; every other field is set only by the XML
	 * parser.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getLatitude() {
		return latitude;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getUrldetail() {
		return urldetail;
	}

	public String getUrldetailmobile() {
		return urldetailmobile;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public String getCategory() {
		return category;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getZip() {
		return zip;
	}

	public String getEmail_address() {
		return email_address;
	}

	public List<Event> getEvents() {
		return events;
	}

	public String getUserdetail() {
		return userdetail;
	}

	public Collection<WSPhone> getPhones() {
		return phones;
	}

	public String getCountry() {
		return country;
	}
	
	/**
	 * Unboxes distance, so it needs a distance element to have been parsed. Values above 1000 are
	 * shown in kilometres with one decimal and the rest in whole metres. For example, 1534 gives
	 * "1.5 km" and 1000 gives "1000 m", because the test is strictly greater. The decimal
	 * separator follows the default locale.
	 */
	public String getDistance() {
		return distance > 1000 ? String.format("%.1f km", distance / 1000) : String.format("%.0f m", distance);
	}
	
	public List<Document> getDocuments() {
		return documents;
	}

	public Comments getComments() {
		return comments;
	}

	public String getBanner() {
		return banner;
	}

	public String getInsegna() {
		return insegna;
	}

	/**
	 * Any nonzero value counts as true; a missing element gives false.
	 */
	public boolean isMobileTop() {
		return is_mobile_top != 0;
	}
	
}
