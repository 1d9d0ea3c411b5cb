/*
 * Turns the URL lookup started by TrackClickListener into a UI-thread action; progress is ignored.
 */
package com.cybenor.ssmp3;

import com.cybenor.ssmp3.g.ResultListener;

class TrackPlayListener implements ResultListener{
    TrackClickListener trackClickListener;
    TrackPlayListener(TrackClickListener trackClickListener){
        this.trackClickListener=trackClickListener;
    }



    @Override
    public void onThreadProgress(int progress) {

    }

    @Override
    public void onThreadFinish(String result, boolean error, String status) {
        // Only an empty result goes to the error runnable, whatever the error flag; a null result
        // fails this test and goes to the result runnable along with the flag.
        if (!"".equals(result)) {
            trackClickListener.adapter.activity.runOnUiThread(new TrackPlayResultRunnable(this, error));
        }else{
            trackClickListener.adapter.activity.runOnUiThread(new TrackPlayErrorRunnable(this));
        }
    }

}
