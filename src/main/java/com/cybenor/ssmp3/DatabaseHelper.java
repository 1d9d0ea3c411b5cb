/*
 * Keeps the app's SQLite data: folders, file-to-folder links, a list of new files, named features
 * with values, favorites and a pendingfiles table. Every add method except addFavorite checks for
 * an existing row first. Every write method returns true. Lookups count rows through countRows,
 * which turns any error into 0. Query methods return open cursors for the caller to close. A
 * version change re-runs onCreate without dropping tables.
 */
package com.cybenor.ssmp3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context ctx) {
        // The database file is "ssmp3.db" at schema version 21. Raising this number triggers
        // onUpgrade.
        super(ctx, "ssmp3.db",null,21);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String s = "create table folder (id integer primary key autoincrement, name text)";
        try{
            db.execSQL(s);
        } catch(Exception e){
            e.printStackTrace();
        }
        String s2 = "create table folderfile (foldername text, filename text)";
        try{
            db.execSQL(s2);
        } catch(Exception e){
            e.printStackTrace();
        }
        String s3 = "create table newfiles (id integer primary key autoincrement, name text)";
        try{
            db.execSQL(s3);
        } catch(Exception e){
            e.printStackTrace();
        }
        String s4 = "create table features (name text, value text)";
        try{
            db.execSQL(s4);
        } catch(Exception e){
            e.printStackTrace();
        }
        String s5 = "create table favoritos (id integer primary key autoincrement, name text)";
        try{
            db.execSQL(s5);
        } catch(Exception e){
            e.printStackTrace();
        }
        String s6 = "create table pendingfiles (id integer primary key autoincrement, name text)";
        try{
            db.execSQL(s6);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only tables that do not exist yet get created. For existing tables the create fails and
        // is printed, their columns stay as they were, and no data is dropped.
        onCreate(db);
    }

    /**
     * Keeps names unique in newfiles. A name already present is not inserted again, and the call
     * still returns true.
     */
    public boolean addNewFile (String name){

        if (hasNewFile(name))
            return true;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("name", name);
        db.insert("newfiles", null, vals);

        return true;

    }

    /**
     * There is no duplicate check, so one name can be stored twice. countFavorites then returns 2,
     * and deleteFavorite removes both rows.
     */
    public boolean addFavorite (String name){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("name", name);
        db.insert("favoritos", null, vals);

        return true;

    }
    /**
     * Errors are printed and swallowed. The result is true even when nothing was deleted.
     */
    public boolean deleteFavorite (String name){

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            db.execSQL("delete from favoritos where name=?", new Object[]{name});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * countRows already turns errors into 0, so a failed query reads as false.
     */
    public boolean hasFeature(String name){
        boolean b = false;
        try {
            int c = countRows("Select * from features where name =?", new String[]{name});
            if (c > 0) {
                b = true;
            }
        }catch(Exception e){

        }
        return b;
    }

    /**
     * Returns how many favorite rows have exactly this name, or 0 on any error.
     */
    public int countFavorites(String name ){
        Cursor c;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            c = db.rawQuery("select name from favoritos where name =? order by name", new String[]{name});
            int count = c.getCount();
            c.close();
            return count;

        }catch (Exception ex){
            return 0;
        }
    }

    public boolean hasFolderFile(String folder,String name){
        int c = countRows("Select * from folderfile where foldername =? and filename=?", new String[]{folder, name});
        return (c > 0);
    }

    public boolean hasFolder(String folderName){
        int c = countRows("Select * from folder where name =?", new String[]{folderName});
        return (c > 0);
    }

    public boolean hasNewFile(String name){
        int c = countRows("Select * from newfiles where name=?", new String[]{name});
        return (c > 0);
    }

    /**
     * An existing feature keeps its old value, so a second call with a new value changes nothing.
     * Call deleteFeature first to replace it.
     */
    public boolean addFeature(String name, String value){
        if (!hasFeature(name)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues vals = new ContentValues();
            vals.put("name", name);
            vals.put("value", value);
            db.insert("features", null, vals);
        }
        return true;

    }

    public boolean addFolderFile(String foldername, String filename){
        if (hasFolderFile(foldername, filename))
            return true;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("foldername", foldername);
        vals.put("filename", filename);
        db.insert("folderfile", null, vals);

        return true;
    }

    public boolean addFolder(String folderName){
        if (hasFolder(folderName))
            return true;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("name", folderName);
        db.insert("folder", null, vals);

        return true;
    }

    /**
     * Matches file names containing filter anywhere through LIKE "%filter%". An empty filter
     * returns every file in the folder, and % or _ inside filter act as wildcards.
     */
    public Cursor queryFolderFiles(String folder, String filter){

        return this.getReadableDatabase().rawQuery("select foldername, filename from folderfile where foldername=? and filename like ? order by filename", new String[]{String.valueOf(folder), "%" + filter + "%"});

    }

    /**
     * Returns at most 30 rows, highest id first. With ids 1 to 45 all matching, it returns ids 45
     * down to 16.
     */
    public Cursor queryNewFiles(String filter){

        return this.getReadableDatabase().rawQuery("select id, name from newfiles where name like ? order by id desc limit 30", new String[]{"%" + filter + "%"});

    }

    public Cursor queryFavorites(String filter ){
        return this.getReadableDatabase().rawQuery("select name  from favoritos where name like ? order by name", new String[]{"%" + filter + "%"});
    }

    public Cursor queryFolders(){
        return this.getReadableDatabase().rawQuery("select name from folder order by name", null);
    }

    public boolean deleteFeature(String name){
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            db.execSQL("delete from features where name=?", new Object[]{name});

        } catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public boolean deleteFolderFile(String folder, String file){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from folderfile where foldername=? and filename=?", new Object[]{folder, file});
        return true;
    }

    /**
     * Removes the folder's file links first, then the folder row itself.
     */
    public boolean deleteFolder(String folder){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from folderfile where foldername=?", new Object[]{folder});
        db.execSQL("delete from folder where name=?", new Object[]{folder});
        return true;
    }

    /**
     * Removes the name from newfiles and from every folder. Favorites are left untouched.
     */
    public boolean deleteFileEverywhere(String fileName){
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from newfiles where name=?", new Object[]{fileName});
        db.execSQL("delete from folderfile where filename=?", new Object[]{fileName});

        return true;
    }

    public boolean deleteNewFile(String name){
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from newfiles where name=?", new Object[]{name});

        return true;
    }

    /**
     * Runs SQL that takes no arguments and counts the rows it returns.
     */
    public int countRows (String sql){
        return countRows(sql, null);
    }

    /**
     * Counts by fetching the full result and reading getCount. Any failure yields 0, so callers
     * cannot tell an error from no match.
     */
    private int countRows (String sql, String[] args){

        int c = 0;
        Cursor cur;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cur = db.rawQuery(sql, args);
            c = cur.getCount();
            cur.close();
        }catch(Exception e){

        }
        return c;
    }

}
