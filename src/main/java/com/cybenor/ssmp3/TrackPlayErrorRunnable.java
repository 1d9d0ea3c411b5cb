/*
 * Reports a failed URL lookup for a tapped track with a playback-error toast and hides the loading
 * bar the tap showed, reaching the activity through the play and click listeners.
 */
package com.cybenor.ssmp3;

import android.view.View;

class TrackPlayErrorRunnable implements Runnable {
        TrackPlayListener trackPlayListener;
        TrackPlayErrorRunnable(TrackPlayListener trackPlayListener) {
            this.trackPlayListener = trackPlayListener;
        }

        @Override
        public void run() {
            trackPlayListener.trackClickListener.adapter.activity.showToast(trackPlayListener.trackClickListener.adapter.activity.getResources().getString(R.string.string_error_reproduciendo_archivo));
            trackPlayListener.trackClickListener.adapter.activity.loadingBar.setVisibility(View.INVISIBLE);
        }
    }
