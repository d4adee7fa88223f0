package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta i dettagli ricercati circa un item dei sistemi METRO.
 * Questa classe è la mappatura di un parse di XML di CSI, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "response", strict = false)
public class WSDetailsResponse {

    @Element
    int status;

    /**
     * Required. getName reads the name from it.
     */
    @Element
    Detail detail;

    public int getStatus() {
        return status;
    }

    public Detail getDetail() {
        return detail;
    }

    public String getName() {
        return detail.getName();
    }

    public String getDescription() {
        // Always empty, since this response has no description field.
        return "";
    }
}
