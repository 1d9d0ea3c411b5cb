package com.cybenor.ssmp3;

import android.view.View;

/**
 *
 * Clase para iniciar la descarga de una cancion
 *
 */
class DownloadClickListener implements View.OnClickListener {
    final SongAdapter adapter;
    final int position;
    final MainActivity.ResultViewHolder holder;

    DownloadClickListener(SongAdapter adapter, int position, MainActivity.ResultViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    /**
     * The order matters: a song already downloading is skipped before its icon changes, but the
     * icon turns to downloading even when the link lookup is already running.
     */
    @Override
    public void onClick(View view) {
        try {
            //Se valida que se tenga permiso para escibir en la memoria
            adapter.activity.requestWriteStoragePermission();

            //Se valida que no est√© en lista de descargas
            if (adapter.activity.isInDownloads(AppConfig.songs.get(position).getTitle())) {
                return;
            }
            holder.downloadIcon.setImageResource(R.drawable.downloading);

            //Se valida que esta cancion no se este buscando ya
            if (adapter.activity.searchFileIndex == position) {
                return;
            }
            adapter.activity.searchFileIndex = position;
            // The resolved link arrives in DownloadCallback on the request thread.
            ApiRequest request = new ApiRequest(AppConfig.songs.get(position).getLink());
            request.addListener(new DownloadCallback(this));
            request.start();
            adapter.activity.adSlot++;
            adapter.activity.adSlot = 0;
            // autoPlay also decides whether an interstitial is shown on each download tap.
            if (AppConfig.autoPlay) {
                adapter.activity.showInterstitial();
            }
        } catch (Exception e) {
        }
    }
}
