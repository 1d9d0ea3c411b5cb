/*
 * Multiplies a result's icon by the accent color on press and asks the activity to highlight that
 * result's play button, then removes the tint on release or cancel.
 */
package com.cybenor.ssmp3;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Tints the download icon while it is pressed.
 */
class TrackTouchListener implements View.OnTouchListener{
        int position;
        SongAdapter adapter;
        TrackTouchListener(SongAdapter adapter,int position){
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Because of this cast, the listener must be attached only to ImageViews; any other
            // view throws here.
            ImageView iv = (ImageView) view;

            switch(motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    iv.getDrawable().setColorFilter(MainActivity.accentColor, PorterDuff.Mode.MULTIPLY);

                    iv.invalidate();
                    adapter.activity.highlightResultPlayButton(position,iv,MainActivity.accentColor);

                    break;

                // ACTION_UP falls through to ACTION_CANCEL, so both clear the tint.
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_CANCEL: {

                    iv.getDrawable().clearColorFilter();

                    iv.invalidate();

                    break;

                }

            }

            // Returning false leaves the event unconsumed, so a click listener on the same view
            // can still fire.
            return false;

        }
    }
