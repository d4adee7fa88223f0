package models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Questa classe rappresenta i dati interessanti del meteo circa un dato del meteo di Protezione Civile.
 * Questa classe è la mappatura di un parse di XML di Pubblica Amministrazione, impostiamo le parti interessanti del dato.
 *
 */
@Element
public class Part {

    // description
    @Attribute(required = false)
    String desc;

    // internal id
    @Attribute(required = false)
    String id;

    // precipitation
    @Attribute(required = false)
    String prec;

    // quota zero
    @Attribute(required = false)
    String zero;

    @Attribute(required = false)
    // quantita neve
    String qNeve;

    @Attribute(required = false)
    // altezza onda
    String onda;

    @Attribute(required = false)
    // temperatura
    String temp;

    @Attribute(required = false)
    // parola chiave
    String text;

    /**
     * Primitive, so a missing value attribute reads as 0. PGResponseMeteo passes it to MeteoState
     * to pick icons.
     */
    @Attribute(required = false)
    // value
    int value;

    @Attribute(required = false)
    // direzione vento
    String wdir;

    @Attribute(required = false)
    // velocita vento
    String wvel;

    @Attribute(required = false)
    // radiazione solare
    String sole;

    @Attribute(required = false)
    // indice UV
    String uv;

    @Attribute(required = false)
    // pressione media slm
    String press;

    @Attribute(required = false)
    // umidita relativa
    String umRel;

    @Attribute(required = false)
    // pericolo temporali
    String pTemp;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getPrec() {
        // E.g. "0" gives "-" and "2.5" gives "2.5 mm". Only the exact string "0" counts as none,
        // so "0.0" shows as "0.0 mm".
        return prec.equals("0") ? "-" : prec +" mm";
    }

    public String getTemp() {
        // Appends a degree sign to the raw text, e.g. "12" gives "12°".
        return temp + "°";
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public String getWdir(String direction) {
        // "var" gives an empty string. Otherwise the caller's label is prefixed, e.g. "Vento" and
        // "NE" give "Vento NE".
        return wdir.equals("var") ? "" : (direction + " " + wdir);
    }

    public String getWvel() {
        // in kilometri all'ora
        return wvel + " km/h";
    }
}
