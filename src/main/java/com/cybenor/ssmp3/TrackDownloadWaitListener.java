/*
 * Relays a download started by DownloadStartRunnable back to the UI thread, reaching the activity
 * through its callback chain. Completion passes the result text as the url argument and drops the
 * status.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;

class TrackDownloadWaitListener implements ResultListener{
    DownloadStartRunnable startRunnable;
    DownloadFile file;

    TrackDownloadWaitListener(DownloadStartRunnable startRunnable, DownloadFile file){
        this.startRunnable=startRunnable;
        this.file=file;
    }


    @Override
    public void onThreadProgress(int progress) {
        startRunnable.downloadCallback.downloadAction.adapter.activity.runOnUiThread(new TrackDownloadWaitProgressRunnable(this));
    }

    @Override
    public void onThreadFinish(String result, boolean error, String status) {
        startRunnable.downloadCallback.downloadAction.adapter.activity.runOnUiThread(new TrackDownloadWaitResultRunnable(this,error,result));
    }
}
