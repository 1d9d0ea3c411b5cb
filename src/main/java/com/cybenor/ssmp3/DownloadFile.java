/*
 * Downloads one URL into a file under the external storage directory. If that file already holds
 * bytes, it asks the server only for the rest, and it reports progress and completion to
 * ResultListener objects. start() runs run(), which only starts a ConnectThread. That thread in
 * turn starts a plain Thread that does the HTTP work, so the caller sees the result only through
 * listeners and getters. The cancelled, status, progress, downloadedBytes and totalSize fields are
 * shared between these threads and the callers. cancel() and restart() act through the cancelled
 * flag.
 */
package com.cybenor.ssmp3;

import android.os.Environment;

import com.cybenor.ssmp3.g.ResultListener;
import com.cybenor.ssmp3.h.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 *
 * Clase para descargar y habilitar el resultado de la descarga
 */
public class DownloadFile extends Thread {

    /**
     * Listeners are called on the download thread, in the order they were added, and a listener
     * added late misses the events already sent.
     */
    ArrayList<ResultListener> listeners;
    private String url = "";
    private String logTag = "DownClass";
    /**
     * This is the percentage, 0 to 100, of the current response, and it stays 0 when the server
     * gives no length.
     */
    private long progress = 0;
    private long downloadedBytes;
    private String fileName = "";
    private String title = "";
    private boolean cancelled = false;
    /**
     * The status is 0 before any attempt and -1 while connecting or restarting. It becomes 1 once
     * progress has been reported or a chunk written.
     */
    private int status = 0;
    public int retries = 0;
    /**
     * The value is -2 until a response arrives, then the server's Content-Length, which is -1 when
     * unknown.
     */
    private int totalSize = -2;
    ConnectThread worker;

    /**
     * The name is sanitized here, and nothing is fetched until start() is called.
     */
    public DownloadFile(String url, String fileName) {
        listeners = new ArrayList<>();
        this.setFileName(fileName);
        this.url = url;
        AppUtils.logError(logTag, "DownloadFileFromURL :" + logTag + " " + url);
    }

    private void setFileName(String fileName) {
        this.fileName = AppUtils.sanitizeFileName(fileName);
    }

    /**
     * The file passes only if it is over 150 bytes and its first 15 bytes lack " HTML", so a saved
     * page starting "<!DOCTYPE HTML>" is rejected.
     */
    public boolean isValidAudio() {
        if (getFileSize() > 150) {
            String header = readHeader(15);
            if (header.contains(" HTML")) {
                return false;
            }
            return true;
        }
        return false;
    }

    void notifyComplete(String downUrl, boolean error, String errorMessage) {
        for (ResultListener listener : listeners) {
            listener.onThreadFinish(downUrl, error, errorMessage);
        }
    }

    /**
     * Only the percent reaches listeners, and the first two arguments are not read.
     */
    void notifyProgress(long totalToDownload, long downloaded, long percent) {
        status = 1;
        for (ResultListener listener : listeners) {
            listener.onThreadProgress((int) percent);
        }
    }

