/*
 * Starts the file download on the UI thread once a URL is known, registers it as active and
 * refreshes the downloads list.
 */
package com.cybenor.ssmp3;

class TrackDownloadStarter implements Runnable {
        String url;
        TrackDownloadListener trackDownloadListener;
        TrackDownloadStarter(TrackDownloadListener trackDownloadListener, String url){
            this.trackDownloadListener=trackDownloadListener;
            this.url=url;
        }
        @Override
        public void run() {
            // The title is read from currentDownload when this runs, not when the lookup began; a
            // title of "Song" gives the file name "Song.mp3".
            DownloadFile currentFile = new DownloadFile(url, trackDownloadListener.activity.currentDownload.getTitle() + ".mp3");
            currentFile.setTitle(trackDownloadListener.activity.currentDownload.getTitle());
            currentFile.addListener(new TrackDownloadProgressListener(this,currentFile));
            currentFile.start();
            AppConfig.activeDownloads.add(currentFile);
            trackDownloadListener.activity.refreshDownloads();
        }
}
