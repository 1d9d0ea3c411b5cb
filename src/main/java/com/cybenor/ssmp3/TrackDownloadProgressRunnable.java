/*
 * Posted for every progress report of a track download; run has an empty body, so progress shows
 * nothing.
 */
package com.cybenor.ssmp3;

class TrackDownloadProgressRunnable implements Runnable {
        TrackDownloadProgressListener trackDownloadProgressListener;
        TrackDownloadProgressRunnable(TrackDownloadProgressListener trackDownloadProgressListener){
            this.trackDownloadProgressListener=trackDownloadProgressListener;
        }

        @Override
        public void run() {
        }
}
