/*
 * Holds one OpenData result for many categories: it is filled from XML "result" elements and its
 * annotated fields are also stored through ORMLite. Category helpers such as getChiesa or
 * getOspedale build HTML-like text by joining the non-null fields with "<br>". The distance is not
 * parsed: callers set it with setDistance, and both compareTo and getDistance depend on it, so it
 * must be set before sorting or display. isHeader and isFooter carry no annotations, so they are
 * neither parsed nor stored.
 */
package models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import it.seat.smartcity.torino.R;

import java.io.Serializable;
import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta la struttura di un risultato ottenuto da OpenData.
 * Questa classe è la mappatura di un parse di OpenData, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "result", strict = false)
public class ODResult implements Serializable, Comparable<ODResult> {
    /**
     * The code is not an XML element. It stays null after parsing until setCode or a subclass
     * fills it, and its column is indexed for lookups by code.
     */
    @DatabaseField(index = true)
    String code; // questo è il codice OpenData

    /**
     * The long id is the primary key of the stored row.
     */
    @DatabaseField(id = true)
    @Element
    long id;

    @DatabaseField
    @Element
    String city;

    /**
     * An annotation on a declaration with several variables applies to each one. So name, addr and
     * zip are each an optional element and a separate column, and the same holds for the grouped
     * declarations below.
     */
    @DatabaseField
    @Element(required = false)
    String name, addr, zip;

    @DatabaseField
    @Element(required = false)
    String kind, cat, subCat, info, onFoot, desc, openingTime, type, imgAlt, imgUrl, visiting, descr, description, link, times;

    @DatabaseField
    @Element(required = false)
    Float x, y;

    @DatabaseField
    @Element(required = false)
    String audio, when, note, scup, cup, group, zone, phone, telUrp, fax, opening, email, office, url, priceInfo;

    /**
     * With eager=true, ORMLite loads the related Pois rows together with this object. In XML, the
     * Pois elements sit inline, directly inside "result".
     */
    @ForeignCollectionField(eager = true)
    @ElementList(required=false, inline=true)
    Collection<Pois> pois;

    @DatabaseField
    @Element(required=false)
    String date;
    @DatabaseField
    @Element(required=false)
    String abstracts;

    @DatabaseField
    @Element(required=false)
    String padre;

    // parking lots and bike sharing
    @DatabaseField
    @Element(required=false)
    int maxAvail, available, free, total, stato;

    /**
     * dist is parsed and stored, but it is a separate field from the distance used for sorting and
     * display.
     */
    @DatabaseField
    @Element(required=false)
    int dist;
    /**
     * distance is transient and has no DatabaseField, so after Java deserialization or a database
     * load it is 0 until setDistance is called.
     */
    transient int distance;
    @DatabaseField
    @Element(required=false)
    int status;

    public boolean isHeader = false;
    public boolean isFooter = false;

    @DatabaseField
    @Element(required=false)
    String resourceImage;

    @DatabaseField
    @Element(required=false)
    String initialDate;

    @DatabaseField
    @Element(required=false)
    String finalDate;

