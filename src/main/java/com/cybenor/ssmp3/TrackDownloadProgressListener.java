/*
 * Relays one track download's callbacks to the UI thread, keeping the starter to reach the
 * activity and the DownloadFile to finish. Progress posts a runnable with an empty body;
 * completion posts the result runnable with error, status and result.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;

class TrackDownloadProgressListener implements ResultListener{
    TrackDownloadStarter trackDownloadStarter;
    DownloadFile currentFile;

    TrackDownloadProgressListener(TrackDownloadStarter trackDownloadStarter,DownloadFile currentFile){
        this.trackDownloadStarter=trackDownloadStarter;
        this.currentFile=currentFile;
    }

    @Override
    public void onThreadProgress(int progress) {
        trackDownloadStarter.trackDownloadListener.activity.runOnUiThread(new TrackDownloadProgressRunnable(this));
    }

    @Override
    public void onThreadFinish(String result, boolean error, String status) {
        trackDownloadStarter.trackDownloadListener.activity.runOnUiThread(new TrackDownloadResultRunnable(this,error,status,result));
    }

}
