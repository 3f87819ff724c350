/*
 * Lists the favorite videos stored in Realm, keeps the list current through a Realm change
 * listener, and plays a tapped video in the host FavoriteActivity's draggable panel. onCreate
 * opens the Realm and registers the listener before the view is built, and onDestroy removes it
 * and closes the Realm, so the Realm is open for the whole life of the views. Tapping a row builds
 * a new YouTube player fragment and hands it, with a bottom info fragment, to the activity; the
 * panel's callbacks show or hide the toolbar and play or pause. The fragment also serves as the
 * activity's full-screen handler, so a back press first leaves full screen.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.adapters.FavoriteAdapter;
import com.zallalor.timber.models.VideoRealm;
import com.zallalor.timber.service.IHandleFullScreen;
import com.zallalor.timber.utils.Connectivity;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class FavoriteFragment extends Fragment implements
        FavoriteAdapter.IFavoriteListener, DraggableListener, IHandleFullScreen {


    @BindView(R.id.rc_videos)
    SuperRecyclerView rc_videos;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.layout_error)
    LinearLayout layoutError;
    /**
     * Kept so the decoration object exists for the life of the list; added once in onViewCreated.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private FavoriteAdapter mAdapter;
    /**
     * Last fragment made by newInstance; null until the first call and after it is destroyed.
     */
    private static FavoriteFragment mInstance;
    YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    /**
     * Null until a player finishes initializing, and reset to null each time a new video starts.
     */
    private YouTubePlayer youtubePlayer;
    /**
     * Written only by the player's full-screen listener; read by isFullScreen when the activity
     * handles back.
     */
    private boolean isFullScreen;
    /**
     * Registered on the whole Realm, so any committed change, such as a delete in onDelete,
     * triggers refreshAdapter.
     */
    private RealmChangeListener realmListener;
    private RealmResults<VideoRealm> listVideo;
    private Realm realm;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here and closed in onDestroy; every query and transaction in this class uses it.
        realm = Realm.getDefaultInstance();
        realmListener = new RealmChangeListener() {
            @Override
            public void onChange(Object element) {
                refreshAdapter();
            }
        };
        realm.addChangeListener(realmListener);
    }


    /**
     * Factory method that creates a new instance of this fragment
     * and keeps it as the current instance.
     *
     * @return A new instance of fragment FavoriteFragment.
     */
    public static FavoriteFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        mInstance = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_youtube_list, container, false);
        // ButterKnife must bind before the fields are used in onViewCreated.
        ButterKnife.bind(this, view);
        ((FavoriteActivity) getContext()).setHandleYoutube(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rc_videos.setLayoutManager(new LinearLayoutManager(getActivity()));
        setItemDecoration();
        initAdapter();
    }

    private void refreshAdapter() {
        // Runs the query again for every stored VideoRealm and tells the adapter to redraw;
        // mAdapter is set in onViewCreated, after the listener was registered in onCreate.
        listVideo = realm.where(VideoRealm.class).findAll();
        mAdapter.notifyDataSetChanged();
    }


    void initAdapter() {
        listVideo = realm.where(VideoRealm.class).findAll();
        // An empty result only shows a toast; the adapter is still set with the empty list.
        if (listVideo == null || listVideo.size() == 0) {
            Toast.makeText(getActivity(), "No Favorite Video Exist", Toast.LENGTH_LONG).show();
        }
        mAdapter = new FavoriteAdapter(getActivity(), listVideo, this);
        rc_videos.setAdapter(mAdapter);
    }


    private void showOrHideLoad(int visibility) {
        progressBar.setVisibility(visibility);
    }


    /**
     * Creates a new player fragment on each call and drops the previous player. The player field is
     * set again only when initialization succeeds, which happens asynchronously.
     */
    private void initYoutubePlayer(String vid) {
        youtubePlayer = null;
        youTubePlayerSupportFragment = new YouTubePlayerSupportFragment();
        youTubePlayerSupportFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // A restored player keeps its current video instead of reloading it.
                if (!wasRestored) {
                    youtubePlayer = player;
                    youtubePlayer.loadVideo(vid);
                    youtubePlayer.setShowFullscreenButton(true);
                    youtubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean fullscreen) {
                            isFullScreen = fullscreen;
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                Toast.makeText(getActivity(), R.string.error_common, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pause and play do nothing until a successful initialization has set youtubePlayer.
     */
    private void pauseVideo() {
        if (youtubePlayer != null && youtubePlayer.isPlaying()) {
            youtubePlayer.pause();
        }
    }

    private void playVideo() {
        if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
            youtubePlayer.play();
        }
    }

    @Override
    public void onMaximized() {
        Context context = getContext();
        // The toolbar is hidden only when the host is a FavoriteActivity; playback resumes either
        // way.
        if (context instanceof FavoriteActivity) {
            ((FavoriteActivity) context).hideOrShowToolBar(View.GONE);
        }


        playVideo();
    }

    @Override
    public void onMinimized() {
        Context context = getContext();
        if (context instanceof FavoriteActivity) {
            ((FavoriteActivity) context).hideOrShowToolBar(View.VISIBLE);
        }
    }

    @Override
    public void onClosedToLeft() {
        // Closing the panel to either side pauses rather than stops, so reopening can resume the
        // same video.
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    private void setItemDecoration() {
        // Each card gets this spacing on every side, so two neighbouring cards are twice this
        // apart; with 8 px the gap is 16 px.
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        rc_videos.addItemDecoration(itemDecoration);
    }

    @Override
    public void onItemClick(VideoRealm videoItem) {
        // Offline taps only show the common error toast and open no panel.
        if (Connectivity.isConnected(getActivity())) {
            startVideo(videoItem.getVideoId(), videoItem.getChannelId());
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_common), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDelete(final VideoRealm videoItem) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matches by video ID, so every stored row with that ID is removed together; the
                // commit fires the Realm listener, which refreshes the list.
                RealmResults<VideoRealm> result = realm.where(VideoRealm.class).equalTo(VideoRealm.VIDEO_ID, videoItem.getVideoId()).findAll();
                result.deleteAllFromRealm();
            }
        });

        // Shown even if no row matched.
        Toast.makeText(getActivity(), getActivity().getString(R.string.unmark_favorite_suceess), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isFullScreen() {
        // When full screen, asks the player to leave it and returns true so the activity swallows
        // the back press; the flag itself changes only when the player's listener reports it.
        if (isFullScreen) {
            youtubePlayer.setFullscreen(false);
        }
        return isFullScreen;
    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }


    public void startVideo(String vid, String channelId) {
        Context context = getContext();
        // The player fragment is created first so the field holds it when passed to the panel; the
        // video loads later, once initialization succeeds.
        initYoutubePlayer(vid);
        ((FavoriteActivity) context).showDraggablePanel(youTubePlayerSupportFragment, this, BottomYouTubeFragment.newInstance(vid, channelId));
    }


    /**
     * Returns the last instance made by newInstance until it is destroyed; it need not be attached.
     */
    public static FavoriteFragment getInstance() {
        return mInstance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance made by
        // newInstance is not cleared.
        if (mInstance == this) {
            mInstance = null;
        }
        removeRealmListener();
    }

    private void removeRealmListener() {
        // The listener is removed before the Realm is closed, so no change event reaches a
        // destroyed fragment.
        realm.removeChangeListener(realmListener);
        realm.close();
    }
}
