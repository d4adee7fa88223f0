package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta la struttura di un risultato del geocode di CSI.
 * Questa classe è la mappatura di un parse di geocode CSI, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "RevGeo_Choice", strict = false)
public class RevGeoChoice {
    /**
     * Optional: a choice without RevGeoData leaves this field null.
     */
    @Element(name = "RevGeoData", required = false)
    public RevGeoData revGeoData;
}
