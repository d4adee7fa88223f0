/*
 * Stores one favourite as an ORMLite row keyed by detailid. Each constructor fills a different
 * key: a code for OpenData items, an API method in "use", or an Event stored together with a key
 * built from its title. Favourites are ordered by category.
 */
package models;

import android.util.Base64;

import api.VolatileApi;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Questa classe rappresenta un preferito dell'utilizzatore dell'applicazione.
 * Tutti i "cuoricini" sono rappresentati in questa memoria.
 *
 */
public class Preferiti implements Serializable, Comparable<Preferiti> {

    @DatabaseField
    String category;
    @DatabaseField
    String title;
    /**
     * detailid is the primary key, so two favourites with the same key refer to one row.
     */
    @DatabaseField(id = true)
    String detailid;
    @DatabaseField
    String name;
    @DatabaseField
    String code;
    @DatabaseField
    VolatileApi.Methods use;

    /**
     * The event is stored as serialized bytes. getEvent casts it back to Event, so a stored object
     * of another type would throw ClassCastException, while null stays null.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    Serializable event;

    public Preferiti(String code, String detailid, String title, String category) {
        this.code = code;
        this.detailid = detailid;
        this.title = title;
        this.category = category;
    }

    public Preferiti(VolatileApi.Methods use, String detailid, String title, String category) {
        this.use = use;
        this.detailid = detailid;
        this.title = title;
        this.category = category;
    }

    /**
     * The key is the Base64 form of the title's bytes, encoded with the default charset and with
     * NO_WRAP so it has no line breaks. The detailid argument is not read. Events with the same
     * title get the same key, and a null title throws.
     */
    public Preferiti(VolatileApi.Methods use, String detailid, String title, String category, Event event) {
        this.use = use;
        this.detailid = Base64.encodeToString(title.getBytes(), Base64.NO_WRAP);
        this.title = title;
        this.category = category;
        this.event = event;
    }

    /**
     * ORMLite needs a constructor with no arguments to build rows it reads back.
     */
    public Preferiti() {
        // for ormlite
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public VolatileApi.Methods getUse() {
        return use;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getDetailid() {
        return detailid;
    }

    public Event getEvent() {
        return (Event)event;
    }

    @Override
    public int compareTo(Preferiti another) {
        // Orders favourites by category name. A null category on this object throws
        // NullPointerException.
        return category.compareTo(another.getCategory());
    }
}
