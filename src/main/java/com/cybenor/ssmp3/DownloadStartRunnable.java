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
            DownloadFile download = new DownloadFile(url, AppConfig.songs.get(downloadCallback.downloadAction.position).getTitle() + ".mp3");
            download.setTitle(AppConfig.songs.get(downloadCallback.downloadAction.position).getTitle());
            download.addListener(new TrackDownloadWaitListener(this, download));
            AppUtils.logError(downloadCallback.downloadAction.adapter.activity.logTag, AppConfig.songs.get(downloadCallback.downloadAction.position).getGenre());
            // Only genre "direct" starts the download here. For "ia", AudioDownloader is handed it,
            // and any other genre leaves it unstarted.
            if (AppConfig.songs.get(downloadCallback.downloadAction.position).getGenre().equals("direct")) {
                download.start();
            }
            if (AppConfig.songs.get(downloadCallback.downloadAction.position).getGenre().equals("ia")) {
                AudioDownloader audioDownloader = new AudioDownloader(AppConfig.songs.get(downloadCallback.downloadAction.position));
                audioDownloader.setContext(downloadCallback.downloadAction.adapter.activity.getApplicationContext());
                audioDownloader.setDownloader(download);
                audioDownloader.startDownload();
            }
            // Added for every genre, so the row shows as downloading even when it was not started.
            AppConfig.activeDownloads.add(download);
            downloadCallback.downloadAction.adapter.activity.refreshDownloads();
        } catch (Exception e) {
        }
    }
}
