/*
 * Pairs a map location with a sort mode, distance or name. The field default is DISTANCE, but the
 * constructor always sets it. toString gives the latitude and longitude separated by a space, and
 * it throws if the location is null.
 */
package models;

import com.google.android.gms.maps.model.LatLng;

/**
 * Questa classe è utilizzata per determinare un ordinamento dei dati in memoria.
 *
 */
public class SortObject {


    public enum SORTTYPE {
        DISTANCE,
        NAME
    }

    SORTTYPE sort = SORTTYPE.DISTANCE;
    LatLng location;

    public SortObject(LatLng location, SORTTYPE sort) {
        this.location = location;
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "" + location.latitude + " " + location.longitude;
    }

    public LatLng getLocation() {
        return location;
    }

    public SORTTYPE getSort() {
        return sort;
    }

    public void setSort(SORTTYPE sort) {
        this.sort = sort;
    }
}
