/*
 * Waits for a track's URL lookup and, when it finishes, posts a TrackDownloadStarter that
 * downloads from the returned result text on the UI thread.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;

class TrackDownloadListener implements ResultListener {
    MainActivity activity;

    TrackDownloadListener(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public void onThreadProgress(int progress) {
    }

    @Override
    public void onThreadFinish(String result, boolean error, String status) {
        activity.runOnUiThread(new TrackDownloadStarter(this,result));

    }
}
