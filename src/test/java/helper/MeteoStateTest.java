/*
 * Checks the weather icon table for codes 1 to 14 and 101 to 114 in both themes, then codes
 * outside those bands, then the empty defaults of a fresh PGResponseMeteo.
 */
package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.Resources;
import models.PGResponseMeteo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeteoStateTest {

  @Test
  public void everyCodeHasItsDayOrNightIconInBothThemesAndOthersFail() {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    // The step jumps from 14 straight to 101, so codes 15 to 100 are skipped, and codes above 100
    // must map to night icons.
    for (int code = 1; code <= 114; code = code == 14 ? 101 : code + 1) {
      for (int theme = 0; theme < 2; theme++) {
        int id = MeteoState.getInstance().getIcon(code, theme);
        String name = res.getResourceEntryName(id);
        assertTrue(code + " " + name, name.startsWith(theme == 0 ? "ic_weather_large_" : "ic_weather_white_large_"));
        assertEquals(code + " " + name, code > 100, name.contains("_nightly_"));
        assertNotNull(res.getDrawable(id, null));
      }
    }
    // Codes just outside each band have no entry, and getIcon throws NullPointerException for
    // them.
    for (int code : new int[] {0, 15, 100, 115}) {
      try {
        MeteoState.getInstance().getIcon(code, 0);
        fail("code " + code);
      } catch (NullPointerException expected) {
      }
    }
    // a failed fetch leaves Home's box empty rather than failing
    assertEquals("", new PGResponseMeteo().getCurrentTemp());
    assertEquals(0, new PGResponseMeteo().getCurrentStatusIconWhite());
  }
}