    /**
     * The new ConnectThread finds the partial file and requests the remainder with a Range header.
     * If run() never ran, worker is null, and the exception is caught and printed.
     */
    public void restart() {
        try {
            this.status = -1;
            worker.setCancelled(true);
            worker = null;
            worker = new ConnectThread();
            // The old worker's flag is this download's own, so the new attempt clears it.
            cancelled = false;
            worker.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        AppUtils.logError(logTag, "DownloadFileFromURL :setUrl " + url);
        this.url = url;
    }

    //Add listeners to this download
    void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    /**
     * The loop checks this flag after reading each chunk and before writing it, then deletes the
     * file.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public void deleteFile() {
        try {
            File fileToDelete = new File(Environment.getExternalStorageDirectory() + AppConfig.storageDir + fileName);
            fileToDelete.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners hear of the failure first. A running loop then stops at its next chunk and deletes
     * the file.
     */
    public void onServerError() {
        notifyComplete("", true, "Error del servidor");
        this.cancelled = true;
    }

    /**
     * The result is 0 when the file is absent or cannot be read.
     */
    public long getFileSize() {
        long fileSize = 0;
        try {
            File file = new File(Environment.getExternalStorageDirectory() + AppConfig.storageDir + fileName);
            if (file.exists()) {
                fileSize = file.length();
            }
        } catch (Exception e) {
            //Silently catch
        }
        return fileSize;
    }

    /**
     * This makes a single read of up to size bytes, decoded with the platform charset. Bytes past
     * a short file stay zero, and any exception returns "".
     */
    public String readHeader(int size) {
        try {
            byte[] buffer = new byte[size];
            File myFile = new File(Environment.getExternalStorageDirectory() + AppConfig.storageDir + fileName);
            InputStream istream = new FileInputStream(myFile);
            istream.read(buffer);
            String header = new String(buffer);
            istream.close();
            return header;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * This returns right after starting the worker, so completion is known only through listeners.
     */
    @Override
    public void run() {
        try {
            worker = new ConnectThread();
            AppUtils.logError(logTag, "dc.execute(sUrl) starting ...");
            worker.start();
            AppUtils.logError(logTag, "dc.execute(sUrl) started");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getFilePath() {
        return Environment.getExternalStorageDirectory() + AppConfig.storageDir + fileName;
    }

    public long getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    //Background thread to download file
    private class ConnectThread extends Thread {

        /**
         * This writes the outer DownloadFile's flag, which every worker and its inner thread
         * share.
         */
        public void setCancelled(boolean canc) {
            cancelled = canc;
        }

        @Override
        public void run() {
            AppUtils.logError(logTag, "DownloadFileFromURL :doInBackground");

            // ConnectThread.run returns as soon as this thread is started.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    status = -1;
                    try {
                        // The URL and file name are copied here, so setUrl after this point only
                        // affects later attempts.
                        String filen = fileName;
                        String sUrlRredirect = url;
                        AppUtils.logError(logTag, "sUrlRredirect :" + sUrlRredirect);

                        URL url = new URL(sUrlRredirect);
                        AppUtils.logError(logTag, "Preparing connection..." + sUrlRredirect);
                        HttpURLConnection conection = (HttpURLConnection) url.openConnection();

//normally, 3xx is redirect
                        conection.setInstanceFollowRedirects(true);
                        // The connect timeout is 600000 ms (10 minutes), and each read may wait up
                        // to 60000 ms (1 minute).
                        conection.setConnectTimeout(600000);
                        conection.setReadTimeout(60000);
                        conection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.111 Safari/537.36");
                        AppUtils.logError(logTag, "Headers oks..." + sUrlRredirect);
                        //RESUME

                        File file = new File(Environment.getExternalStorageDirectory() + AppConfig.storageDir + filen);
                        // Resume example: with 3000 bytes already on disk, the request carries
                        // "bytes=3000-".
                        if (file.exists()) {
                            if (file.length() > 0) {
                                long offset = file.length();
                                AppUtils.logError(logTag, "Seting range ..." + offset + " " + sUrlRredirect);
                                conection.setRequestProperty("Range", "bytes=" + offset + "-");
                            }
                        }

                        // This allows at most 10 hops. A 301 or 302 reaches this point only when
                        // the platform did not follow it itself, such as a switch between http and
                        // https. Each hop opens a fresh connection to the Location header.
                        for (int hop = 0; hop < 10; hop++) {
                            boolean redirected = false;
                            // This local holds the HTTP code and shadows the status field, which
                            // is not changed here.
                            int status = conection.getResponseCode();
                            if (status != HttpURLConnection.HTTP_OK) {
                                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                                        || status == HttpURLConnection.HTTP_MOVED_PERM) {
                                    redirected = true;
                                }
                            }
                            AppUtils.logError(logTag, "conection.getResponseCode() " + status + " " + sUrlRredirect);
                            if (!redirected) {
                                break;
                            }
                            sUrlRredirect = conection.getHeaderField("Location");
                            AppUtils.logError(logTag, "redirected " + status + " " + sUrlRredirect);
                            conection = (HttpURLConnection) new URL(sUrlRredirect).openConnection();
                        }

                        AppUtils.logError(logTag, "Connecting to " + sUrlRredirect);
                        conection.connect();
                        AppUtils.logError(logTag, "Connected to " + sUrlRredirect);
// getting file length
                        int totalToDownload = conection.getContentLength();
                        totalSize = totalToDownload;
                        AppUtils.logError(logTag, "totalToDownload " + totalSize + " " + sUrlRredirect);

// input stream to read file - with 8k buffer
                        InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);

// Output stream to write file; a 206 answer to the Range above is the rest, so it is appended
                        OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + AppConfig.storageDir + filen, conection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);

                        // The buffer is 8 KB, so each read yields at most 8192 bytes.
                        byte data[] = new byte[8192];

                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            downloadedBytes = total;
// Se publica el progreso
                            progress = totalToDownload > 0 ? (int) ((total * 100) / totalToDownload) : 0;
                            // Progress is sent for every chunk, including the one that is then
                            // dropped because of cancellation.
                            notifyProgress(0, totalToDownload, progress);

                            // A chunk read after cancellation is not written.
                            if (cancelled) {
                                break;
                            }

// Se escriben los datos al archivo
                            output.write(data, 0, count);

                            status = 1;
                        }

// Se cierra el stream
                        output.flush();
                        output.close();

                        input.close();

                        // An empty body is reported as a server error and marked cancelled, so the
                        // file below is deleted.
                        if (total <= 0) {
                            notifyComplete("" + total, true, "Error del servidor");
                            cancelled = true;
                        }

                        // This deletes the whole file, including bytes kept from earlier attempts.
                        if (cancelled) {
                            File fileToDelete = new File(Environment.getExternalStorageDirectory() + AppConfig.storageDir + filen);
                            fileToDelete.delete();

                        } else {

                            // On success the result string is the number of bytes in this
                            // response, not the size of the file.
                            notifyComplete("" + total, false, "");
                        }

                    } catch (Exception e) {
                        // After an exception the partly written file stays on disk, so a later
                        // restart resumes from its length.
                        e.printStackTrace();
                        notifyComplete("", true, e.getMessage());
                    }
                    if (cancelled) {
                        Thread.currentThread().interrupt();
                    }
                }

            });
            AppUtils.logError(logTag, "Starting thread download " + url);
            t.start();
            AppUtils.logError(logTag, "Started thread download " + url);

        }
    }

    /**
     * This counts bytes of the current response only, not bytes kept from earlier attempts.
     */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

}
