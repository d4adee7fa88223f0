/*
 * Builds one shared table that maps an integer weather state code to a pair of drawable resource
 * ids and serves icons from it. getInstance creates the single instance on its first call, and the
 * constructor fills the table then. getIcon reads the table by state code and picks one of the
 * pair by a theme index. No method changes the table after construction, so every caller sees the
 * same fixed mapping.
 */
package helper;

import it.seat.smartcity.torino.R;

import java.util.HashMap;
import java.util.Map;

public class MeteoState {

    /**
     * Holds the instance returned by getInstance; null until the first call.
     */
    static MeteoState instance ;

     /**
      * Keyed by state code. Each value is a two-element array: index 0 holds an ic_weather_large
      * drawable and index 1 an ic_weather_white_large drawable, so the theme passed to getIcon
      * must be 0 or 1.
      */
     Map<Integer,Integer[]> stateicon = new HashMap() ;


    /**
     * Private so instances come only from getInstance. Several codes share a drawable in the same
     * slot, e.g. 13 and 14 both use ic_weather_large_sleet at index 0, so an icon does not
     * identify a unique code.
     */
    private MeteoState() {
        Integer[] icons1 = { R.drawable.ic_weather_large_clear, R.drawable.ic_weather_white_large_clear };
        stateicon.put(1,icons1);
        Integer[] icons2 = { R.drawable.ic_weather_large_partly_cloudy, R.drawable.ic_weather_white_large_sunny };
        stateicon.put(2,icons2);
        Integer[] icons3 = { R.drawable.ic_weather_large_cloudy, R.drawable.ic_weather_white_large_partly_cloudy };
        stateicon.put(3,icons3);
        Integer[] icons4 = { R.drawable.ic_weather_large_overcast, R.drawable.ic_weather_white_large_cloudy };
        stateicon.put(4,icons4);
        Integer[] icons5 = { R.drawable.ic_weather_large_possible_rain, R.drawable.ic_weather_white_large_possible_rain };
        stateicon.put(5,icons5);
        Integer[] icons6 = { R.drawable.ic_weather_large_possible_sleet, R.drawable.ic_weather_white_large_possible_rain  };
        stateicon.put(6,icons6);
        Integer[] icons7 = { R.drawable.ic_weather_large_possible_snow, R.drawable.ic_weather_white_large_possible_snow };
        stateicon.put(7,icons7);
        Integer[] icons8 = { R.drawable.ic_weather_large_overcast, R.drawable.ic_weather_white_large_overcast  };
        stateicon.put(8,icons8);
        Integer[] icons9= { R.drawable.ic_weather_large_possible_rain, R.drawable.ic_weather_white_large_light_rain };
        stateicon.put(9,icons9);
        Integer[] icons10= { R.drawable.ic_weather_large_snow, R.drawable.ic_weather_white_large_light_rain};
        stateicon.put(10,icons10);
        Integer[] icons11 = { R.drawable.ic_weather_large_snow, R.drawable.ic_weather_white_large_snow  };
        stateicon.put(11,icons11);
        Integer[] icons12 = { R.drawable.ic_weather_large_sleet, R.drawable.ic_weather_white_large_sleet };
        stateicon.put(12,icons12);
        Integer[] icons13 = { R.drawable.ic_weather_large_sleet, R.drawable.ic_weather_white_large_storm };
        stateicon.put(13,icons13);
        Integer[] icons14 = { R.drawable.ic_weather_large_sleet, R.drawable.ic_weather_white_large_foggy };
        stateicon.put(14,icons14);



        // Codes 101 to 114 each sit exactly 100 above a code of the first block and pair with
        // drawables whose names carry nightly; codes 15 to 100 and above 114 have no entry.
        Integer[] icons101 = { R.drawable.ic_weather_large_nightly_clear, R.drawable.ic_weather_white_large_nightly_clear };
        stateicon.put(101,icons101);
        Integer[] icons102 = { R.drawable.ic_weather_large_nightly_partly_cloudy, R.drawable.ic_weather_white_large_nightly_clear };
        stateicon.put(102,icons102);
        Integer[] icons103 = { R.drawable.ic_weather_large_nightly_partly_cloudy, R.drawable.ic_weather_white_large_nightly_partly_cloudy };
        stateicon.put(103,icons103);
        Integer[] icons104 = { R.drawable.ic_weather_large_nightly_overcast, R.drawable.ic_weather_white_large_nightly_partly_cloudy };
        stateicon.put(104,icons104);
        Integer[] icons105 = { R.drawable.ic_weather_large_nightly_possible_rain, R.drawable.ic_weather_white_large_nightly_possible_rain };
        stateicon.put(105,icons105);
        Integer[] icons106 = { R.drawable.ic_weather_large_nightly_possible_sleet, R.drawable.ic_weather_white_large_nightly_possible_rain };
        stateicon.put(106,icons106);
        Integer[] icons107 = { R.drawable.ic_weather_large_nightly_possible_snow, R.drawable.ic_weather_white_large_nightly_possible_snow  };
        stateicon.put(107,icons107);
        Integer[] icons108 = { R.drawable.ic_weather_large_nightly_overcast, R.drawable.ic_weather_white_large_nightly_overcast };
        stateicon.put(108,icons108);
        Integer[] icons109 = { R.drawable.ic_weather_large_nightly_possible_rain, R.drawable.ic_weather_white_large_nightly_possible_rain  };
        stateicon.put(109,icons109);
        Integer[] icons110 = { R.drawable.ic_weather_large_nightly_possible_snow, R.drawable.ic_weather_white_large_nightly_possible_rain };
        stateicon.put(110,icons110);
        Integer[] icons111 = { R.drawable.ic_weather_large_nightly_possible_snow, R.drawable.ic_weather_white_large_nightly_possible_snow };
        stateicon.put(111,icons111);
        Integer[] icons112 = { R.drawable.ic_weather_large_nightly_possible_sleet, R.drawable.ic_weather_white_large_nightly_possible_sleet };
        stateicon.put(112,icons112);
        Integer[] icons113 = { R.drawable.ic_weather_large_nightly_possible_sleet, R.drawable.ic_weather_white_large_nightly_possible_sleet };
        stateicon.put(113,icons113);
        Integer[] icons114 = { R.drawable.ic_weather_large_nightly_possible_sleet, R.drawable.ic_weather_white_large_nightly_possible_sleet };
        stateicon.put(114,icons114);



    }

    public static MeteoState getInstance() {
        // After the first call the stored instance is returned without entering the synchronized
        // block.
        if(instance == null) {
            synchronized (MeteoState.class) {
                instance = new MeteoState();
            }

        }

        return instance;
    }

    /**
     * Example: getIcon(3, 1) finds icons3 and returns
     * R.drawable.ic_weather_white_large_partly_cloudy. An unmapped istate makes get return null,
     * so indexing throws NullPointerException, and a theme other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getIcon(int istate , int theme) {
        return stateicon.get(istate)[theme] ;
    }
}
