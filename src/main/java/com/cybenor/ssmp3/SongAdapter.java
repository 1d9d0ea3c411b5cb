/*
 * Draws the search result list from AppConfig.songs. ArrayAdapter still receives the list passed
 * to it, but every count, item and row here reads the shared list. A row whose imageUrl is
 * "SERVERMSG" shows a server message. Any other row shows a song with preview and download icons,
 * and the download icon's state comes from the file on disk and MainActivity.isInDownloads. Each
 * position is its own view type, so a reused view always comes from the same position and layout.
 */
package com.cybenor.ssmp3;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenor.ssmp3.h.AppUtils;
import com.cybenor.ssmp3.objects.Song;

import java.util.List;

/**
 *
 * Clase responsable de dibujar la lista de canciones con las caracteristicas de cada una
*/
class SongAdapter extends ArrayAdapter<Song> {

    /**
     * The activity supplies the selected row, the current download and the downloads check used
     * when drawing.
     */
    final MainActivity activity;
    private LayoutInflater inflater;

    /**
     * Items and count come from AppConfig.songs, not from objects, so list changes must be made
     * there.
     */
    SongAdapter(MainActivity activity, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.activity = activity;
    }

    @Override
    public Song getItem(int index) {
        // An index outside AppConfig.songs throws IndexOutOfBoundsException.
        return AppConfig.songs.get(index);
    }

    @Override
    public int getCount() {
        // If reading the list throws, for example when it is null, the count is 0.
        int count = 0;
        try {
            count = AppConfig.songs.size();
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own type, so a recycled view always comes back to the same position
        // and a message row is never reused as a song row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the largest type plus one. Types run from 0 to size-1, so size is
        // enough; a list refuses fewer than one type, so an empty list still gives 1.
        return Math.max(1, AppConfig.songs.size());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.BASE_1_1)
    public View getView(final int position, final View convertView, ViewGroup parent) {

        View itemRoot = convertView;
        try {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Song entry = AppConfig.songs.get(position);
            MainActivity.ResultViewHolder holder;

            // create view
            if (convertView == null) {

                //Get references to all views
                holder = new MainActivity.ResultViewHolder();
                // A server-message row never gets a playIcon, so holder.playIcon stays null there
                // and only the song branch uses it.
                if ("SERVERMSG".equals(AppConfig.songs.get(position).getImageUrl())) {
                    itemRoot = inflater.inflate(R.layout.resultlayout_servermsg, null);
                    holder.downloadIcon = itemRoot.findViewById(R.id.result_play);
                    holder.title = itemRoot.findViewById(R.id.result_title);
                    holder.description = itemRoot.findViewById(R.id.result_description);
                    holder.size = itemRoot.findViewById(R.id.result_size);
                } else {
                    itemRoot = inflater.inflate(R.layout.resultlayout, null);
                    holder.downloadIcon = itemRoot.findViewById(R.id.result_play);
                    holder.title = itemRoot.findViewById(R.id.result_title);
                    holder.description = itemRoot.findViewById(R.id.result_description);
                    holder.size = itemRoot.findViewById(R.id.result_size);
                    holder.playIcon = itemRoot.findViewById(R.id.result_preview);
                }
                // The holder is stored on the view so a reused view skips findViewById.
                itemRoot.setTag(holder);
            } else {
                //Get existing view
                itemRoot = convertView;
                holder = (MainActivity.ResultViewHolder) itemRoot.getTag();
            }

            // Display result values
            if ("SERVERMSG".equals(AppConfig.songs.get(position).getImageUrl())) {
                //show the server message
                holder.title.setText(entry.getTitle());
                // A message row shows the artist field as its description and the url field as its
                // size text.
                holder.description.setText(entry.getArtist());
                holder.size.setText(entry.getUrl());

            } else {
                //Show a pretty song item
                if (position == activity.selectedResultIndex) {
                    // A marquee only scrolls while its view is selected, so only the chosen row
                    // scrolls and the others end in an ellipsis.
                    holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    holder.title.setSelected(true);
                } else {
                    holder.title.setEllipsize(TextUtils.TruncateAt.END);
                    holder.title.setSelected(false);
                }
                holder.title.setText(entry.getTitle());

                holder.description.setText(entry.getArtist());
                holder.size.setText(entry.getUrl());
                // The icon is reset first because a reused view may still show the state left from
                // an earlier bind.
                holder.downloadIcon.setImageResource(R.drawable.downloadblue);
                holder.playIcon.setOnClickListener(new TrackClickListener(this, position, holder));

                // If currentDownload is null, the title keeps whatever colour it had before.
                if (activity.currentDownload != null) {
                    if (TextUtils.equals(activity.currentDownload.getImageUrl(), entry.getImageUrl())) {
                        holder.title.setTextColor(MainActivity.highlightColor);
                    } else {
                        holder.title.setTextColor(Color.argb(255, 255, 255, 255));
                    }
                }
                // A file named from the sanitized title plus ".mp3" under storageDir marks the
                // song as downloaded.
                if (AppUtils.fileExists(Environment.getExternalStorageDirectory() + AppConfig.storageDir + AppUtils.sanitizeFileName(AppConfig.songs.get(position).getTitle()) + ".mp3")) {
                    holder.downloadIcon.setImageResource(R.drawable.ok);
                    holder.downloadIcon.setOnClickListener(null);
                    // A title still in the downloads list shows as downloading even though its
                    // file exists, which happens while a download is still writing.
                    if (activity.isInDownloads(AppConfig.songs.get(position).getTitle())) {
                        holder.downloadIcon.setImageResource(R.drawable.downloading);
                    }
                } else {
                    if (activity.isInDownloads(AppConfig.songs.get(position).getTitle())) {
                        holder.downloadIcon.setImageResource(R.drawable.downloading);
                    }
                    // New listeners are made on each bind, so they always carry the current
                    // position and holder.
                    holder.downloadIcon.setOnTouchListener(new TrackTouchListener(this, position));
                    holder.downloadIcon.setOnClickListener(new DownloadClickListener(this, position, holder));
                }

            }
        } catch (Exception e) {

        }
        // Exceptions are swallowed. The view returned is whatever itemRoot held at the failure,
        // which is convertView, possibly null, when the failure comes before inflation.
        return itemRoot;
    }

}
