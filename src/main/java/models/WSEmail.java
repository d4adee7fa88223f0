package models;

import java.io.Serializable;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Questa classe rappresenta la struttura di una email circa un fermata dei sistemi METRO.
 * Questa classe è la mappatura di un parse di XML di CSI, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "email", strict = false)
public class WSEmail implements Serializable {

    /**
     * Takes the text content of the email element itself rather than a child element.
     */
    @Text
    String email;

    public String getEmail() {
        return email;
    }
}
