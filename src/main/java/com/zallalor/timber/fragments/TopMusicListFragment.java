/*
 * Shows a paged list of YouTube videos for a fixed list of ids passed in the fragment arguments,
 * and plays a chosen video in a draggable panel of the host activity. onViewCreated reads the ids,
 * works out the page count, builds the adapter and starts the first LoadVideoTask. After that,
 * each onMoreAsked from the list fetches the next page until currentPageId reaches totalPage. The
 * fetch runs in the background, and its videos are appended to the adapter's list on the main
 * thread. A click builds a fresh player fragment and hands it to the activity, whose panel
 * callbacks then play, pause and hide or show the toolbar.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.services.youtube.model.Video;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.BottomYouTubeFragment;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.adapters.YoutubeVideoListAdapter;
import com.zallalor.timber.service.IHandleFullScreen;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopMusicListFragment extends Fragment implements YoutubeVideoListAdapter.IYouVidItem, OnMoreListener, DraggableListener, IHandleFullScreen {

    /**
     * Holds the instance made by the latest newInstance call; getInstance returns null until
     * newInstance has run and after that instance is destroyed.
     */
    private static TopMusicListFragment mInstance;

    /**
     * Bound to listVideo, so adding to that list and calling notifyDataSetChanged is how new pages
     * appear.
     */
    YoutubeVideoListAdapter adapter;

    @BindView(R.id.rc_videos)
    SuperRecyclerView rc_videos;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * Key under which newInstance stores the ids in the arguments bundle.
     */
    private static String VID_LIST = "VID_LIST";
    private static int PAGE_START = 0;
    /**
     * Index of the next page to fetch; each LoadVideoTask increments it as it starts fetching, so
     * it is 1 once the first page is requested.
     */
    private int currentPageId = PAGE_START;
    /**
     * Number of pages in vidList as computed by Utils.calculateTotalPage; onMoreAsked stops
     * loading once currentPageId reaches it.
     */
    private int totalPage = 0;

    ArrayList<String> vidList;

    private ArrayList<Video> listVideo;

    /**
     * Stays null until the first page arrives, which is how onPostExecute adds the spacing only
     * once per view.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    private YouTubePlayer youtubePlayer;
    YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    /**
     * Set only by the player's fullscreen listener, so it stays false until a player has been
     * initialised and reported a change.
     */
    private boolean isYoutubeFullScreen;

    /**
     * The ids travel in the arguments bundle, so onViewCreated can read them again when the
     * fragment is recreated.
     */
    public static TopMusicListFragment newInstance(ArrayList<String> ids){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(VID_LIST, ids);
        TopMusicListFragment fragment = new TopMusicListFragment();
        fragment.setArguments(bundle);
        mInstance = fragment;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_youtube_list, container, false);
        ButterKnife.bind(this, view);
        ((TopMusicListActivity) getContext()).setHandleYoutube(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vidList = getArguments().getStringArrayList(VID_LIST);
        rc_videos.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Resetting to the first page makes a recreated view reload from the start, and makes
        // LoadVideoTask show the progress bar again.
        currentPageId = PAGE_START;
        totalPage = Utils.calculateTotalPage(vidList);
        rc_videos.setOnMoreListener(this);
        // With a threshold of 1, the list asks for more when the last item comes into view.
        rc_videos.setNumberBeforeMoreIsCalled(1);
        // The adapter and its empty list must exist before loadVid, because the task appends to
        // listVideo.
        initAdapter();
        loadVid(vidList, PAGE_START);
    }

    void initAdapter(){
        listVideo = new ArrayList<>();
        adapter = new YoutubeVideoListAdapter(getActivity(), this, listVideo);
        rc_videos.setAdapter(adapter);
    }

    /**
     * Utils.analyzeVidList turns the ids and page index into the single ids string the fetch
     * takes.
     */
    private void loadVid(ArrayList<String> ids, int pageId){
        String analyzedIds = Utils.analyzeVidList(ids, pageId);
        new LoadVideoTask().execute(analyzedIds);
    }

    /**
     * visibility is a View visibility constant such as VISIBLE or GONE.
     */
    private void showOrHideLoad(int visibility){
        progressBar.setVisibility(visibility);
    }

    @Override
    public void onItemClick(Video video) {
        Context context = getContext();
        // Must run before showDraggablePanel, because it replaces youTubePlayerSupportFragment
        // with the one the panel is given.
        initYoutubePlayer(video.getId());
        ((TopMusicListActivity) context).showDraggablePanel(youTubePlayerSupportFragment,
                this,
                BottomYouTubeFragment.newInstance(video.getId(), video.getSnippet().getChannelId()));
    }

    /**
     * Each call builds a new player fragment and drops the previous player. The new player is kept
     * only on a fresh initialisation; a restored one leaves youtubePlayer null.
     */
    private void initYoutubePlayer(final String vid) {
        // Clearing the old player first makes playVideo and pauseVideo do nothing until the new
        // one is ready.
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
                                    isYoutubeFullScreen = fullscreen;
                                }
                            });
                        }
                    }

                    // Failure leaves youtubePlayer null and tells the user.
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult errorReason) {
                        Toast.makeText(getActivity(), R.string.error_common, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onMaximized() {
        Context context = getContext();
        ((TopMusicListActivity) context).hideOrShowToolBar(View.GONE);
        // Resumes playback when the panel is opened fully; onMinimized only restores the toolbar
        // and leaves the video playing.
        playVideo();
    }

    @Override
    public void onMinimized() {
        Context context = getContext();
        ((TopMusicListActivity) context).hideOrShowToolBar(View.VISIBLE);
    }

    @Override
    public void onClosedToLeft() {
        // Closing the panel only pauses; the player and its fragment are kept until the next video
        // replaces them.
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    /**
     * Does nothing until a successful initialisation has set youtubePlayer.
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

    /**
     * Example: if totalPage is 3, the first load fetches page 0 and sets currentPageId to 1, and
     * the next asks fetch pages 1 and 2. The ask after that finds 3 >= 3 and turns load-more off.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        if (currentPageId >= totalPage) {
            disableLoadMore();
            Toast.makeText(getActivity(), "Ending Loading more", Toast.LENGTH_SHORT).show();
        } else {
            loadVid(vidList, currentPageId);
        }
    }

    /**
     * Reads the spacing from the activity's resources, so it needs the fragment to be attached.
     */
    private void setItemDecoration(){
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacesItemDecoration(spacingInPixels);
        rc_videos.addItemDecoration(itemDecoration);
    }

    /**
     * Leaves full screen when the player is in it and returns whether it was, reading the flag
     * before the listener resets it; when not in full screen it does nothing and returns false.
     */
    @Override
    public boolean isFullScreen() {
        if(isYoutubeFullScreen){
            youtubePlayer.setFullscreen(false);
        }
        return isYoutubeFullScreen;
    }

    /**
     * Gives every item the same inset on all four sides, so two neighbouring cards are 2 × space
     * apart, for example 16 px when space is 8.
     */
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

    /**
     * execute queues each task on AsyncTask's serial executor, so page loads run one after another
     * in the order they were asked for.
     */
    private class LoadVideoTask extends AsyncTask<String, Void, Void> {
        private List<Video> videos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // currentPageId is still 0 here for the first page, because doInBackground has not
            // incremented it yet; later pages load without the progress bar.
            if(currentPageId == PAGE_START)showOrHideLoad(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Incremented before the fetch, so it already names the following page when
            // onMoreAsked next checks it.
            currentPageId++;
            String part = "snippet,contentDetails,statistics";
            videos = YouTubeConnector.getInstance().getVideosListMultipleIds(part, params[0]);
            // listVideo is the adapter's backing list, so it is filled in onPostExecute on the
            // main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            showOrHideLoad(View.GONE);
            listVideo.addAll(videos);
            adapter.notifyDataSetChanged();
            // the spacing is added only once, not again for every loaded page
            if(getActivity() != null && itemDecoration == null){
                setItemDecoration();
            }
        }
    }

    void disableLoadMore(){
        Utils.disableLoadMore(rc_videos);
    }

    /**
     * Does the same as onItemClick from a bare id and channel id, so callers holding getInstance
     * can start a video without a Video object.
     */
    public void startVideo(String vid, String channelId){
        Context context = getContext();
        initYoutubePlayer(vid);
        ((TopMusicListActivity) context).showDraggablePanel(youTubePlayerSupportFragment,
                this,
                BottomYouTubeFragment.newInstance(vid, channelId));
    }

    public static TopMusicListFragment getInstance(){
        return mInstance;
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // fragment does not forget a newer one made by newInstance.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

}
