/*
 * Prints the action bar title and every visible text of the started app, then draws the decor view
 * into an ARGB_8888 bitmap and writes it to target/screen.png. NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package it.seat.smartcity.torino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the app as its users start it, printed and pictured. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRunner {
  @Test
  public void start() throws Exception {
    System.out.println("title: " + activity.getSupportActionBar().getTitle());
    for (String text : screenText()) {
      System.out.println("screen: " + text);
    }
    View decor = root();
    // The bitmap takes the laid-out size of the decor view; createBitmap throws if either side is
    // zero.
    Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(picture));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      // PNG is lossless, so the quality value 100 has no effect.
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("picture: target/screen.png");
  }
}
