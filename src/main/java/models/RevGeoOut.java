package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta l'OUT di un risultato del geocode di CSI.
 * Questa classe è la mappatura di un parse di geocode CSI, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "RevGeo_Out", strict = false)
public class RevGeoOut {

    /**
     * Required, and named explicitly because the tag RevGeo_Choice differs from the field name.
     */
    @Element(name = "RevGeo_Choice")
    public RevGeoChoice revGeoChoice;

    @Element
    public String outcod;

}
