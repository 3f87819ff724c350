/*
 * Checks that a tapped video plays in the draggable panel on the popular, id-list and favourites
 * screens. It also checks what back and Up do at each stage: fullscreen, maximized, minimized, and
 * with no panel. FavoritesTest reuses play and player.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.github.pedrovgs.DraggablePanel;
import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.models.VideoRealm;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;

public class PlayerTest extends ScreenTestBase {

    /** Taps the row and waits until the panel shows its player and the video's details. */
    static DraggablePanel play(Activity activity, int position, String title) throws Exception {
        row(activity, position).performClick();
        DraggablePanel panel = activity.findViewById(R.id.draggable_panel);
        // Matching the title waits for the details fetch as well as the panel. Looking tv_title up
        // inside the panel keeps list rows from matching.
        waitFor(() -> panel.findViewById(R.id.tv_title) != null
                && title.equals(((TextView) panel.findViewById(R.id.tv_title)).getText().toString()));
        return panel;
    }

    static String player(Activity activity) {
        // The player view is found by its tag; its text is the video id followed by playing or
        // paused.
        return ((TextView) activity.findViewById(R.id.draggable_panel).findViewWithTag("player")).getText().toString();
    }

    @Test
    public void tappedVideoPlaysInThePanelAndBackStepsOut() throws Exception {
        TopPopularActivity activity = launch(TopPopularActivity.class, intent(TopPopularActivity.class));
        waitForList(activity);
        DraggablePanel panel = play(activity, 2, "City Lights");
        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals("Skyline Records", ((TextView) panel.findViewById(R.id.tv_channel)).getText().toString());
        assertEquals("Official video of City Lights.", ((TextView) panel.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("citylight03 playing", player(activity));

        // back from fullscreen only leaves fullscreen
        panel.findViewWithTag("fullscreen").performClick();
        idle();
        activity.onBackPressed();
        idle();
        // Back after fullscreen must leave the panel maximized and the toolbar hidden, since
        // onBackPressed stops at the fullscreen check.
        assertTrue(panel.isMaximized());
        assertEquals(View.GONE, toolbar.getVisibility());

        // back from a maximized panel minimizes it
        activity.onBackPressed();
        settle(activity);
        assertFalse(panel.isMaximized());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertFalse(activity.isFinishing());

        panel.maximize();
        assertEquals(View.GONE, toolbar.getVisibility());
        // Dismissing the panel to the side is expected to pause the player, not stop it.
        panel.closeToRight();
        assertEquals("citylight03 paused", player(activity));
        // Minimized again so that the next back reaches the last branch of onBackPressed.
        panel.minimize();
        settle(activity);

        // back from a minimized panel leaves with one full-screen ad
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Exactly one toast, the interstitial's, proves that leaving shows one ad and nothing
        // else.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idListPlaysAndUpLeavesAtOnce() throws Exception {
        TopMusicListActivity activity = launch(TopMusicListActivity.class, intent(TopMusicListActivity.class)
                .putStringArrayListExtra("TOP_MUSIC_VID_LIST", new ArrayList<>(Arrays.asList("paper000009", "echoes00011"))));
        waitForList(activity);
        play(activity, 1, "Echoes");
        assertEquals("echoes00011 playing", player(activity));

        // Up goes through onOptionsItemSelected and is expected to finish without the ad that back
        // shows.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertFalse(ShadowToast.showedToast("Ad"));
    }

    @Test
    public void panelMovedBeforeThePlayerIsReadyWaitsForIt() throws Exception {
        // One favourite is stored first, so the favourites screen has a row 0 to tap.
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealm(new VideoRealm("echoes00011", "UCpaper0005", "Echoes")));
        Activity[] screens = {launch(TopPopularActivity.class, intent(TopPopularActivity.class)),
                launch(TopMusicListActivity.class, intent(TopMusicListActivity.class)
                        .putStringArrayListExtra("TOP_MUSIC_VID_LIST", new ArrayList<>(Arrays.asList("echoes00011")))),
                launch(FavoriteActivity.class, intent(FavoriteActivity.class))};
        for (Activity activity : screens) {
            waitForList(activity);
            row(activity, 0).performClick();
            DraggablePanel panel = activity.findViewById(R.id.draggable_panel);
            // Moving the panel right after the tap, before the player is ready, must still end
            // with the video playing.
            panel.maximize();
            panel.closeToLeft();
            waitFor(() -> panel.findViewWithTag("player") != null);
            assertTrue(player(activity).endsWith(" playing"));
        }
    }

    @Test
    public void backWithoutPanelLeavesWithAd() throws Exception {
        // Launched without an id list and with no panel shown, so back goes straight to the ad and
        // finishes.
        TopMusicListActivity activity = launch(TopMusicListActivity.class, intent(TopMusicListActivity.class));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }
}
