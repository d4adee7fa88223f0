/*
 * Root of the weather XML. Data is reached through location, then forecast, then the list of days,
 * then each day's parts. The current values read the first day and the part chosen by getDayPart
 * from the device clock. Icons come from MeteoState.getIcon, whose second argument is 0 for
 * getCurrentStatusIcon and getDayStatusIcon and 1 for getCurrentStatusIconWhite.
 */
package models;

import helper.MeteoState;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta il meteo di Protezione Civile.
 * Questa classe è la mappatura di un parse di XML di Pubblica Amministrazione, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "pgmeteo", strict = false)
public class PGResponseMeteo {

    @Element
    PGLocation location;

    @Attribute(required = false)
    String current_date;

    @Attribute(required = false)
    int day_part;

    /**
     * Any failure along the chain, such as a missing element or a short list, is caught, and "" is
     * returned. Part.getTemp appends a degree sign, so a temp of "12" gives "12°".
     */
    public String getCurrentTemp() {
        String ret = "";
        try {
            ret = String.valueOf(location.getForecast().getDayslist().get(0).getDaypart().get(getDayPart()).getTemp());
        } catch(Exception e) {

        }
        return ret;
    }

    public String getCurrentDate() {
        return current_date;
    }

    /**
     * Unlike the two methods around it, this one has no try block, so a missing element or a short
     * list throws to the caller.
     */
    public int getCurrentStatusIcon() {
        return MeteoState.getInstance().getIcon(location.getForecast().getDayslist().get(0).getDaypart().get(getDayPart()).getValue(), 0);
    }

    /**
     * Returns 0 when any step of the lookup fails.
     */
    public int getCurrentStatusIconWhite() {
        int ret = 0;
        try {
            ret = MeteoState.getInstance().getIcon(location.getForecast().getDayslist().get(0).getDaypart().get(getDayPart()).getValue(), 1);
        } catch(Exception e) {

        }
        return ret;
    }

    /**
     * Day 0 is the first day in the list, and part index 2 is always read. An index past the end
     * of the list throws.
     */
    public int getDayStatusIcon(int day) {
        // getValue dello stato cielo pomeriggio
        return MeteoState.getInstance().getIcon(location.getForecast().getDayslist().get(day).getDaypart().get(2).getValue(), 0);
    }

    public PGLocation getLocation() {
        return location;
    }

//    0 00 morning des
//    1 06 midDay
//    2 12 afternoon
//    3 18 evening
    private int getDayPart() {
        // Uses the device's default time zone. For example, hour 5 maps to 0, hours 6 to 11 map to
        // 1, hours 12 to 17 map to 2, and hours 18 to 23 map to 3.
        Calendar c = new GregorianCalendar();
        c.setTime(new Date());
        int h = c.get(Calendar.HOUR_OF_DAY);
        return h < 6 ? 0 : (h < 12 ? 1 : (h < 18 ? 2 : 3));
    }
}
