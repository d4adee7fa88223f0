/*
 * Holds one result with a tag t, a location label and two coordinates; toString returns the label,
 * and the coordinate setters take text.
 */
package models;

public class ACResult {

    private String t;
    private String loc;
    private double lat;
    private double lon;

    public ACResult() {}

    public String getT() {
        return t;
    }

    @Override
    public String toString() {
        return loc;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }

    public String getLoc() {
        return loc;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    /**
     * Double.parseDouble turns "45.07" into 45.07; it throws NumberFormatException on unparsable
     * text and NullPointerException on null.
     */
    public void setLat(String lat) {
        this.lat = Double.parseDouble(lat);
    }

    public void setLon(String lon) {
        this.lon = Double.parseDouble(lon);
    }
}
