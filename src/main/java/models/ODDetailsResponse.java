package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta la struttura per la ricerca del dettaglio circa un dato di OpenData.
 * Questa classe è la mappatura di un parse di OpenData, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "response", strict = false)
public class ODDetailsResponse {
    /**
     * city, code, sf and nr are required, so a response missing any of them fails to parse.
     */
    @Element
    String city;
    @Element
    String code;
    @Element
    int sf;
    @Element
    int nr;

    /**
     * Optional. A response with no result element still parses, and getResult then returns null.
     */
    @Element(required = false)
    ODResult result;

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public int getSf() {
        return sf;
    }

    public int getNr() {
        return nr;
    }

    public ODResult getResult() {
        return result;
    }
}
