/*
 * Finishes a resumed download on the UI thread: on success it files and indexes the song, on
 * failure it reports unless the status is CONTINUE, and on every path it drops the download from
 * the active list.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.h.AppUtils;

class ResumeDownloadResultRunnable implements Runnable {
        boolean error;
        String status;
        String result;
        ResumeDownloadListener downloadListener;
        ResumeDownloadResultRunnable(ResumeDownloadListener downloadListener,boolean error, String status, String result){
            this.downloadListener=downloadListener;
            this.error=error;
            this.status=status;
            this.result=result;
        }

        @Override
        public void run() {
            if (!error){
                downloadListener.activity.showToast(downloadListener.activity.getResources().getString(R.string.string_download_complete));
                downloadListener.activity.deleteFolder(downloadListener.download.getFileName());
                // Only folder modes above 1 add the song to the named folder; a mode of 1 or less
                // skips this.
                if (downloadListener.activity.folderMode>1){
                    downloadListener.activity.addSongToFolder(downloadListener.download.getFileName(),downloadListener.activity.folderName);
                }
                // scanFile gets the full path, while the folder calls above get only the file
                // name.
                downloadListener.activity.scanFile(downloadListener.download.getFilePath());
                downloadListener.activity.refreshFileList();
            }else {
                if (status!=null){
                    // An error with status CONTINUE stays silent; a null status is reported like
                    // any other error.
                    if (!status.equals("CONTINUE")){
                        AppUtils.logError(downloadListener.activity.logTag,"Download error: "+result);
                        downloadListener.activity.showToast(downloadListener.activity.getResources().getString(R.string.string_download_error));
                    }
                }else{
                    AppUtils.logError(downloadListener.activity.logTag,"Download error: "+result);
                    downloadListener.activity.showToast(downloadListener.activity.getResources().getString(R.string.string_download_error));
                }
            }
            // Runs on every path, including the silent CONTINUE one, so the entry leaves the
            // active list before refreshDownloads redraws it.
            AppConfig.activeDownloads.remove(downloadListener.download);
            downloadListener.activity.refreshDownloads();
        }
}
