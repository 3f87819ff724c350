// Stand-in for the YouTube Android Player API's player fragment: a plain black box that shows the
// video id and whether it plays, with a "Fullscreen" button when enabled. It keeps the play and
// fullscreen state and calls back as the real fragment does (fullscreen changes on a later turn of
// the main looper), playing no video.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener initializedListener;
    private YouTubePlayer.OnFullscreenListener fullscreenListener;
    private TextView box;
    private Button fullscreenButton;
    private String videoId;
    private boolean playing;
    private boolean fullscreen;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void loadVideo(String id) {
            videoId = id;
            play();
        }

        @Override
        public void play() {
            playing = true;
            box.setText(videoId + " playing");
        }

        @Override
        public void pause() {
            playing = false;
            box.setText(videoId + " paused");
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setFullscreen(boolean value) {
            if (fullscreen != value) {
                fullscreen = value;
                if (fullscreenListener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> fullscreenListener.onFullscreen(value));
                }
            }
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    };

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Only stores the listener and ignores the key; success is reported from onViewCreated, so
        // calling this after the view exists never calls back here, while the real fragment
        // initializes when asked at any time.
        initializedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.BLACK);
        box = new TextView(getContext());
        box.setTextColor(Color.WHITE);
        box.setTag("player");
        fullscreenButton = new Button(getContext());
        fullscreenButton.setText("Fullscreen");
        fullscreenButton.setVisibility(View.GONE);
        fullscreenButton.setTag("fullscreen");
        fullscreenButton.setOnClickListener(v -> player.setFullscreen(!fullscreen));
        view.addView(box);
        view.addView(fullscreenButton);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (initializedListener != null) {
            initializedListener.onInitializationSuccess(this, player, savedInstanceState != null);
        }
    }
}
