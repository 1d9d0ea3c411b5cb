/*
 * Resolves a download URL for one Song and can hand it to a DownloadFile to start downloading. The
 * constructor copies the song's subtitle and lyrics into sourceUrl and checkUrl. startDownload
 * runs initFire, which takes one of two paths. If sourceUrl does not start with "watch?v", it
 * fetches that page on a timer thread and, when the page contains the song's label, polls checkUrl
 * in pollDownloadUrl or uses the note as is. Otherwise it picks a stream URL on a new thread. On
 * success, the URL is stored in the song, given to the downloader and listener, and the downloader
 * starts unless urlOnly is set. Failures call downloader.onServerError and report error true to
 * the listener.
 */
package com.cybenor.ssmp3;

import android.content.Context;
import android.util.Log;

import com.cybenor.ssmp3.g.ResultListener;
import com.cybenor.ssmp3.h.AppUtils;
import com.cybenor.ssmp3.objects.Song;

import java.util.Timer;
import java.util.TimerTask;

public class AudioDownloader {

    private Context context;
    /**
     * Gets onThreadFinish with the resolved URL and error false, or with error true and a message.
     * It may stay null.
     */
    ResultListener listener;
    private String logTag = "IADOWNLOADER";

    /**
     * Comes from the song's subtitle. The "watch?v" prefix alone decides between extracting a
     * stream and fetching a page.
     */
    private String sourceUrl = "";
    /**
     * Comes from the song's lyrics. When set, this page is polled for a value to put into the note
     * template.
     */
    private String checkUrl = "";
    private String referenceUrl = "";
    private String pendingUrl = "";
    /**
     * Holds the last resolved URL. Errors reported before anything resolves carry an empty string
     * here.
     */
    private String downloadUrl = "";
    /**
     * Counts failed polls of checkUrl across both failure reasons. It is never reset, so all later
     * calls share it.
     */
    private int retryCount = 0;
    /**
     * Counts calls to extractAndDownload. Calls 1 to 10 raise it to 10, and the eleventh call
     * returns without starting a thread.
     */
    private int extractAttempts = 0;

    /**
     * When true, the URL is resolved, stored and reported, but the downloader is never started.
     */
    private boolean urlOnly = false;

    /**
     * Optional. When null, a resolved URL is still stored in the song and reported to the
     * listener.
     */
    private DownloadFile downloader;

    private Song item;

    /**
     * The song's kind, label and note are read later by the background tasks, so they must be set
     * on this Song by the time startDownload runs. The song's description and link are overwritten
     * with the resolved URL.
     */
    public AudioDownloader(final Song song){
        item = song;
        sourceUrl = item.getSubtitle();
        checkUrl = item.getLyrics();
        referenceUrl = item.getYear();
    }

