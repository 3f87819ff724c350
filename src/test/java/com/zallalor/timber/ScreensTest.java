/*
 * Checks the action bar title each screen opens with, and that the theme preferences choose the
 * activity's themes. A list screen given neither a title nor a list is expected to show "Top
 * Music" and end with no rows.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.zallalor.timber.activities.FavoriteActivity;
import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.activities.TopPopularActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends ScreenTestBase {

    private static String title(Class<? extends AppCompatActivity> screen, Intent intent) {
        // Each call launches a new activity, so every assertion below reads its own screen.
        return launch(screen, intent).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void eachScreenOpensWithItsTitle() throws Exception {
        assertEquals("Top Popular", title(TopPopularActivity.class, intent(TopPopularActivity.class)));
        assertEquals("Favorites", title(FavoriteActivity.class, intent(FavoriteActivity.class)));
        assertEquals("Search online", title(SearchOnlineActivity.class, intent(SearchOnlineActivity.class)));
        // The TOP_MUSIC_VID_TITLE extra sets the title, so "Mine" replaces the default.
        assertEquals("Mine", title(TopMusicListActivity.class, intent(TopMusicListActivity.class).putExtra("TOP_MUSIC_VID_TITLE", "Mine")));

        TopMusicListActivity noList = launch(TopMusicListActivity.class, intent(TopMusicListActivity.class));
        assertEquals("Top Music", noList.getSupportActionBar().getTitle());
        waitForList(noList);
        // The count is read only after waitForList, so an empty list is not mistaken for a load
        // still running.
        assertEquals(0, titles(noList).size());
    }

    @Test
    public void themesFollowThePreferences() {
        // commit() writes synchronously, so both values are stored before the activity is launched
        // below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("theme_preference", "black").putBoolean("dark_theme", true).commit();
        TopPopularActivity activity = launch(TopPopularActivity.class, intent(TopPopularActivity.class));
        // The theme set on the activity is expected to follow theme_preference, while
        // getActivityTheme follows dark_theme.
        assertEquals(R.style.AppThemeNormalBlack, (int) shadowOf(activity).callGetThemeResId());
        assertEquals(R.style.AppThemeDark, activity.getActivityTheme());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // Asked of the already running activity, so getActivityTheme is expected to read the
        // preference on each call.
        assertEquals(R.style.AppThemeLight, activity.getActivityTheme());
        // With no preference stored, a new screen is expected to get AppThemeNormalDark.
        assertEquals(R.style.AppThemeNormalDark, (int) shadowOf(launch(TopMusicListActivity.class, intent(TopMusicListActivity.class))).callGetThemeResId());
    }
}
