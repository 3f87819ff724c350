/*
 * Tests paging of the video list screens against the local YouTubeServer: the most popular chart
 * of a region, a list given as ids, a retry after a failed first load, and the Utils helpers that
 * cut id lists into pages of ten. Each scenario waits for the first page, scrolls to the end to
 * load the next, and reads the rows through the adapter. The expected titles come from the
 * server's data file.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.service.YouTubeConnector;
import com.zallalor.timber.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import youtubestub.YouTubeServer;

public class VideoListsTest extends ScreenTestBase {

    /**
     * GB's videos sorted by falling view count, as the server sorts each region; eleven of them,
     * so pages of ten give a full first page and a second page of one.
     */
    private static final List<String> GB_TITLES = Arrays.asList("Rain Song (Live)", "Rain Song Acoustic Cover",
            "City Lights", "Ocean Drive", "Morning Coffee Jazz", "Dance All Night", "Paper Planes", "Winter Roads",
            "Echoes", "Count the Stars", "London Bridge Blues");

    @Test
    public void topPopularListsTheRegionPageByPageThenStops() throws Exception {
        Activity activity = launch(TopPopularActivity.class, intent(TopPopularActivity.class).putExtra("TOP_POPULAR_REGION_CODE", "GB"));
        waitForList(activity);
        assertEquals(GB_TITLES.subList(0, 10), titles(activity));

        // a recreated view starts again from the first page
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.container);
        // Detaching and attaching, each committed at once, destroys and rebuilds the fragment's
        // view while the fragment itself stays.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        waitForList(activity);
        assertEquals(GB_TITLES.subList(0, 10), titles(activity));

        scrollToEnd(activity);
        // The second page adds the last title, taking the count from 10 to 11.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 11);
        assertEquals(GB_TITLES, titles(activity));

        scrollToEnd(activity);
        SuperRecyclerView videos = activity.findViewById(R.id.rc_videos);
        // No further load is expected: after 11 of 11 the server sent no next page token.
        assertFalse(videos.isLoadingMore());
        assertEquals(11, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void failedFirstLoadOffersRetry() throws Exception {
        // The first request fails against the stopped server; the field is replaced below, so
        // stopServer later stops the new server.
        server.stop();
        Activity activity = launch(TopPopularActivity.class, intent(TopPopularActivity.class));
        waitForList(activity);
        View error = activity.findViewById(R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        server = new YouTubeServer();
        // The new server binds its own free port, so the property must be set again before the
        // retry.
        System.setProperty(YouTubeConnector.ROOT_URL, server.rootUrl());
        activity.findViewById(R.id.bt_tryagain).performClick();
        // The error layout is expected to hide at the click itself, before the reload ends.
        assertEquals(View.GONE, error.getVisibility());
        waitForList(activity);
        assertEquals("Rain Song (Live)", titles(activity).get(0));
        assertEquals(10, titles(activity).size());
    }

    @Test
    public void idListLoadsPageByPageAndToastsAtTheEnd() throws Exception {
        // Twelve ids give pages of ten and two; the first row is expected to be the first id's
        // video.
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("london00013", "stars000012", "echoes00011",
                "winter00010", "paper000009", "dance000008", "golden00007", "morning0006", "ocean000005",
                "summerfx004", "citylight03", "rainacou002"));
        Activity activity = launch(TopMusicListActivity.class, intent(TopMusicListActivity.class)
                .putStringArrayListExtra("TOP_MUSIC_VID_LIST", ids));
        waitForList(activity);
        assertEquals(10, titles(activity).size());
        assertEquals("London Bridge Blues", titles(activity).get(0));

        scrollToEnd(activity);
        // The second page brings rows 10 and 11, for a count of 12.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 12);
        assertEquals("Rain Song Acoustic Cover", titles(activity).get(11));

        scrollToEnd(activity);
        // With every id shown, a further scroll is expected to toast rather than load.
        assertEquals("Ending Loading more", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagingSplitsIdsIntoPagesOfTen() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            ids.add("id" + i);
        }
        // 23 ids make pages of 10, 10 and 3, so 3 pages; 20 ids make exactly 2, with no empty
        // third.
        assertEquals(3, Utils.calculateTotalPage(ids));
        assertEquals(2, Utils.calculateTotalPage(ids.subList(0, 20)));
        // Pages count from 0: page 2 of 23 ids holds ids 20 to 22, joined by commas without
        // spaces.
        assertEquals("id20,id21,id22", Utils.analyzeVidList(ids, 2));
        assertEquals("id10,id11,id12,id13,id14,id15,id16,id17,id18,id19", Utils.analyzeVidList(ids, 1));
        // Empty and null lists both count as zero pages, and a null list gives an empty id string.
        assertEquals(0, Utils.calculateTotalPage(new ArrayList<String>()));
        assertEquals(0, Utils.calculateTotalPage(null));
        assertEquals("", Utils.analyzeVidList(null, 0));
    }
}
