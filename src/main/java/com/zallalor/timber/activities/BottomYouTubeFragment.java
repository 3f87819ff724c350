/*
 * Shows one video's details in the lower half of the panel and saves the video as a favourite on
 * request. newInstance puts the video and channel ids into the arguments. onCreateView binds the
 * views and starts a background fetch of the video's snippet, and the result fills the three texts
 * on the main thread. The favourite button copies both ids and the title on screen into Realm.
 */
package com.zallalor.timber.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.zallalor.timber.R;
import com.zallalor.timber.models.VideoRealm;
import com.zallalor.timber.service.YouTubeConnector;

import java.util.List;

import io.realm.Realm;

/**
 * The details under the player: the video's title, channel and description, and a button that
 * adds the video to the favourites.
 */
public class BottomYouTubeFragment extends Fragment {

    private static final String VIDEO_ID = "VIDEO_ID";
    private static final String CHANNEL_ID = "CHANNEL_ID";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_channel)
    TextView tvChannel;
    @BindView(R.id.tv_description)
    TextView tvDescription;

    /**
     * The ids live in the arguments rather than in fields, because arguments are kept when the
     * framework recreates the fragment.
     */
    public static BottomYouTubeFragment newInstance(String videoId, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_ID, videoId);
        bundle.putString(CHANNEL_ID, channelId);
        BottomYouTubeFragment fragment = new BottomYouTubeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_youtube, container, false);
        // Binding must come before the task starts, since onPostExecute writes to the bound views.
        ButterKnife.bind(this, view);
        new LoadDetailTask().execute(getArguments().getString(VIDEO_ID));
        return view;
    }

    @OnClick(R.id.bt_favorite)
    void clickFavorite() {
        // The stored title is whatever tvTitle shows at the tap, so a tap before the details
        // arrive stores the layout's initial text.
        final VideoRealm video = new VideoRealm(getArguments().getString(VIDEO_ID),
                getArguments().getString(CHANNEL_ID), tvTitle.getText().toString());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // VideoRealm has no primary key, so every tap adds another record, even for a
                // video already saved.
                realm.copyToRealm(video);
            }
        });
        // Closing releases this thread's Realm instance once the transaction is done; the copied
        // record stays in the store.
        realm.close();
        Toast.makeText(getActivity(), "Added to favorites", Toast.LENGTH_SHORT).show();
    }

    private class LoadDetailTask extends AsyncTask<String, Void, List<Video>> {

        @Override
        protected List<Video> doInBackground(String... params) {
            return YouTubeConnector.getInstance().getVideosListMultipleIds("snippet", params[0]);
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            // An empty list, which comes back when the call fails or nothing matches, leaves the
            // views as they were inflated.
            if (!videos.isEmpty()) {
                VideoSnippet snippet = videos.get(0).getSnippet();
                tvTitle.setText(snippet.getTitle());
                tvChannel.setText(snippet.getChannelTitle());
                tvDescription.setText(snippet.getDescription());
            }
        }
    }
}
