package com.cybenor.ssmp3;

import com.cybenor.ssmp3.h.AppUtils;

/**
 * Clase para procesar el final del 
 * evento
 *
 */
class DownloadStartRunnable implements Runnable {
    final DownloadCallback downloadCallback;
    final String url;

    DownloadStartRunnable(DownloadCallback downloadCallback, String url) {
        this.downloadCallback = downloadCallback;
        this.url = url;
    }

    @Override
    public void run() {
        AppUtils.logError(downloadCallback.downloadAction.adapter.activity.logTag, "Download error: " + url);
        try {
            // The file name is the song title plus ".mp3". DownloadFile sanitizes it, so the saved
            // name can differ from the title.
            DownloadFile dc = new DownloadFile(url, AppConfig.songs.get(downloadCallback.downloadAction.position).getTitle() + ".mp3");
            dc.setTitle(AppConfig.songs.get(downloadCallback.downloadAction.position).getTitle());
            dc.addListener(new TrackDownloadWaitListener(this, dc));
            AppUtils.logError(downloadCallback.downloadAction.adapter.activity.logTag, AppConfig.songs.get(downloadCallback.downloadAction.position).getGenre());
            // Only genre "direct" starts dc here. For "ia", AudioDownloader is handed dc, and any
            // other genre leaves dc unstarted.
            if (AppConfig.songs.get(downloadCallback.downloadAction.position).getGenre().equals("direct")) {
                dc.start();
            }
            if (AppConfig.songs.get(downloadCallback.downloadAction.position).getGenre().equals("ia")) {
                AudioDownloader tf = new AudioDownloader(AppConfig.songs.get(downloadCallback.downloadAction.position));
                tf.setContext(downloadCallback.downloadAction.adapter.activity.getApplicationContext());
                tf.setDownloader(dc);
                tf.startDownload();
            }
            // Added for every genre, so the row shows as downloading even when dc was not started.
            AppConfig.activeDownloads.add(dc);
            downloadCallback.downloadAction.adapter.activity.refreshDownloads();
        } catch (Exception e) {
        }
    }
}
