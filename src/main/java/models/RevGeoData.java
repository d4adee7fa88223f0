package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta il dettaglio di un risultato del geocode di CSI.
 * Questa classe è la mappatura di un parse di geocode CSI, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "RevGeoData", strict = false)
public class RevGeoData {
    /**
     * All three elements are required, so a RevGeoData missing any of them fails to parse.
     */
    @Element
    public String infoloc;
    @Element
    public String toponimo;
    @Element
    public String com;
}
