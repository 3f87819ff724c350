/*
 * Shows the most popular YouTube videos for a region code from the fragment arguments, fetched
 * page by page with the API's next-page token. A chosen video plays in the host activity's
 * draggable panel. onViewCreated resets paging and starts LoadPopularTask, and onMoreAsked starts
 * another task for as long as nextPage holds a token. loadPopular cancels any running task before
 * starting a new one on a single-thread executor. On the main thread, onPostExecute appends the
 * items, stores the next token, hides the spinner, and shows the error layout when a first load
 * fails; the retry button restarts the load as a first load.
 */
package com.zallalor.timber.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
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
import butterknife.OnClick;

import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.adapters.YoutubeVideoListAdapter;
import com.zallalor.timber.service.IHandleFullScreen;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TopPopularFragment extends Fragment implements YoutubeVideoListAdapter.IYouVidItem, OnMoreListener, DraggableListener, IHandleFullScreen {

    @BindView(R.id.rc_videos)
    SuperRecyclerView rc_videos;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.layout_error)
    LinearLayout layoutError;

    /**
     * Region code from the arguments, sent with every request.
     */
    private String mRegCode;
    /**
     * Null asks for the first page; each successful response replaces it with its next-page token,
     * and null or empty means no pages remain.
     */
    private String nextPage;

    YoutubeVideoListAdapter adapter;
    private ArrayList<Video> listVideo;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Set only by the player's fullscreen listener.
     */
    private boolean isFullScreen;

    private static String REG_CODE = "REG_CODE";

    /**
     * Marks the load whose failure should show the error layout; onPostExecute clears it once that
     * load finishes, whatever the result.
     */
    private boolean isFirstLoad = true;

    private YouTubePlayer youtubePlayer;
    YouTubePlayerSupportFragment youTubePlayerSupportFragment;

    /**
     * The task started last, or null before any load.
     */
    private AsyncTask mSearchTask = null;
    /**
     * Runs one task at a time in submission order, so a new load cannot overlap with one still
     * running.
     */
    private final Executor mSearchExecutor = Executors.newSingleThreadExecutor();

    private static TopPopularFragment mInstance;

    /**
     * The region code travels in the arguments bundle, so onViewCreated can read it again when the
     * fragment is recreated.
     */
    public static TopPopularFragment newInstance(String regionCode){
        Bundle bundle = new Bundle();
        bundle.putString(REG_CODE, regionCode);
        TopPopularFragment topPopularFragment = new TopPopularFragment();
        topPopularFragment.setArguments(bundle);
        mInstance = topPopularFragment;
        return topPopularFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_youtube_list, container, false);
        ButterKnife.bind(this, view);
        ((TopPopularActivity) getContext()).setHandleYoutube(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRegCode = getArguments().getString(REG_CODE);
        rc_videos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rc_videos.setOnMoreListener(this);
        rc_videos.setNumberBeforeMoreIsCalled(1);
        // Added on every view creation, since the view and its list are new each time.
        setItemDecoration();
        initAdapter();
        // A recreated view starts again from the first page.
        nextPage = null;
        isFirstLoad = true;
        loadPopular(mRegCode);
        // Safe to show after starting the task, because onPostExecute, which hides it, runs later
        // on the main thread.
        showOrHideLoad(View.VISIBLE);
    }

    void initAdapter(){
        listVideo = new ArrayList<>();
        adapter = new YoutubeVideoListAdapter(getActivity(), this, listVideo);
        rc_videos.setAdapter(adapter);
    }

    private void showOrHideLoad(int visibility){
        progressBar.setVisibility(visibility);
    }

    public static TopPopularFragment getInstance(){
        return mInstance;
    }


    private void initYoutubePlayer(final String vid) {
        // Clearing the old player first makes playVideo and pauseVideo do nothing until the new
        // one is ready; a restored player is not kept.
        youtubePlayer = null;
        youTubePlayerSupportFragment = new YouTubePlayerSupportFragment();
        youTubePlayerSupportFragment.initialize(
                "YOUR_YOUTUBE_API_KEY",
                new YouTubePlayer.OnInitializedListener() {

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer player, boolean wasRestored) {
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
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult errorReason) {
                        Toast.makeText(getActivity(), R.string.error_common, Toast.LENGTH_SHORT).show();
                    }
                });
    }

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
        // The check skips the toolbar change when getContext is not a TopPopularActivity,
        // including when it returns null after the fragment is detached.
        if(context instanceof TopPopularActivity){
            ((TopPopularActivity) context).hideOrShowToolBar(View.GONE);
        }
        playVideo();
    }

    @Override
    public void onMinimized() {
        Context context = getContext();
        if(context instanceof  TopPopularActivity){
            ((TopPopularActivity) context).hideOrShowToolBar(View.VISIBLE);
        }
    }

    @Override
    public void onClosedToLeft() {
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    /**
     * Loads while the last response gave a token. A last page returns no token, so the next ask
     * turns load-more off instead.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if(nextPage!= null && !nextPage.isEmpty()){
            loadPopular(mRegCode);
        }else {
            Utils.disableLoadMore(rc_videos);
        }
    }

    @Override
    public void onItemClick(Video video) {
        startVideo(video.getId(), video.getSnippet().getChannelId());
    }

    private void setItemDecoration(){
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        rc_videos.addItemDecoration(itemDecoration);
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

    @Override
    public boolean isFullScreen() {
        // Leaves full screen when the player is in it and returns whether it was; the flag is
        // cleared later by the player's listener.
        if(isFullScreen){
            youtubePlayer.setFullscreen(false);
        }
        return isFullScreen;
    }

    /**
     * Only one load runs at a time. A cancelled task skips onPostExecute, so its page is dropped
     * and nextPage stays where it was.
     */
    private void loadPopular(String regionCode){
        if(mSearchTask != null){
            // cancel(true) may interrupt the thread running the fetch; the executor then moves on
            // to the new task.
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
        mSearchTask = new LoadPopularTask().executeOnExecutor(mSearchExecutor, regionCode);
    }

    @OnClick(R.id.bt_tryagain)
    void clickTryAgain(){
        layoutError.setVisibility(View.GONE);
        isFirstLoad = true;
        showOrHideLoad(View.VISIBLE);
        loadPopular(mRegCode);
    }

    private class LoadPopularTask extends AsyncTask<String, Void, Boolean>{
        private VideoListResponse videoListResponse;

        @Override
        protected Boolean doInBackground(String... params) {
            // nextPage is read on the background thread and holds the token that the last
            // successful task stored.
            videoListResponse = YouTubeConnector.getInstance().videosListMostPopular(params[0], nextPage);
            // A null response counts as failure, so nothing is appended and nextPage keeps its old
            // value.
            return videoListResponse != null;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // The page and its token are taken on the main thread, where the list is shown.
            if(isSuccess){
                nextPage = videoListResponse.getNextPageToken();
                listVideo.addAll(videoListResponse.getItems());
            }
            showOrHideLoad(View.GONE);
            // Only a failed first load shows the error layout; a failed later page leaves the list
            // as it is, and the next onMoreAsked retries with the same token.
            if(isFirstLoad){
                if(!isSuccess){
                    layoutError.setVisibility(View.VISIBLE);
                }

                isFirstLoad = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // cancel(false) lets a fetch already running finish but skips onPostExecute, so the
        // destroyed fragment's views are not touched.
        if (mSearchTask != null && mSearchTask.getStatus() != AsyncTask.Status.FINISHED){
            mSearchTask.cancel(false);
        }
        // Clears the static reference only if it still points here, so destroying an older
        // fragment does not forget a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * initYoutubePlayer must run before showDraggablePanel, because it replaces
     * youTubePlayerSupportFragment; the cast throws ClassCastException if the host is not a
     * TopPopularActivity.
     */
    public void startVideo(String vid, String channelId){
        Context context = getContext();
        initYoutubePlayer(vid);
        ((TopPopularActivity) context).showDraggablePanel(youTubePlayerSupportFragment,
                this,
                BottomYouTubeFragment.newInstance(vid, channelId));
    }
}
