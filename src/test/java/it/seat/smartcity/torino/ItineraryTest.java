/*
 * Opens an itinerary from the tourism section and checks its map page, built from a template, and
 * how a navigate alert's text is escaped. It then plays and pauses the audio against a fake
 * one-minute track.
 */
package it.seat.smartcity.torino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** An itinerary row opens its map of points and its audio; play moves the progress, pause stops it. */
public class ItineraryTest extends MapRunner {

  @Test
  public void mapAndAudio() {
    // Robolectric's MediaPlayer plays what it is told of: a one-minute track at the row's audio address
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://img.example/iti-1261.mp3"),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    tap("Speciale turismo");
    tap(R.id.bigtopleft_Selector);
    tap("Itinerario barocco");
    assertEquals("Itinerario barocco", activity.getSupportActionBar().getTitle());
    String map = shadowOf((WebView) activity.findViewById(R.id.map)).getLastLoadDataWithBaseURL().data;
    // point3 means at least three points were drawn, and no @ID placeholder is left unfilled.
    assertTrue(map.contains("Piazza Castello") && map.contains("Piazzetta Reale 1") && map.contains("point3") && !map.contains("@ID"));
    alert("navigateTo,45.0705,7.6858,Piazza d'Armi, ");
    // The apostrophe in the name is escaped with a backslash, and the blank address stays as a
    // quoted space.
    assertTrue(js().get(js().size() - 1).endsWith(",45.0705,7.6858,'Piazza d\\'Armi',' ')"));

    ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
    tap(R.id.play_pause);
    assertTrue(activity.findViewById(R.id.play_pause).isSelected());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    // 15 s of a 60000 ms track is 25 per cent.
    assertEquals(25, progress.getProgress());
    tap(R.id.play_pause);
    assertFalse(activity.findViewById(R.id.play_pause).isSelected());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    // While paused, the bar stays at 25 through another 15 s.
    assertEquals(25, progress.getProgress());
  }
}
