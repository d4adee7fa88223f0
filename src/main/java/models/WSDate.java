package models;

import helper.Util;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta la data di un valore di transito in un dato METRO mezzi o METRO lavori.
 * Questa classe è la mappatura di un parse di XML di CSI, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "date", strict = false)
public class WSDate {

    @Element
    String value;
    /**
     * Not inline: the times are read from a wrapping times element. The list is null when that
     * element is absent.
     */
    @ElementList(inline = false, required = false)
    List<WSTime> times;

    public String getValue() {
        // Returns the raw value after Util.getDayShort, not the parsed text itself.
        return Util.getDayShort(value);
    }

    public List<WSTime> getTimes() {
        return times;
    }
}
