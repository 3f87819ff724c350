/*
 * Checks the favourites screen end to end as the app runs under Robolectric. It covers videos
 * added from the popular screen's panel, listing and playing them, deleting, a tap while offline,
 * duplicate records, and an empty store that fills later. Each test sets up its own records,
 * either through store or through the favourite button.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.github.pedrovgs.DraggablePanel;
import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.activities.TopPopularActivity;
import com.zallalor.timber.models.VideoRealm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import io.realm.Realm;

public class FavoritesTest extends ScreenTestBase {

    /**
     * All records go into one transaction in argument order, and the tests expect the list to show
     * them in that order.
     */
    private static void store(VideoRealm... videos) {
        Realm.getDefaultInstance().executeTransaction(r -> Arrays.stream(videos).forEach(r::copyToRealm));
    }

    @Test
    public void addedVideosAreListedPlayedAndDeleted() throws Exception {
        Activity popular = launch(TopPopularActivity.class, intent(TopPopularActivity.class));
        waitForList(popular);
        // Rows 0 and 3 of the popular list are played, and each is added through the favourite
        // button in its details, so both titles are stored.
        PlayerTest.play(popular, 0, "Rain Song (Live)").findViewById(R.id.bt_favorite).performClick();
        PlayerTest.play(popular, 3, "Summer Nights").findViewById(R.id.bt_favorite).performClick();

        Activity activity = launch(FavoriteActivity.class, intent(FavoriteActivity.class));
        assertEquals(Arrays.asList("Rain Song (Live)", "Summer Nights"), titles(activity));

        PlayerTest.play(activity, 1, "Summer Nights");
        // The player's text names the video id and its state, here for the second favourite.
        assertEquals("summerfx004 playing", PlayerTest.player(activity));

        row(activity, 0).findViewById(R.id.bt_delete).performClick();
        assertEquals(Arrays.asList("Summer Nights"), titles(activity));
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTapToastsAndOpensNothing() {
        store(new VideoRealm("echoes00011", "UCpaper0005", "Echoes"));
        Activity activity = launch(FavoriteActivity.class, intent(FavoriteActivity.class));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Connectivity.isConnected is false before the tap.
        shadowOf(manager).setActiveNetworkInfo(null);
        row(activity, 0).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_common), ShadowToast.getTextOfLatestToast());
        // The panel must stay hidden, which shows that the tap started no player.
        assertEquals(View.GONE, ((DraggablePanel) activity.findViewById(R.id.draggable_panel)).getVisibility());
    }

    @Test
    public void deleteRemovesEveryRecordOfTheVideo() {
        store(new VideoRealm("echoes00011", "UCpaper0005", "Echoes"), new VideoRealm("paper000009", "UCpaper0005", "Paper Planes"),
                new VideoRealm("echoes00011", "UCpaper0005", "Echoes"));
        Activity activity = launch(FavoriteActivity.class, intent(FavoriteActivity.class));
        // Row 2 is the second Echoes record; deleting it must also remove row 0, which has the
        // same video id.
        row(activity, 2).findViewById(R.id.bt_delete).performClick();
        assertEquals(Arrays.asList("Paper Planes"), titles(activity));
    }

    @Test
    public void emptyStoreToastsAndLaterAdditionsAppear() {
        Activity activity = launch(FavoriteActivity.class, intent(FavoriteActivity.class));
        assertEquals("No Favorite Video Exist", ShadowToast.getTextOfLatestToast());
        store(new VideoRealm("echoes00011", "UCpaper0005", "Echoes"));
        // The new record must appear without a relaunch, since the adapter reads live results.
        settle(activity);
        assertEquals(1, list(activity).getChildCount());
        assertEquals(Arrays.asList("Echoes"), titles(activity));
    }
}
