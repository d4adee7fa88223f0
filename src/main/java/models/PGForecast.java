package models;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Questa classe rappresenta il forecast del metoe di Protezione Civile.
 * Questa classe è la mappatura di un parse di XML di Pubblica Amministrazione, impostiamo le parti interessanti del dato.
 *
 */
@Root(name = "forecast", strict = false)
public class PGForecast {

    /**
     * Inline list of day elements directly under forecast. It is required, so a forecast without
     * any day fails to parse.
     */
    @ElementList(inline=true, name="day")
    List<Day> dayslist;

    public List<Day> getDayslist() {
        return dayslist;
    }

}
