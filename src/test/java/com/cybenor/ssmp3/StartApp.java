/*
 * Launches MainActivity under Robolectric against the service named by -Dservice and waits until
 * its payloadLayout is hidden. It then lets the main looper and real threads run for about a
 * second, draws the decor view into a bitmap and saves it as a PNG. The media info provider is set
 * before the activity is built, so any source given to the player during setup prepares with a
 * 30000 ms duration and no delay.
 */
package com.cybenor.ssmp3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in its host, Robolectric, against the service given as -Dservice (the stub's
 * address, e.g. http://127.0.0.1:8080/), waits until the catalog has loaded and saves a
 * screenshot of the window. Not named like a test, so "mvn test" leaves it out:
 * mvn -B test -Dtest=StartApp -Dservice=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestBase.pointAt(System.getProperty("service", "http://127.0.0.1:8080/"));
        // the device plays every source that it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.waitFor(() -> activity.payloadLayout.getVisibility() == View.GONE);
        // time for the artists' pictures: Picasso batches its results on the host's clock
        for (int i = 0; i < 50; i++) {
            // Each round moves the paused main looper on by 20 ms and sleeps 20 ms of real time,
            // so background threads can post results that the next idle then runs; 50 rounds give
            // about one second of both.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels, where the legacy mode would leave the
        // bitmap blank.
        window.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
