/*
 * Binds each stored favourite to a row and forwards row taps and delete presses, each with its
 * record, to the IFavoriteListener the caller supplies. The adapter never writes to the store; any
 * change the listener makes appears here once the adapter is notified.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallalor.timber.R;
import com.zallalor.timber.models.VideoRealm;

import io.realm.RealmResults;

/**
 * A row per favourite with its title and a delete button. The results are live, so a
 * notifyDataSetChanged shows the store as it is now.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Not copied: every bind and count reads these results, so they and their Realm must stay open
     * for as long as the adapter is in use.
     */
    private final RealmResults<VideoRealm> mVideos;
    private final IFavoriteListener mListener;

    public FavoriteAdapter(Context context, RealmResults<VideoRealm> videos, IFavoriteListener listener) {
        mContext = context;
        mVideos = videos;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoRealm video = mVideos.get(position);
        holder.tvTitle.setText(video.getTitle());
        // Both listeners capture the record bound now, so a recycled row always reports the video
        // it currently shows.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(video));
        holder.btDelete.setOnClickListener(v -> mListener.onDelete(video));
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    public interface IFavoriteListener {
        void onItemClick(VideoRealm videoItem);

        void onDelete(VideoRealm videoItem);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.bt_delete)
        Button btDelete;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
