/*
 * Maps a detail XML element for one place or offer with Simple XML, where only name is required,
 * and builds HTML snippets for display. getAllClusteredInfo and getAllClusteredInfoWithDescription
 * join each cluster's bold title and item values with br tags. getOpeningTime turns the dates list
 * into opening hours grouped by day. getEmails returns an empty list in place of null, while the
 * other list getters may return null.
 */
package models;

import helper.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "detail", strict = false)
public class Detail {

	@Element
	String name;
	@Element(required = false)
	String address;
	@Element(required = false)
	String distance;

	@Element(required = false)
	Float latitude;
	@Element(required = false)
	Float longitude;
	@Element(required = false)
	String description;

	@ElementList(inline = false, required = false)
	List<WSEmail> emails;
	@ElementList(inline = false, required = false)
	List<WSDate> dates;

	@Element(required = false)
	String urldetail;
	@Element(required = false)
	String urldetailmobile;
	@Element(required = false)
	String zip;
	@Element(required = false)
	String city;
	@Element(required = false)
	String province;
	@Element(required = false)
	String country;

	@ElementList(inline = false, name = "images", required = false)
	List<Image> images;

	@Element(required = false)
	Merchant merchant;

	@Element(required = false)
	String minisito;
	@Element(required = false)
	String discount;
	@Element(required = false)
	String expires;
	@Element(required = false)
	String email_address;

	@Element(required = false)
	String visualsite;
	@Element(required = false)
	String price;
	/**
	 * is_insertionist is a primitive int, so it reads 0 when the element is missing.
	 */
	@Element(required = false)
	int is_insertionist;

	@Element(required = false)
	Comments comments;
	/**
	 * Clusters sit directly under detail, unlike emails, dates, events and images, which sit
	 * inside wrapper elements.
	 */
	@ElementList(inline = true, required = false)
	List<Cluster> cluster;
	@ElementList(inline = false, required = false)
	List<Event> events;


	@ElementList(inline = false, required = false)
	Collection<WSPhone> phones;

	public String getName() {
		return name;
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

	public Collection<WSPhone> getPhones() {
		return phones;
	}

	public String getCountry() {
		return country;
	}

	public Float getLatitude() {
		return latitude;
	}

	public Float getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}

	public String getEmail_address() {
		return email_address;
	}

	public List<Cluster> getCluster() {
		return cluster;
	}

	public String getAllClusteredInfoWithDescription() {
		String res = "";
		// The description comes first, and each cluster follows after a blank line: description
		// "A" plus cluster "Info" with items "x" and "y" gives
		// "A<br><br><b>Info</b><br>x<br>y<br>".
		if (description!=null)
			res=res+description+"<br>";
		if (getCluster() != null) {
			for (Cluster c : getCluster()) {
				// A cluster without items is skipped entirely, title included.
				if (c.getItems() != null) {
					res += "<br><b>" + c.getTitle() + "</b><br>";
					for (Item i : c.getItems()) {
						res += (i.getValue() + "<br>");
					}

				}
			}
		}
		return res;
	}

	public String getAllClusteredInfo() {
		String res = "";
		if (getCluster() == null)
			return res;
		for (Cluster c : getCluster()) {
			if (c.getItems() != null) {
				// Here each item is followed by two breaks: cluster "Info" with item "x" gives
				// "<b>Info</b><br>x<br><br>".
				res += "<b>" + c.getTitle() + "</b><br>";
				for (Item i : c.getItems()) {
					res += (i.getValue() + "<br><br>");
				}

			}
		}
		return res;
	}

	public String getMinisito() {
		return minisito;
	}

	public List<Event> getEvents() {
		return events;
	}

	public Comments getComments() {
		return comments;
	}

	public String getDescription() {
		return description;
	}

	public String getVisualsite() {

		return visualsite;
	}

	public List<WSEmail> getEmails() {
		return emails == null ? new ArrayList<WSEmail>() : emails;
	}

	public List<WSDate> getDates() {
		return dates;
	}

	public String getOpeningTime() {
		if (dates == null)
			return "";
		String giornocorrente = "";
		String inizio = "";
		String fine = "";
		String res = "<b>Orari apertura</b>";
		String giorno = "";
		// For each date, the loop takes the day name from every time value, and "from" and "to"
		// entries set the start and end. Two dates on the same day D with ranges A-B and C-E give
		// "<b>Orari apertura</b><br><br>D<br>A-B e C-E<br><br><br>".
		for (WSDate d : dates) {
			List<WSTime> list = d.getTimes();
			// inizio and fine are not reset between dates, so a date without "from" or "to" times
			// reuses the previous date's values.
			if (list != null) {
				for (WSTime t : list) {
					String type = t.getType();
					String value = t.getValue();
					giorno = Util.getLongDayNameByDate(value);
					if ("from".equals(type))
						inizio = Util.getTimeByDate(value);
					if ("to".equals(type))
						fine = Util.getTimeByDate(value);
				}
			}
			// A null day name skips this date's output. A date with no times keeps the previous
			// date's day, so its range is joined to that day.
			if (giorno != null) {
				if (giorno.equals(giornocorrente))
					res += " e " + inizio + "-" + fine;
				else {
					res = res + "<br><br>" + giorno + "<br>";
					res += inizio + "-" + fine;
				}
			}
			// Remembering the day lets the next date on the same day join with " e " instead of
			// opening a new heading.
			giornocorrente = giorno;
		}
		res += "<br><br><br>";

		return res;

	}

	public Merchant getMerchant() {
		return merchant;
	}

	public String getExpires() {
		return expires;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public List<Image> getImages() {
		return images;
	}

	public String getUrldetailmobile() {
		return urldetailmobile;
	}

	public String getUrldetail() {
		return urldetail;
	}

	public int getIs_insertionist() {
		return is_insertionist;
	}



}
