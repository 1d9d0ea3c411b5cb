/*
 * Plays the tapped track on the UI thread once its URL lookup succeeded, or shows a playback-error
 * toast if the lookup flagged an error.
 */
package com.cybenor.ssmp3;

class TrackPlayResultRunnable implements Runnable {
        boolean error;
        TrackPlayListener trackPlayListener;
        TrackPlayResultRunnable(TrackPlayListener trackPlayListener, boolean error) {
            this.trackPlayListener = trackPlayListener;
            this.error=error;
        }

        @Override
        public void run() {
            if (!error) {
                // Uses the position captured at tap time and the activity's current download
                // title, which a later tap may have replaced.
                trackPlayListener.trackClickListener.adapter.activity.playResult(trackPlayListener.trackClickListener.position, trackPlayListener.trackClickListener.adapter.activity.currentDownload.getTitle());
            }else{
                trackPlayListener.trackClickListener.adapter.activity.showToast(trackPlayListener.trackClickListener.adapter.activity.getResources().getString(R.string.string_error_reproduciendo_archivo));

            }
        }
    }
