/*
 * Posted for each progress report of a resumed download; its run body is empty, so nothing
 * changes.
 */
package com.cybenor.ssmp3;

class ResumeDownloadProgressRunnable implements Runnable {
        ResumeDownloadListener downloadListener;
        ResumeDownloadProgressRunnable(ResumeDownloadListener downloadListener){
            this.downloadListener=downloadListener;
        }

        @Override
        public void run() {
        }
    }
