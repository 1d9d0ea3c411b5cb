/*
 * Starts an Mp3Service on port 0 over stubs/data before each test and stops it afterwards. Between
 * those steps it points AppConfig at the service, clears the song list and swaps activeDownloads
 * for a list that also records each added download in started. The helpers drive MainActivity the
 * way a user would and poll with waitFor. Because requests run on real threads and post their
 * results to the main looper, waitFor keeps idling that looper until its condition holds.
 */
package com.cybenor.ssmp3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mp3.Mp3Service;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stub service on a free port, points the app at it and drives MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    Mp3Service service;
    MainActivity activity;
    // every download that the app starts, in order
    final List<DownloadFile> started = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        service = new Mp3Service(0, new File("stubs/data"));
        pointAt(service.base());
        AppConfig.songs = new ArrayList<>();
        started.clear();
        // Only add is overridden, so removals leave started intact: a finished download vanishes
        // from activeDownloads but stays in started.
        AppConfig.activeDownloads = new ArrayList<DownloadFile>() {
            @Override
            public boolean add(DownloadFile file) {
                started.add(file);
                return super.add(file);
            }
        };
    }

    @After
    public void stopService() {
        service.stop();
    }

    static void pointAt(String base) {
        AppConfig.baseProtocol = "http://";
        AppConfig.baseHost = base.substring("http://".length());
        d.d.a.a.a_2.server = base + "video/";
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.payloadLayout.getVisibility() == View.GONE);
    }

    /**
     * Types the text and presses search, then waits for the list to show the answer.
     */
    void search(String text) {
        ((EditText) activity.findViewById(R.id.searchText)).setText(text);
        activity.findViewById(R.id.searchButton).performClick();
        // The click shows the bar at once, so this cannot pass early on rows left over from the
        // previous search.
        waitFor(() -> activity.loadingBar.getVisibility() != View.VISIBLE && activity.resultsList.getChildCount() > 0);
    }

    View row(int position) {
        idle();
        // A ListView has children only for visible rows, so the adapter position is shifted by the
        // first visible one.
        return activity.resultsList.getChildAt(position - activity.resultsList.getFirstVisiblePosition());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // Gives up after 30 seconds, sleeping 20 ms between polls so the worker threads can make
        // progress.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
