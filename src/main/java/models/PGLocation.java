package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta la location di riferimento per il meteo di Protezione Civile.
 * Questa classe è la mappatura di un parse di XML di Pubblica Amministrazione, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "location", strict = false)
public class PGLocation {

    /**
     * Required: a location without a forecast element fails to parse.
     */
    @Element
    PGForecast forecast;

    public PGForecast getForecast() {
        return forecast;
    }

}