    private void pollDownloadUrl(){
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                AppUtils.logError("IADOWN","CHECKURL:"+ sourceUrl);
                String response = AppUtils.fetchUrlContent(checkUrl);
                AppUtils.logError("IADOWN","CHECKURL RET:"+ response);
                AppUtils.logError("IADOWN","CHECKURL TEXT:"+ item.getKind());
                String[] ts = item.getKind().split("\\|");
                // A null response, or one missing either marker, is a failed poll. The timer keeps
                // firing until the fifteenth failure, which cancels both the timer and the
                // downloader and reports "ERROR MAX INTENTS".
                if (response == null || !response.contains(ts[0] ) || !response.contains(ts[1])) {
                    retryCount++;
                    AppUtils.logError("IADOWN","INTENTOS "+ retryCount);
                    if (retryCount >= 15){
                        timer.cancel();
                        if (downloader != null) {
                            downloader.cancel();
                            downloader.onServerError();
                        }
                        if (listener != null)
                            listener.onThreadFinish(downloadUrl,true,"ERROR MAX INTENTS");
                    }
                    return;
                }

                if (checkUrl == ""){
                    return;
                }

                String[] parsed = AppUtils.extractBetween(response,ts[0],ts[1]);
                AppUtils.logError("IADOWN","PARSED URL:"+ parsed[0]);
                // An empty first value counts as a failed poll too, toward the same limit of 15.
                if (parsed[0] == ""){
                    retryCount++;
                    AppUtils.logError("IADOWN","INTENTOS "+ retryCount);
                    if (retryCount >= 15){
                        timer.cancel();
                        if (downloader != null) {
                            downloader.cancel();
                            downloader.onServerError();
                        }
                        if (listener != null)
                            listener.onThreadFinish(downloadUrl,true,"ERROR MAX INTENTS");
                    }
                    return;
                }
                downloadUrl = item.getNote();
                downloadUrl = downloadUrl.replace("#CHKTEXT#",parsed[0]);
                AppUtils.logError("IADOWN", downloadUrl);
                // The URL goes into both the song's description and its link, as it does in
                // initDownload.
                item.setDescription(downloadUrl);
                item.setLink(downloadUrl);
                if (downloader != null)
                    downloader.setUrl(downloadUrl);
                // The listener is told before any download starts, and also when urlOnly is set.
                if (listener != null)
                    listener.onThreadFinish(downloadUrl,false,"");
                if (!urlOnly) {
                    if (downloader != null) {
                        AppUtils.logError("IADOWN", "Starting download 2:" + downloadUrl);
                        downloader.start();
                    }
                }else{
                    AppUtils.logError("IADOWN", "URL READY FOR ANYTHING:" + downloadUrl);
                }

                // Reached only on success. Cancelling here stops further polls, so each poll cycle
                // resolves at most once.
                timer.cancel();
                return;
            }
        }, 100, 5000);

    }

    /**
     * A sourceUrl not starting with "watch?v" is fetched once after 500 ms and followed up only if
     * the response contains item.getLabel(); with no check page the note is the URL. Otherwise the
     * audio stream is extracted directly.
     */
    private void initFire(){
        AppUtils.logError(logTag,"InitFire FIREURL:"+ sourceUrl);
        if (!sourceUrl.startsWith("watch?v")){
            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    AppUtils.logError(logTag,"InitFire FIREURL:"+ sourceUrl);
                    String response = AppUtils.fetchUrlContent(sourceUrl);
                    AppUtils.logError(logTag,"InitFire FIREURL RET:"+ response);
                    if (response != null && response.contains(item.getLabel())){
                        if (checkUrl != ""){
                            // pollDownloadUrl schedules its own timer, so this one-shot task can
                            // be cancelled right after.
                            pollDownloadUrl();
                        }else{
                            initDownload(item.getNote());
                        }
                    }else{
                        if (downloader != null)
                            downloader.onServerError();
                        if (listener != null)
                            listener.onThreadFinish(downloadUrl,true,"ERROR FIREURL");
                    }
                    // Cancelled after the first run whatever the outcome; a null or non-matching
                    // response is reported as an error.
                    timer.cancel();
                }
            }, 500, 500);
        }else{
            extractAndDownload();
        }

    }

    /**
     * Strips the 8-character "watch?v=" prefix, so "watch?v=abc123" gives "abc123". A new thread
     * then picks a stream URL from the result of a(videoId) and hands it to initDownload.
     */
    private void extractAndDownload(){
        // strip the "watch?v=" prefix to get the video id
        String videoId = sourceUrl.substring(8,sourceUrl.length());
        AppUtils.logError(logTag, "extractYTAndDownload vId "+ videoId);
        // The counter is checked and raised on the caller's thread, before the worker starts.
        if (extractAttempts >= 10) {
            AppUtils.logError(logTag, "extractYTAndDownload URLALL " + extractAttempts + " exit void");
            return;
        }
        extractAttempts = extractAttempts +1;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.logError(logTag, "extractYTAndDownload in Thread run "+ extractAttempts);
                d.d.a.a.a_2 youtubeDownloader = new d.d.a.a.a_2();
                try {
                    d.d.a.a.e.e video = youtubeDownloader.a(videoId);
                    Log.e(logTag, "downloader.getVideo " + video.a().size());

                    String audioUrl = "";

                    // prefer an mp4 audio stream
                    for (int i = 0; i < video.a().size(); i++) {
                        Log.e(logTag, "type " + video.a().get(i).d());
                        Log.e(logTag, "url " + video.a().get(i).b());
                        Log.e(logTag, "mimeType " + video.a().get(i).a());
                        Log.e(logTag, "name " + video.a().get(i).c().name());

                        // An entry matches only if its a() contains "audio/mp4" and its d() equals
                        // "audio". The first match wins.
                        if (video.a().get(i).a().contains("audio/mp4") && video.a().get(i).d().equals("audio"))
                        {
                            audioUrl = video.a().get(i).b();
                            break;
                        }
                    }

                    // fall back to a webm audio stream
                    if (audioUrl.equals("")) {
                        for (int i = 0; i < video.a().size(); i++) {
                            Log.e(logTag, "type " + video.a().get(i).d());
                            Log.e(logTag, "url " + video.a().get(i).b());
                            Log.e(logTag, "mimeType " + video.a().get(i).a());
                            Log.e(logTag, "name " + video.a().get(i).c().name());

                            // Uses the same test with "audio/webm". This second pass runs only
                            // when no mp4 entry matched.
                            if (video.a().get(i).a().contains("audio/webm") && video.a().get(i).d().equals("audio")) {
                                audioUrl = video.a().get(i).b();
                                break;
                            }
                        }
                    }
                    Log.e(logTag, "urlFinal " + audioUrl);
                    // No mp4 or webm audio stream matched: an error, as a failed extraction is.
                    if (audioUrl.equals("")) {
                        throw new Exception("No audio stream");
                    }
                    initDownload(audioUrl);

                } catch (final Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown by the callbacks are swallowed, so the worker ends without
                    // propagating them.
                    try {
                        if (downloader != null) downloader.onServerError();
                        if (listener != null) listener.onThreadFinish(downloadUrl, true, "" + e.getMessage());
                        Thread.currentThread().interrupt();
                    }catch (Exception er){};
                }
            }
        });
        thread.start();

    }

    /**
     * Each call starts a new resolution and shares the retry and attempt counters with earlier
     * calls.
     */
    public void startDownload(){
        initFire();
    }

    /**
     * Stores sRetUrl as the download URL here and in the song, passes it to the downloader and
     * listener, then starts the downloader unless urlOnly is set. Here it is called from the
     * initFire timer task and from the extraction thread.
     */
    void initDownload(String sRetUrl){

        AppUtils.logError(logTag,"initDc "+ sRetUrl);
        downloadUrl = sRetUrl;
        item.setDescription(sRetUrl);
        item.setLink(downloadUrl);
        if (this.downloader != null){
            AppUtils.logError(logTag,"initDc dc != null dc.setUrl(sRetUrl) "+ downloadUrl);
            this.downloader.setUrl(downloadUrl);
        }
        if (listener != null){
            AppUtils.logError(logTag,"initDc tr != null "+ sRetUrl);
            listener.onThreadFinish(downloadUrl,false,"");
        }
        if (!urlOnly){
            if (this.downloader != null){
                AppUtils.logError(logTag,"initDc dc != null "+sRetUrl);
                // Starts only when downloader.getUrl() is non-empty after the setUrl call above.
                if (!this.downloader.getUrl().equals("")){
                    AppUtils.logError("IADOWN", "Starting download 1:"+ downloadUrl);
                    // This listener only logs. Results reach the caller through the listener
                    // field, which was notified above before the start.
                    downloader.addListener(new ResultListener() {
                        @Override
                        public void onThreadProgress(int progress) {
                            AppUtils.logError("IADOWN",  "onThreadProgress:" + progress );
                        }

                        @Override
                        public void onThreadFinish(String url,boolean error, String message) {

                            AppUtils.logError("IADOWN",  "onThreadFinish:" + downloader.getTitle());
                            AppUtils.logError("IADOWN", "insertPending:" + downloader.getTitle());
                        }
                    });
                    AppUtils.logError(logTag,"initDc dc.start() starting... "+sRetUrl);
                    this.downloader.start();
                    AppUtils.logError(logTag,"initDc dc != null started "+sRetUrl);
                }

            }
        }else{
            AppUtils.logError("IADOWN", "URL READY FOR ANYTHING:" + downloadUrl);
        }

    }

    public void setUrlOnly(boolean urlOnly) {
        this.urlOnly = urlOnly;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * This class passes the URL to the downloader through setUrl and starts it. On failure it
     * calls onServerError, and after too many polls it also calls cancel.
     */
    public void setDownloader(final DownloadFile down) {
        this.downloader = down;
    }

    public void setListener(final ResultListener listener) {
        this.listener = listener;
    }
}
