package com.cybenor.ssmp3.g;

/**
 * Hears how a background task ends, with its result, an error flag and a message, and its progress.
 */
public interface ResultListener {

    void onThreadFinish( String result, boolean error, String message );
    void onThreadProgress(int progress );

}
