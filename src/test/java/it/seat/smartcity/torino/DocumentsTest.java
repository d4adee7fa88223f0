/*
 * Walks the document categories into one document whose sections open one at a time. Opening a
 * section closes the other one, and tapping an open section closes it. A second pass leaves a
 * document before its content loads and checks that the screens behind it still come back.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import fragment.Document;
import org.junit.Test;

/** Document categories, a category's documents, a document's sections opened one at a time. */
public class DocumentsTest extends AppRunner {

  @Test
  public void categoriesDocumentsAndSections() {
    tap("Utilità");
    scrollTo("Documenti");
    tap("Documenti");
    assertEquals("Documenti", activity.getSupportActionBar().getTitle());
    assertTrue(shows("Anagrafe") && shows("Tributi"));
    tap("Anagrafe");
    assertEquals("Anagrafe", activity.getSupportActionBar().getTitle());
    assertTrue(shows("Carta d'identità") && shows("Cambio di residenza") && !shows("TARI"));
    tap("Carta d'identità");
    assertTrue(shown() instanceof Document);
    String requisiti = "Presentarsi con una foto e il vecchio documento.";
    String costi = "22,21 euro per la carta elettronica.";
    assertTrue(shows("Requisiti") && shows("Costi"));
    assertFalse(shows(requisiti) || shows(costi));
    tap("Requisiti");
    assertTrue(shows(requisiti) && !shows(costi));
    tap("Costi");
    assertTrue(shows(costi) && !shows(requisiti));
    tap("Costi");
    assertFalse(shows(costi));
    tap("Costi"); // a section closed by hand opens again
    assertTrue(shows(costi));
    back();
    assertTrue(shows("Cambio di residenza"));

    // a document left before its sections arrive, then back to the utilities, built again
    View row = findText("Cambio di residenza");
    // findText returns the inner text view. The climb stops at the list's direct child, which
    // performItemClick and getPositionForView need.
    while (!(row.getParent() instanceof AdapterView)) {
      row = (View) row.getParent();
    }
    AdapterView<?> list = (AdapterView<?>) row.getParent();
    list.performItemClick(row, list.getPositionForView(row), 0);
    // Only the fragment transaction runs here, with no settle(), so the document is shown before
    // its sections load.
    activity.getSupportFragmentManager().executePendingTransactions();
    assertTrue(shown() instanceof Document);
    activity.onBackPressed();
    activity.getSupportFragmentManager().executePendingTransactions();
    // The pending load now finishes after the document has already gone.
    settle();
    back();
    back();
    assertTrue(shows("Ricerca privati"));
  }
}
