/*
 * Pins the behaviour of the AppUtils helpers with fixed inputs and expected outputs.
 */
package com.cybenor.ssmp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.cybenor.ssmp3.h.AppUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void sanitizeFileNameReplacesAndShrinks() {
        // The slash and both parentheses become "-", so "AC/DC (Live)" yields "AC-DC -Live-".
        assertEquals("AC-DC -Live-", AppUtils.sanitizeFileName("AC/DC (Live)"));
        // Accents are dropped and runs of spaces shrink to one.
        assertEquals("Cancion de Ano", AppUtils.sanitizeFileName("Canción   de Año"));
    }

    @Test
    public void countAndExtractFollowOverlappingStarts() {
        // Matches may overlap: "aa" starts at index 0 and at index 1 of "aaa", giving 2. A null
        // text counts as 0.
        assertEquals(2, AppUtils.countOccurrences("aaa", "aa"));
        assertEquals(0, AppUtils.countOccurrences(null, "a"));
        assertArrayEquals(new String[]{"x", "y"}, AppUtils.extractBetween("<b>x</b><b>y</b>", "<b>", "</b>"));
        // Each start marker begins its own match, so "[[ab]" yields "[ab" from the first "[" and
        // "ab" from the second.
        assertArrayEquals(new String[]{"[ab", "ab"}, AppUtils.extractBetween("[[ab]", "[", "]"));
        // A start marker with no closing one still yields an entry, which is empty.
        assertArrayEquals(new String[]{"x", ""}, AppUtils.extractBetween("<b>x</b><b>y", "<b>", "</b>"));
        assertArrayEquals(new String[]{}, AppUtils.extractBetween("nada", "<b>", "</b>"));
    }

    @Test
    public void xmlHelpers() {
        assertNull(AppUtils.parseXml("not xml"));
        Document doc = AppUtils.parseXml("<song><title>Rio</title></song>");
        assertEquals("Rio", AppUtils.getElementText(doc.getDocumentElement(), "title"));
        assertEquals("", AppUtils.getElementText(doc.getDocumentElement(), "img"));
    }

    @Test
    public void listFilesMatchingIgnoresCaseAndAccents() throws Exception {
        AppUtils.createAppDirectory();
        File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.storageDir);
        for (String name : new String[]{"Zeta.mp3", "canción.mp3", "Otra.mp3"}) {
            new File(dir, name).createNewFile();
        }
        // The listing sorts uppercase names first, while the filter on the next line ignores case
        // and accents.
        assertArrayEquals(new String[]{"Otra.mp3", "Zeta.mp3", "canción.mp3"}, AppUtils.listFilesMatching(AppConfig.storageDir, ""));
        assertArrayEquals(new String[]{"canción.mp3"}, AppUtils.listFilesMatching(AppConfig.storageDir, "CANCION"));
        assertNull(AppUtils.listFilesMatching("/missing/", ""));
    }

    @Test
    public void textFormatting() {
        assertEquals("song", AppUtils.stripExtension("song.mp3"));
        assertEquals("song", AppUtils.stripExtension("song"));
        // 3725000 ms is 1 h 2 min 5 s; below an hour only minutes and seconds appear, both with
        // two digits.
        assertEquals("1:02:05", AppUtils.formatDuration(3725000));
        assertEquals("01:05", AppUtils.formatDuration(65000));
        assertEquals("Cancion & año", AppUtils.decodeHtmlEntities("Canci&oacute;n &amp; a&ntilde;o"));
    }
}
