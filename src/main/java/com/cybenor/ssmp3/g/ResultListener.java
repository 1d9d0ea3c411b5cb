package com.cybenor.ssmp3.g;

/**
 * Receives a picked entry's name, path and folder flag, and separately a position.
 */
public interface ResultListener {

    void onItemSelected( String name, boolean isFolder, String path );
    void onPosition(int pos );

}
