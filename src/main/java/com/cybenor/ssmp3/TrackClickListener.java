/*
 * Handles a tap on a search result: marks the song as the activity's current download, either
 * resolves its URL first or plays it directly, then highlights the title.
 */
package com.cybenor.ssmp3;

import android.view.View;

class TrackClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is made; it indexes AppConfig.songs as that list stands at tap
         * time.
         */
        int position;
        MainActivity.ResultViewHolder holder;
        SongAdapter adapter;
        TrackClickListener( SongAdapter adapter, int position, MainActivity.ResultViewHolder holder){
            this.adapter=adapter;
            this.position=position;
            this.holder=holder;
        }
        @Override
        public void onClick(View v) {
            // Any exception, such as a null genre or a position beyond the list, ends the handler
            // silently after the loading bar is already shown.
            try {
                adapter.activity.loadingBar.setVisibility(View.VISIBLE);
                adapter.activity.logDebug(AppConfig.songs.get(position).getUrl() + " \n" + AppConfig.songs.get(position).getTitle());
                adapter.activity.showToast(adapter.activity.getResources().getString(R.string.string_cargando) + " " + AppConfig.songs.get(position).getTitle() + " ...");
                adapter.activity.currentDownload = AppConfig.songs.get(position);
                // Songs whose genre is "ia" get their URL from an AudioDownloader in URL-only
                // mode, and TrackPlayListener plays them once it finishes; other songs play at
                // once.
                if (adapter.activity.currentDownload.getGenre().equals("ia")) {
                    AudioDownloader archiveOrg = new AudioDownloader(adapter.activity.currentDownload);
                    archiveOrg.setContext(adapter.activity.getApplicationContext());
                    archiveOrg.setUrlOnly(true);
                    archiveOrg.setListener(new TrackPlayListener(this));
                    archiveOrg.startDownload();
                } else {
                    adapter.activity.playResult(position, adapter.activity.currentDownload.getTitle());
                }
                adapter.activity.currentDownload.retries = 0;
                holder.title.setTextColor(MainActivity.highlightColor);
                if (AppConfig.useAds) {
                    adapter.activity.showInterstitial();
                }
            }catch (Exception e){
            }

        }
    }