    public void setPois(Collection<Pois> p) {
        pois = p;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public String getPadre() {
        return padre;
    }

    public String getZone() {
        return zone;
    }

    public String getFax() {
        return fax;
    }

    public String getOpening() {
        return opening;
    }

    public String getScup() {
        return scup;
    }

    public String getGroup() {
        return group;
    }

    public String getCup() {
        return cup;
    }

    public String getTelUrp() {
        return telUrp;
    }

    public String getKind() {
        return kind;
    }

    public String getNote() {
        return note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getInfo() {
        return info;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getImgAlt() {
        return imgAlt;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVisiting() {
        return visiting;
    }

    /**
     * Ufficio di riferimento.
     */
    public String getOffice() {
        return office;
    }

    public String getCat() {
        return cat;
    }

    public String getSubCat() {
        return subCat;
    }

    public String getOnFoot() {
        return onFoot;
    }

    public String getWhen() {
        return when;
    }

    public String getAudio() {
        return audio;
    }

    /**
     * This getter returns the "times" field.
     */
    public String getTime() {
        return times;
    }

    public Collection<Pois> getPois() {
        return pois;
    }

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    /**
     * Distances above 1000 m are shown in kilometres with one decimal, and the rest in metres. For
     * example, 1530 gives "1.5 km", while exactly 1000 gives "1000 m". String.format uses the
     * default locale, so the decimal separator can be a comma.
     */
    public String getDistance() {
        return distance>1000 ? String.format("%.1f km",Float.valueOf(distance)/1000) : String.format("%d m",distance);
    }

    public int getDistanceAsInt() {
        return distance;
    }

    public int getMaxAvail() {
        return maxAvail;
    }

    public int getAvailable() {
        return available;
    }

    public String getEmail() {
        return email;
    }

    public int getFree() {
        return free;
    }

    public int getTotal() {
        return total;
    }

    public int getStato() {
        return stato;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * For example, total 120 and free 35 give "Totali: 120 Liberi: 35".
     */
    public String getParkingLots() {
        return "Totali: "+getTotal()+" Liberi: "+getFree();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Builds two lines, each ending with "<br>", from maxAvail and available.
     */
    public String getBikeSharingState() {
        String ret = "";
        ret += "Biciclette totali: "+getMaxAvail()+"<br>";
        ret += "Biciclette disponibili: "+getAvailable()+"<br>";
        return ret;
    }

    /**
     * Each non-null field is prefixed with its localized label and ends with "<br>". Null fields
     * are skipped, so the result is "" when all four are null.
     */
    public String getChiesa(Context context) {
        String ret = "";
        // Tipo
        if(getType()!=null)
            ret += context.getString(R.string.tipo)+" "+getType()+"<br>";
        // Categoria
        if(getKind()!=null)
            ret += context.getString(R.string.categoria)+" "+getKind()+"<br>";
        // Parroco
        if(getPadre()!=null)
            ret += context.getString(R.string.prete)+" "+getPadre()+"<br>";
        // Orari messe
        if(getTime()!=null)
            ret += context.getString(R.string.orari_messe)+" "+getTime()+"<br>";
        return ret;
    }

    /**
     * Uses the same four fields in the same order as getChiesa, but adds no labels.
     */
    public String getLuoghiSindone(Context context) {
        String ret = "";
        // Tipo
        if(getType()!=null)
            ret += getType()+"<br>";
        // Categoria
        if(getKind()!=null)
            ret += getKind()+"<br>";
        // Parroco
        if(getPadre()!=null)
            ret += getPadre()+"<br>";
        // Orari messe
        if(getTime()!=null)
            ret += getTime()+"<br>";
        return ret;
    }

    /**
     * Returns the note directly, so the result may be null.
     */
    public String getAnagrafe(Context context) {
        // disclaimer
        return getNote();
    }

    /**
     * Returns scup directly, so the result may be null.
     */
    public String getAziendaSanitariaLocale(Context context) {
        // cup
        return getScup();
    }

    /**
     * Returns opening directly, so the result may be null.
     */
    public String getBiblioteca(Context context) {
        // open
        return getOpening();
    }

    /**
     * Always returns an empty string.
     */
    public String getMuseo(Context context) {
        return "";
    }

    /**
     * The description gets a double break so it stands apart from the shorter fields after it.
     * Null fields are skipped, and the result is "" if all of them are null.
     */
    public String getOspedale(Context context) {
        String ret = "";
        // descrizione
        if(getDescription()!=null)
            ret += ""+getDescription()+"<br><br>";
        // visiting
        if(getVisiting()!=null)
            ret += ""+getVisiting()+"<br>";
        // kind
        if(getKind()!=null)
            ret += ""+getKind()+"<br>";
        // type
        if(getType()!=null)
            ret += ""+getType()+"<br>";
        // group
        if(getGroup()!=null)
            ret += ""+getGroup()+"<br>";
        // cup
        if(getCup()!=null)
            ret += ""+getCup()+"<br>";
        // telUrp
        if(getTelUrp()!=null)
            ret += ""+getTelUrp()+"<br>";
        // scup
        if(getScup()!=null)
            ret += ""+getScup()+"<br>";
        return ret;
    }

    /**
     * Only the description and visiting fields are used, with the same breaks as in getOspedale.
     */
    public String getPolizia(Context context) {
        String ret = "";
        // descrizione
        if(getDescription()!=null)
            ret += ""+getDescription()+"<br><br>";
        // visiting
        if(getVisiting()!=null)
            ret += ""+getVisiting()+"<br>";
        return ret;
    }

    /**
     * Like getPolizia, with the type added as a last line.
     */
    public String getPoliziaMunicipale(Context context) {
        String ret = "";
        // descrizione
        if(getDescription()!=null)
            ret += ""+getDescription()+"<br><br>";
        // visiting
        if(getVisiting()!=null)
            ret += ""+getVisiting()+"<br>";
        // type
        if(getType()!=null)
            ret += ""+getType()+"<br>";
        return ret;
    }

    /**
     * Picks the template according to which dates exist. With only an initial date, od_event_from
     * is used with that date; with neither date, ret stays "". The address is then appended, with
     * a newline only when some date text comes before it.
     */
    public String getWhenString(Context context) {
        String from = getInitialDate();
        String to = getFinalDate();
        String addr = getAddr();
        String ret = "";

        if (from != null && to != null) {
            ret = String.format(context.getString(R.string.od_event_from_to), from, to);
        } else if(from != null) {
            ret = String.format(context.getString(R.string.od_event_from), from);
        } else if (to != null) {
            ret = String.format(context.getString(R.string.od_event_to), to);
        }

        if (addr != null) {
            if (ret.length() > 0) ret += "\n";
            ret += addr;
        }
        return ret;
    }

    public String getInitialDate() {
        return initialDate;
    }
    public String getFinalDate() {
        return finalDate;
    }

    /**
     * Sorts in ascending order of distance, so the nearest result comes first and equal distances
     * compare as 0.
     */
    public int compareTo(ODResult another) {
        return getDistanceAsInt() - another.getDistanceAsInt();
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setIsFooter(boolean isFooter) {
        this.isFooter = isFooter;
    }

    public String getResourceImage() {
        return resourceImage;
    }

    public void setResourceImage(String resourceImage) {
        this.resourceImage = resourceImage;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public String getAbstracts() {
        return abstracts;
    }

}
