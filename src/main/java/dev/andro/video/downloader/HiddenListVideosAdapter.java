/*
 * Binds a list of VideoInfo entries to inflated row_video rows, one row per entry, showing the
 * stored name, date and size strings as given. A tap builds a view intent for the file named by
 * MySaveActivity.path plus the entry's name, with a video MIME type, and lets another app play it.
 */
package dev.andro.video.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.andro.video.downloader.activity.MySaveActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of saved videos with name, date and size. Tapping a row plays that file.
 */
public class HiddenListVideosAdapter extends RecyclerView.Adapter<HiddenListVideosAdapter.VideoHolder> {

    private final Context context;
    /**
     * Kept by reference, so a change the owner makes to this list shows only after the owner
     * notifies the adapter.
     */
    private final ArrayList<VideoInfo> videos;

    public HiddenListVideosAdapter(Context context, ArrayList<VideoInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final VideoInfo video = videos.get(position);
        holder.txt_name.setText(video.getName());
        holder.txt_date.setText(video.getDate());
        holder.txt_size.setText(video.getSize());
        // The listener is set again on each bind because holders are reused; the final video
        // captured here ties the tap to the entry now bound, not the first one the holder showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The path is plain string concatenation, so MySaveActivity.path must end in a
                // separator for the name to land inside that folder.
                intent.setDataAndType(Uri.fromFile(new File(MySaveActivity.path + video.getName())), "video/*");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {

        final TextView txt_name, txt_date, txt_size;

        VideoHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            txt_date = view.findViewById(R.id.txt_date);
            txt_size = view.findViewById(R.id.txt_size);
        }
    }
}
