/*
 * Completes a track download on the UI thread with the same rules as a resumed one: success files
 * the song and rescans, failure is logged and toasted unless its status is CONTINUE, and the file
 * leaves the active list on every path. The activity is reached through the progress listener, the
 * starter and the download listener.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.h.AppUtils;

class TrackDownloadResultRunnable implements Runnable {
        boolean error;
        String status;
        String result;
        TrackDownloadProgressListener trackDownloadProgressListener;
        TrackDownloadResultRunnable(TrackDownloadProgressListener trackDownloadProgressListener, boolean error, String status,String result){
            this.trackDownloadProgressListener=trackDownloadProgressListener;
            this.error=error;
            this.status=status;
            this.result=result;
        }

        @Override
        public void run() {
            if (!error){
                trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.showToast(trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.getResources().getString(R.string.string_download_complete));
                // The folder calls receive only the file name, such as "Song.mp3" as built by
                // TrackDownloadStarter, while scanFile below receives the full path.
                trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.deleteFolder(trackDownloadProgressListener.currentFile.getFileName());
                // The song goes into the named folder only when folderMode is greater than 1.
                if (trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.folderMode > 1) {
                    trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.addSongToFolder(trackDownloadProgressListener.currentFile.getFileName(), trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.folderName);
                }
                trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.scanFile(trackDownloadProgressListener.currentFile.getFilePath());
                trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.refreshFileList();
            }else{
                // With error set, a null status is reported; a CONTINUE status suppresses both log
                // and toast; any other status is reported.
                if (status!=null){
                    if (!status.equals("CONTINUE")){
                        AppUtils.logError(trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.logTag,"Download error: "+result);
                        trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.showToast(trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.getResources().getString(R.string.string_download_error));
                    }
                }else{
                    AppUtils.logError(trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.logTag,"Download error: "+result);
                    trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.showToast(trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.getResources().getString(R.string.string_download_error));
                }
            }

            // currentFile is the same object TrackDownloadStarter added, and this removal runs on
            // success, on a reported failure and on a silent CONTINUE alike.
            AppConfig.activeDownloads.remove(trackDownloadProgressListener.currentFile);
            trackDownloadProgressListener.trackDownloadStarter.trackDownloadListener.activity.refreshDownloads();
        }
}
