/*
 * Relays a resumed download's progress and completion to the UI thread, keeping the activity and
 * the DownloadFile so the result runnable can finish it and drop it from the active list.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;

class ResumeDownloadListener implements ResultListener{
    MainActivity activity;
    DownloadFile download;
    ResumeDownloadListener(MainActivity activity, DownloadFile download){
        this.activity=activity;
        this.download=download;
    }

    @Override
    public void onThreadProgress(int progress) {
        activity.runOnUiThread(new ResumeDownloadProgressRunnable(this));
    }

    @Override
    public void onThreadFinish(String result, boolean error, String status) {
        activity.runOnUiThread(new ResumeDownloadResultRunnable(this,error,status,result));
    }


}
