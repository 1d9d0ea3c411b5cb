/*
 * Checks DatabaseHelper's tables for folders, new files, favorites and features. It covers how
 * duplicates, ordering, filters, size limits and deletes behave.
 */
package com.cybenor.ssmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Robolectric gives each test a new application, so each test starts with an empty database.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void foldersHoldTheirFilesOnce() {
        db.addFolder("Rock");
        db.addFolder("Rock");
        db.addFolder("Pop");
        // The repeated "Rock" is stored once, and names come back sorted.
        assertEquals(List.of("Pop", "Rock"), column(db.queryFolders(), "name"));

        db.addFolderFile("Rock", "uno.mp3");
        db.addFolderFile("Rock", "uno.mp3");
        db.addFolderFile("Rock", "dos.mp3");
        assertEquals(List.of("dos.mp3", "uno.mp3"), column(db.queryFolderFiles("Rock", ""), "filename"));
        // The filter matches part of the name: "n" hits "uno.mp3" but not "dos.mp3".
        assertEquals(List.of("uno.mp3"), column(db.queryFolderFiles("Rock", "n"), "filename"));

        db.deleteFolderFile("Rock", "dos.mp3");
        assertFalse(db.hasFolderFile("Rock", "dos.mp3"));
        db.deleteFolder("Rock");
        assertFalse(db.hasFolder("Rock"));
        // Deleting a folder also removes the files it held.
        assertFalse(db.hasFolderFile("Rock", "uno.mp3"));
    }

    @Test
    public void newFilesAreUniqueNewestFirstAndAtMost30() {
        // 32 distinct names are trimmed to the newest 30. Adding song5 again neither duplicates it
        // nor moves it ahead of song31.
        for (int i = 0; i < 32; i++) {
            db.addNewFile("song" + i);
        }
        db.addNewFile("song5");
        List<String> names = column(db.queryNewFiles(""), "name");
        assertEquals(30, names.size());
        assertEquals("song31", names.get(0));
        assertEquals(List.of("song5"), column(db.queryNewFiles("song5"), "name"));
        db.deleteNewFile("song31");
        assertFalse(db.hasNewFile("song31"));
    }

    @Test
    public void favoritesCountEachAddAndFeaturesKeepTheirFirstValue() {
        db.addFavorite("uno.mp3");
        db.addFavorite("uno.mp3");
        // Unlike folders, favorites keep one row per add.
        assertEquals(2, db.countFavorites("uno.mp3"));
        assertEquals(List.of("uno.mp3", "uno.mp3"), column(db.queryFavorites("un"), "name"));

        db.addNewFile("uno.mp3");
        db.addFolderFile("Rock", "uno.mp3");
        // Clears the new-file and folder rows but keeps both favorite rows.
        db.deleteFileEverywhere("uno.mp3");
        assertFalse(db.hasNewFile("uno.mp3"));
        assertFalse(db.hasFolderFile("Rock", "uno.mp3"));
        assertEquals(2, db.countFavorites("uno.mp3"));
        db.deleteFavorite("uno.mp3");
        assertEquals(0, db.countFavorites("uno.mp3"));

        db.addFeature("theme", "dark");
        db.addFeature("theme", "light");
        // The second addFeature is ignored, so "dark" stays until deleteFeature; after that, a new
        // add is accepted.
        assertEquals(1, db.countRows("select * from features"));
        Cursor c = db.getReadableDatabase().rawQuery("select value from features where name = ?", new String[]{"theme"});
        assertEquals(List.of("dark"), column(c, "value"));
        db.deleteFeature("theme");
        assertFalse(db.hasFeature("theme"));
        db.addFeature("theme", "light");
        assertTrue(db.hasFeature("theme"));
    }
}
