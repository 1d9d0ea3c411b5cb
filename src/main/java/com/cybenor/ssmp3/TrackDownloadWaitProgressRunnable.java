/*
 * Posted on each progress report of such a download; its run body is empty.
 */
package com.cybenor.ssmp3;

class TrackDownloadWaitProgressRunnable implements Runnable {
        TrackDownloadWaitListener waitListener;
        TrackDownloadWaitProgressRunnable(TrackDownloadWaitListener waitListener){
            this.waitListener=waitListener;
        }

        @Override
        public void run() {
        }
    }
