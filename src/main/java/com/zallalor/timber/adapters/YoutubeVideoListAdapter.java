/*
 * Binds a list of YouTube videos to rows, one per video, and reports the tapped row's video to the
 * IYouVidItem listener. It never changes the list itself.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.api.services.youtube.model.Video;
import com.zallalor.timber.R;

import java.util.ArrayList;

/**
 * A row per video with its title and channel; tapping a row hands the video to the listener.
 */
public class YoutubeVideoListAdapter extends RecyclerView.Adapter<YoutubeVideoListAdapter.ViewHolder> {

    private final Context mContext;
    private final IYouVidItem mListener;
    /**
     * This is the caller's list itself, not a copy, so videos the caller appends show up once the
     * caller calls a notify method.
     */
    private final ArrayList<Video> mVideos;

    public YoutubeVideoListAdapter(Context context, IYouVidItem listener, ArrayList<Video> videos) {
        mContext = context;
        mListener = listener;
        mVideos = videos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each video must carry its snippet, which supplies both the title and the channel title.
        final Video video = mVideos.get(position);
        holder.tvTitle.setText(video.getSnippet().getTitle());
        holder.tvChannel.setText(video.getSnippet().getChannelTitle());
        // Set again on every bind, so a recycled row hands over the video at its new position.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(video));
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    /**
     * The tap callback receives the whole Video, snippet included.
     */
    public interface IYouVidItem {
        void onItemClick(Video video);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_channel)
        TextView tvChannel;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
