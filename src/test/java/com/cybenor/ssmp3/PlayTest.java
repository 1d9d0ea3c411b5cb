/*
 * Plays previews through MainActivity against the stub service, using Robolectric's
 * ShadowMediaPlayer. The tests check which URL the shared player gets for each source kind and the
 * toast, title and highlight that follow. They also check the error toast when no stream is
 * playable, and the tint while the download icon is pressed.
 */
package com.cybenor.ssmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PlayTest extends AppTestBase {

    /**
     * Tells the device about the source, taps the row's play icon and waits until it plays.
     */
    private void play(String query, String file) {
        start();
        search(query);
        // ShadowMediaPlayer needs media info for a source before it can prepare it; here the
        // duration is 1000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service.base() + "files/" + file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(0).findViewById(R.id.result_preview).performClick();
        // Waits for the async prepare to finish and the player to start.
        waitFor(() -> shadowOf(AppConfig.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(service.base() + "files/" + file), shadowOf(AppConfig.mediaPlayer).getDataSource());
        assertEquals(View.INVISIBLE, activity.loadingBar.getVisibility());
    }

    @Test
    public void directRowPlaysItsUrl() {
        play("rio azul", "rio-azul.mp3");
        // The loading toast names the song, and onPrepared turns that name into the activity
        // title.
        assertEquals("Cargando Rio Azul ...", ShadowToast.getTextOfLatestToast());
        assertEquals("Rio Azul", activity.getTitle());
        assertEquals(MainActivity.highlightColor, ((TextView) row(0).findViewById(R.id.result_title)).getCurrentTextColor());
    }

    @Test
    public void iaRowResolvesItsUrlFromTheCheckPage() {
        play("sol de mayo", "sol-de-mayo.mp3");
    }

    @Test
    public void iaRowWithoutAPlayableStreamShowsThePlayError() {
        start();
        String error = activity.getString(R.string.string_error_reproduciendo_archivo);
        // a video with no audio stream, then one that the video server does not have
        for (String query : new String[]{"sin voz", "eco lejano"}) {
            // Clearing the toast keeps the second query's wait from passing on the first query's
            // error.
            ShadowToast.reset();
            search(query);
            row(0).findViewById(R.id.result_preview).performClick();
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.INVISIBLE, activity.loadingBar.getVisibility());
        }
    }

    @Test
    public void pressTintsTheDownloadIconAndSelectsTheRow() {
        start();
        search("los andes");
        ImageView icon = row(1).findViewById(R.id.result_play);
        // Pressing tints the icon with accentColor in MULTIPLY mode and selects row 1; lifting the
        // finger removes the tint.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(new PorterDuffColorFilter(MainActivity.accentColor, PorterDuff.Mode.MULTIPLY), icon.getDrawable().getColorFilter());
        assertEquals(1, activity.selectedResultIndex);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(icon.getDrawable().getColorFilter());
    }
}
