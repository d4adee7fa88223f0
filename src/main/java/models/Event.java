package models;

import android.content.Context;
import android.util.Log;

import it.seat.smartcity.torino.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The fields from latitude to phones have no XML annotation. They stay null after parsing until
 * their setters are called.
 */
@Root(name = "event", strict = false)
public class Event implements Serializable, Comparable<Event> {

	@Element
	String name;
	@Element
	String category;
	@Element(required = false)
	Cluster cluster;

	String latitude;
	String longitude;
	String distance;
	String address;
	String city;

	Collection<WSPhone> phones;

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	Date from, to;

	private static final String language = "en";
	private static final String country = "EN";
	private static final Locale localeEn = new Locale(language, country);
	/**
	 * Parses with an English locale so month abbreviations such as "Mar" parse whatever the device
	 * locale. The output formats use the device locale.
	 */
	private static final SimpleDateFormat sdfIn = new SimpleDateFormat("dd-MMM-yy", localeEn);
	private static final SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());
	private static final SimpleDateFormat sdfOutDesc = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault());

	/**
	 * Joins all cluster items with no separator and sets from and to as a side effect. It replaces
	 * the range with a long form. In an English locale, "Dal: 05-Mar-14 al: 09-Mar-14" becomes
	 * "<from> Wednesday 05 March 2014 <to> Sunday 09 March 2014.\n". Without a cluster or a readable
	 * range the joined text is returned as it is.
	 */
	public String getDescription(Context context) {
		String descr = "";
		if (cluster != null)
			for (Item i : cluster.getItems())
				descr += i.getValue();
		// Each dot matches exactly one character, so only two-digit days, three-letter months and
		// two-digit years match.
		Pattern cp = Pattern.compile("Dal: (..-...-..) al: (..-...-..)");
		Matcher matcher = cp.matcher(descr);
		try {
			if (matcher.find()) {
				from = sdfIn.parse(matcher.group(1));
				to = sdfIn.parse(matcher.group(2));
			}
		} catch (ParseException e) {
			Log.e("TSC", "Error", e);
		}
		if (from == null || to == null)
			return descr;
		String toReplace = String.format("%s %s %s %s.\n", context.getString(R.string.from), sdfOutDesc.format(from), context.getString(R.string.to), sdfOutDesc.format(to));
		descr = cp.matcher(descr).replaceAll(toReplace);
		return descr;
	}

	public String getWhenString(Context context) {
		// Fills from and to on demand by running getDescription and discarding its text. With the
		// example above, the result reads "<from> 05/Mar/2014 <to> 09/Mar/2014", and "" when the
		// dates cannot be read.
		if (from == null || to == null)
			getDescription(context);
		if (from == null || to == null)
			return "";
		return (String.format("%s %s %s %s", context.getString(R.string.from), sdfOut.format(from), context.getString(R.string.to), sdfOut.format(to)));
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Collection<WSPhone> getPhones() {
		return phones;
	}

	public void setPhones(Collection<WSPhone> phones) {
		this.phones = phones;
	}

	public Cluster getCluster() {
		return cluster;
	}

	@ElementList(inline = false, name = "images",
			required = false)
	List<Image> images	;

	public List<Image> getImages() {
		return images;
	}

	@Override
	public int compareTo(Event another) {
		// Ordering uses only category; events with the same category compare as 0.
		return category.compareTo(another.getCategory());
	}
}
