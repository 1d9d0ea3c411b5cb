package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;

/**
 *
 * Clase para recibir la respuesda de cuaando se desea descargar una cancion
 *
 */
class DownloadCallback implements ResultListener {
    final DownloadClickListener downloadAction;

    DownloadCallback(DownloadClickListener downloadAction) {
        this.downloadAction = downloadAction;
    }

    @Override
    public void onThreadProgress(int progress) {
    }

    @Override
    public void onThreadFinish(String url, boolean error, String errorMsg) {
        // Called on the ApiRequest thread, so the start is posted to the UI thread, where views
        // and the adapter may be touched.
        downloadAction.adapter.activity.runOnUiThread(new DownloadStartRunnable(this, url));
    }

}
