/*
 * Searches private persons by name near a place picked from the address autocomplete, opens one
 * result and dials its number. It then repeats the search from the device position instead. The
 * shown distance changes with the origin: 897 m from the picked place, 459 m from the current
 * position.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import org.junit.Test;

/** A person searched by name near a place picked from the autocomplete, then called. */
public class SearchByNameTest extends AppRunner {

  @Test
  public void nameNearPickedPlaceThenCall() {
    tap("Utilità");
    tap("Ricerca privati");
    EditText name = (EditText) activity.findViewById(R.id.search_name_et);
    name.setText("rossi");
    ((EditText) activity.findViewById(R.id.address_et)).setText("garibaldi");
    // Lets the autocomplete suggestions appear before one of them is tapped.
    settle();
    tap("Torino Via Garibaldi 20");
    // Sending IME_ACTION_GO to the name field starts the search, as the keyboard's Go key would.
    name.onEditorAction(EditorInfo.IME_ACTION_GO);
    settle();
    // Mario must be listed above Giulia, and an entry for another surname must not be shown.
    assertTrue(screenText().indexOf("Rossi Mario") < screenText().indexOf("Rossi Giulia"));
    assertTrue(shows("897 m") && !shows("Ferrero Paolo"));
    tap("Rossi Mario");
    tap("Contatti");
    tap("011 8123456");
    Intent dial = shadowOf(activity).getNextStartedActivity();
    // Action and data are joined so that a single assertion checks both the dial action and the
    // tel: URI.
    assertEquals(Intent.ACTION_DIAL + " tel:011 8123456", dial.getAction() + " " + dial.getData());

    // Two backs return to the search form, where the address has to be typed and picked again
    // before switching to the current position.
    back();
    back();
    ((EditText) activity.findViewById(R.id.address_et)).setText("garibaldi");
    settle();
    tap("Torino Via Garibaldi 20");
    tap(R.id.myLocationBtn); // the current position again, instead of the picked place
    name = (EditText) activity.findViewById(R.id.search_name_et);
    name.setText("rossi");
    name.onEditorAction(EditorInfo.IME_ACTION_GO);
    settle();
    assertTrue(shows("459 m") && !shows("897 m"));
  }
}
