package models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta una sezion di dati informativi circa un dato.
 *
 */
@Root(name = "section", strict = false)
public class Section {
    @Element
    String title;

    /**
     * Declared as character data, so it is written back inside CDATA and the item may carry
     * markup.
     */
    @Element(data = true)
    String item;

    public String getTitle() {
        return title;
    }

    public String getItem() {
        return item;
    }
}
