/*
 * Hands the finished catalog fetch to the UI thread as a CatalogParseRunnable, passing the result
 * text and error flag but not the status; progress reports are ignored.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;

class CatalogLoadListener implements ResultListener {
    MainActivity activity;

    CatalogLoadListener(MainActivity activity){
        this.activity=activity;
    }

    @Override
    public void onThreadProgress(int progress) {
    }

    @Override
    public void onThreadFinish(String result, boolean error, String status) {
        activity.runOnUiThread(new CatalogParseRunnable(this, result, error));
    }
}
