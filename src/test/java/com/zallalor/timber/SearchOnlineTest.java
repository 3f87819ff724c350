/*
 * Follows an online search from the popular screen's menu to playback. Robolectric records started
 * activities without launching them, so each hop takes the recorded intent from the shadow and
 * launches it by hand. A query is typed into et_search and sent with the IME search action; a
 * blank query must start nothing.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.activities.TopMusicListActivity;
import com.zallalor.timber.activities.TopPopularActivity;

import org.junit.Test;

import java.util.Arrays;

public class SearchOnlineTest extends ScreenTestBase {

    private static Activity openSearch() {
        Activity popular = launch(TopPopularActivity.class, intent(TopPopularActivity.class));
        // getNextStartedActivity below also removes the recorded intent from the queue.
        shadowOf(popular).clickMenuItem(R.id.action_search_online);
        Intent next = shadowOf(popular).getNextStartedActivity();
        assertEquals(SearchOnlineActivity.class.getName(), next.getComponent().getClassName());
        return launch(SearchOnlineActivity.class, next);
    }

    private static void search(Activity activity, String words) {
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(words);
        // onEditorAction calls the field's editor action listener, as the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void foundVideosOpenInTheIdListTitledWithTheWords() throws Exception {
        Activity search = openSearch();
        search(search, "rain SONG");
        // Polled until the search screen starts its next activity; peek leaves the intent queued
        // for the get on the next line.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(TopMusicListActivity.class.getName(), next.getComponent().getClassName());

        TopMusicListActivity list = launch(TopMusicListActivity.class, next);
        // The query is expected as the title exactly as typed, case kept.
        assertEquals("rain SONG", list.getSupportActionBar().getTitle());
        waitForList(list);
        // The server lower-cases both query and titles and needs every word, so "rain SONG"
        // matches both titles holding "rain" and "song".
        assertEquals(Arrays.asList("Rain Song (Live)", "Rain Song Acoustic Cover"), titles(list));
        PlayerTest.play(list, 1, "Rain Song Acoustic Cover");
        // The player box shows the loaded video's id followed by "playing".
        assertEquals("rainacou002 playing", PlayerTest.player(list));
    }

    @Test
    public void emptyQuerySearchesNothing() throws Exception {
        Activity search = openSearch();
        search(search, "   ");
        // There is no condition to poll for, so a fixed 200 ms sleep lets any background work post
        // its result before idle() runs it.
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
