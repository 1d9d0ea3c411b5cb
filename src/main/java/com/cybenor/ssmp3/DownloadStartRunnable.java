package com.cybenor.ssmp3;

import com.cybenor.ssmp3.h.AppUtils;

/**
 * Clase para procesar el final del 
 * evento
 *
 */
class DownloadStartRunnable implements Runnable {
    final DownloadCallback callback;
    final String url;

    DownloadStartRunnable(DownloadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        AppUtils.logError(callback.clickListener.adapter.activity.logTag, "Download error: " + url);
        try {
            // The file name is the song title plus ".mp3". DownloadFile sanitizes it, so the saved
            // name can differ from the title.
            DownloadFile dc = new DownloadFile(url, AppConfig.songs.get(callback.clickListener.position).getTitle() + ".mp3");
            dc.setTitle(AppConfig.songs.get(callback.clickListener.position).getTitle());
            dc.addListener(new TrackDownloadWaitListener(this, dc));
            AppUtils.logError(callback.clickListener.adapter.activity.logTag, AppConfig.songs.get(callback.clickListener.position).getGenre());
            // Only genre "direct" starts dc here. For "ia", AudioDownloader is handed dc, and any
            // other genre leaves dc unstarted.
            if (AppConfig.songs.get(callback.clickListener.position).getGenre().equals("direct")) {
                dc.start();
            }
            if (AppConfig.songs.get(callback.clickListener.position).getGenre().equals("ia")) {
                AudioDownloader tf = new AudioDownloader(AppConfig.songs.get(callback.clickListener.position));
                tf.setContext(callback.clickListener.adapter.activity.getApplicationContext());
                tf.setDownloader(dc);
                tf.startDownload();
            }
            // Added for every genre, so the row shows as downloading even when dc was not started.
            AppConfig.activeDownloads.add(dc);
            callback.clickListener.adapter.activity.refreshDownloads();
        } catch (Exception e) {
        }
    }
}
