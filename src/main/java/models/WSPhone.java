package models;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta la struttura di un numero di telefono circa un fermata dei sistemi METRO.
 * Questa classe è la mappatura di un parse di XML di CSI, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "phone", strict = false)
public class WSPhone implements Serializable {

    /**
     * number and type are both required child elements, so a phone missing either fails to parse.
     */
    @Element
    String number;
    @Element
    String type;

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
