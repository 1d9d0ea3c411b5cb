/*
 * Decides on the UI thread whether a finished download is kept, retried or dropped. Errors and
 * invalid audio share the file's retries counter, and the file is restarted until that count
 * reaches 25, then deleted. A valid download is filed, rescanned and listed. Only downloads marked
 * finished leave the active list, but the downloads view is refreshed every time.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.h.AppUtils;

class TrackDownloadWaitResultRunnable implements Runnable {
        boolean error;
        /**
         * Holds the result text passed by TrackDownloadWaitListener; it is used only in log
         * messages.
         */
        String url;
        TrackDownloadWaitListener waitListener;
        TrackDownloadWaitResultRunnable(TrackDownloadWaitListener waitListener, boolean error, String url){
            this.waitListener=waitListener;
            this.error=error;
            this.url=url;
        }

        @Override
        public void run() {
            // set when the download is done for good and leaves the active list
            boolean finished = false;
            if (error){
                waitListener.file.retries++;
                // With retries at 24 before this error, the increment makes 25 and the download is
                // given up; at 23 it becomes 24 and the file restarts.
                if (waitListener.file.retries>=25) {
                    AppUtils.logError(waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.logTag, "Download error: " + url);
                    waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.showToast(waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.getResources().getString(R.string.string_download_error));
                    waitListener.file.deleteFile();
                    finished = true;
                }else{
                    waitListener.file.restart();
                }
                // This check runs after the retry step, so an error on a song with genre "ia" both
                // restarts the file and marks it finished.
                try {
                    // A position that no longer indexes AppConfig.songs, or a null genre, throws
                    // into the catch below, which reports the error and marks the download
                    // finished.
                    if (AppConfig.songs.get(waitListener.startRunnable.downloadCallback.downloadAction.position).getGenre().equals("ia")) {
                        AppUtils.logError(waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.logTag, "Download error: " + url);
                        waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.showToast(waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.getResources().getString(R.string.string_download_error));
                        finished = true;
                    }
                }catch (Exception e){
                    waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.showToast(waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.getResources().getString(R.string.string_download_error));
                    AppUtils.logError(waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.logTag, "Download error: " + url);
                    finished=true;
                }
            }else{
                // Invalid audio counts toward the same limit as errors; for example, 10 errors and
                // 15 invalid results reach 25 and delete the file.
                if (waitListener.file.isValidAudio()){
                    waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.deleteFolder(waitListener.file.getFileName());
                    if (waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.folderMode>1){
                        waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.addSongToFolder(waitListener.file.getFileName(),waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.folderName);
                    }
                    waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.showToast(waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.getResources().getString(R.string.string_download_complete));
                    waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.scanFile(waitListener.file.getFilePath());
                    waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.refreshFileList();
                    finished = true;
                }else{
                    waitListener.file.retries++;
                    if (waitListener.file.retries<25) {
                        waitListener.file.restart();
                    }else{
                        waitListener.file.deleteFile();
                        finished = true;
                    }
                }
            }
            if (finished) {
                try {
                    // Exceptions from remove are ignored, so refreshDownloads below still runs.
                    AppConfig.activeDownloads.remove(waitListener.file);
                }catch (Exception e){
                }
            }
            waitListener.startRunnable.downloadCallback.downloadAction.adapter.activity.refreshDownloads();
        }
}
