/*
 * Runs real downloads through MainActivity against the stub service. Each test searches, taps the
 * first row's download icon and waits until the download has been recorded, has left
 * activeDownloads and has shown the expected toast. The stored file is then compared byte for byte
 * with the served one. The tests cover each kind of source the app resolves, resuming a partial
 * file, the retry limit, HTML answers and moving a finished file into a folder.
 */
package com.cybenor.ssmp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ImageView;

import com.cybenor.ssmp3.g.ResultListener;
import com.cybenor.ssmp3.h.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {

    private static File stored(String title) {
        return new File(Environment.getExternalStorageDirectory() + AppConfig.storageDir + AppUtils.sanitizeFileName(title) + ".mp3");
    }

    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/data/files/" + name).toPath());
    }

    /**
     * Taps the first result's download icon and returns its download, once that has ended with
     * the toast given (0: none).
     */
    private DownloadFile download(String query, int toast) {
        if (activity == null) {
            start();
        }
        search(query);
        // result_play is the download icon; result_preview is the one that plays.
        row(0).findViewById(R.id.result_play).performClick();
        // With toast 0 the expected text is null, so the wait passes only if no toast has been
        // shown.
        String text = toast == 0 ? null : activity.getString(toast);
        // Requires exactly one download to have started and none to be running.
        waitFor(() -> started.size() == 1 && AppConfig.activeDownloads.isEmpty() && Objects.equals(text, ShadowToast.getTextOfLatestToast()));
        return started.get(0);
    }

    @Test
    public void directSongLandsInStorage() throws Exception {
        download("rio azul", R.string.string_download_complete);
        File file = stored("Rio Azul");
        assertArrayEquals(served("rio-azul.mp3"), Files.readAllBytes(file.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        // The file list is rebuilt after the download, and the new file is its first entry.
        assertEquals("Rio Azul.mp3", activity.filesList.getAdapter().getItem(0));
        ImageView icon = row(0).findViewById(R.id.result_play);
        assertEquals(R.drawable.ok, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mdbstaticLinkIsFetchedFromItsUrl() throws Exception {
        download("luna llena", R.string.string_download_complete);
        assertArrayEquals(served("luna-llena.mp3"), Files.readAllBytes(stored("Luna Llena").toPath()));
    }

    @Test
    public void iaSongTakesItsUrlFromTheCheckPage() throws Exception {
        download("sol de mayo", R.string.string_download_complete);
        assertArrayEquals(served("sol-de-mayo.mp3"), Files.readAllBytes(stored("Sol de Mayo").toPath()));
        // The song's link is replaced by the URL read from the check page.
        assertEquals(service.base() + "files/sol-de-mayo.mp3", AppConfig.songs.get(0).getLink());
    }

    @Test
    public void iaSongWithoutACheckPageTakesItsNoteAsUrl() throws Exception {
        download("brisa lenta", R.string.string_download_complete);
        assertArrayEquals(served("sol-de-mayo.mp3"), Files.readAllBytes(stored("Brisa Lenta").toPath()));
    }

    @Test
    public void videoSourceTakesItsMp4AudioStream() throws Exception {
        download("noche clara", R.string.string_download_complete);
        // The audio stream's bytes are stored unchanged, even under an .mp3 name.
        assertArrayEquals(served("noche-clara.m4a"), Files.readAllBytes(stored("Noche Clara").toPath()));
    }

    @Test
    public void videoWithoutAnAudioStreamEndsInTheErrorAndKeepsTheLink() {
        download("sin voz", R.string.string_download_error);
        assertEquals("sin-voz", AppConfig.songs.get(0).getLink());
    }

    @Test
    public void storedPartIsKeptAndTheRestAppended() throws Exception {
        File file = stored("Rio Azul");
        file.getParentFile().mkdirs();
        // With the first 1000 bytes already on disk, the download appends the rest, so the
        // finished file must equal the whole served file.
        Files.write(file.toPath(), Arrays.copyOf(served("rio-azul.mp3"), 1000));
        DownloadFile download = new DownloadFile(service.base() + "files/rio-azul.mp3", "Rio Azul.mp3");
        AtomicBoolean done = new AtomicBoolean();
        download.addListener(new ResultListener() {
            @Override
            public void onThreadFinish(String url, boolean error, String message) {
                done.set(true);
            }

            @Override
            public void onThreadProgress(int pos) {
            }
        });
        download.start();
        waitFor(done::get);
        assertArrayEquals(served("rio-azul.mp3"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void missingFileGivesUpAfter25Attempts() {
        DownloadFile file = download("perdida", R.string.string_download_error);
        // A missing file stops after 25 attempts and leaves nothing in storage.
        assertEquals(25, file.retries);
        assertFalse(stored("Cancion Perdida").exists());
    }

    @Test
    public void htmlPageIsNotTakenAsAudio() {
        // An HTML answer also uses up all 25 attempts, but shows no toast.
        DownloadFile file = download("pagina", 0);
        assertEquals(25, file.retries);
        assertFalse(stored("Pagina Rota").exists());
    }

    @Test
    public void finishedFileMovesIntoTheChosenFolder() {
        start();
        activity.folderMode = 2;
        activity.folderName = "Favoritas";
        // The earlier folder entry must go, so the file ends up only in "Favoritas".
        activity.db.addFolderFile("Viejas", "Rio Azul.mp3");
        download("rio azul", R.string.string_download_complete);
        assertTrue(activity.db.hasFolderFile("Favoritas", "Rio Azul.mp3"));
        assertFalse(activity.db.hasFolderFile("Viejas", "Rio Azul.mp3"));
    }
}
