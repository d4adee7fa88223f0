package models;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Questa classe è la struttura di un la ricerca di un dato di OpenData.
 * Questa classe è la mappatura di un parse di OpenData, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "response", strict = false)
public class ODResponse {
    @Element
    String city;
    @Element
    String code;
    @Element
    int sf;
    @Element
    int nr;

    /**
     * Inline list: each result element sits directly under response with no wrapper. It is
     * optional, so with no matches getResults returns null, not an empty list.
     */
    @ElementList(required = false, inline = true)
    List<ODResult> results;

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

    public List<ODResult> getResults() {
        return results;
    }
}
