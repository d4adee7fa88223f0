/*
 * Maps one monument both from an XML "result" element through Simple XML and to a row of the
 * ORMLite table "monumenti", so each field carries one annotation for each side. Because the root
 * is non-strict, unknown elements are skipped. Any element without required=false must be present,
 * or parsing fails. There are no setters: both libraries fill the fields by reflection, and
 * callers only read them through the getters.
 */
package models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta la struttura di un Monumento.
 * Questa classe è la mappatura di un parse di OpenData, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "result", strict = false)
@DatabaseTable(tableName = "monumenti")
public class Monumenti implements Serializable {

    /**
     * The id is both the table's primary key and a required XML element. Two monuments with the
     * same id therefore map to the same row.
     */
    @DatabaseField(id = true)
    @Element
    int id;

    @DatabaseField
    @Element
    String name;
    @DatabaseField
    @Element
    String addr;
    @DatabaseField
    @Element
    String city;
    @DatabaseField
    @Element(required=false)
    String zip;
    /**
     * x and y are boxed Float values, so a loaded row can give null here, even though the XML
     * mapping requires both elements.
     */
    @DatabaseField
    @Element
    Float x;
    @DatabaseField
    @Element
    Float y;
    /**
     * area is a primitive int marked optional, so a missing element leaves it at 0, which cannot
     * be told apart from a real 0.
     */
    @DatabaseField
    @Element(required=false)
    int area;
    @DatabaseField
    @Element(required=false)
    String phone;
    @DatabaseField
    @Element(required=false)
    String url;
    @DatabaseField
    @Element(required=false)
    String padre;
    @DatabaseField
    @Element(required=false)
    String zone;
    @DatabaseField
    @Element(required=false)
    String fax;
    @DatabaseField
    @Element(required=false)
    String opening;
    @DatabaseField
    @Element(required=false)
    String scup;
    @DatabaseField
    @Element(required=false)
    String kind;
    @DatabaseField
    @Element(required=false)
    String note;


    public int getId() {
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

    public int getArea() {
        return area;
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

    public String getKind() {
        return kind;
    }

    public String getNote() {
        return note;
    }
}
