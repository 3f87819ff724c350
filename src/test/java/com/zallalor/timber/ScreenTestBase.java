/*
 * Shared groundwork for the Robolectric screen tests: each test class gets one YouTubeServer, its
 * root URL is published under the system property named by YouTubeConnector.ROOT_URL, and every
 * test starts with no favorites stored. The static helpers launch an activity and drain the main
 * looper, wait on work done off that looper, draw frames, scroll the video list and read its rows
 * through the adapter. A typical test launches a screen, calls waitForList, reads titles, then
 * calls scrollToEnd to reach the next page.
 */
package com.zallalor.timber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.models.VideoRealm;
import com.zallalor.timber.service.YouTubeConnector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import youtubestub.YouTubeServer;

/**
 * Runs the app's screens under Robolectric against the stand-in YouTube server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * Static, so one server serves every test of a class; a test may stop it and store a new one
     * here, and stopServer then stops whichever is current.
     */
    protected static YouTubeServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server reads its data file by a relative path, so tests must run with the project
        // root as working directory.
        server = new YouTubeServer();
        System.setProperty(YouTubeConnector.ROOT_URL, server.rootUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearFavorites() {
        // Realm's store is a static list that outlives each test, so favorites saved by one test
        // would otherwise show up in the next.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(VideoRealm.class).findAll().deleteAllFromRealm());
    }

    protected static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and visible; the idle() after it runs
        // what those steps posted, so callers get a laid-out screen.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs only the tasks due now, without moving the looper clock, so delayed posts stay
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets frames pass, drawn as a screen would draw them, so that layouts and slides settle. */
    protected static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the view must already be laid out, since
        // createBitmap throws on a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance the looper clock by 960 ms, about a second at 60 frames a
        // second, with a draw after each step.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    /** Scrolls the list to its last row, as a user reaching the end would. */
    protected static void scrollToEnd(Activity activity) {
        list(activity).scrollToPosition(list(activity).getAdapter().getItemCount() - 1);
        settle(activity);
    }

    /** Idles the main looper until the condition holds, while background loads run. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked only after an idle(), so results already posted to the main
        // looper count on the first pass.
        for (idle(); !condition.getAsBoolean(); idle()) {
            // The 10000 ms deadline is wall-clock time, because the awaited work runs off the main
            // looper and only real time lets it finish.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits until the list's loads are done: its spinner is gone. */
    protected static void waitForList(Activity activity) throws InterruptedException {
        // Returns at once if the spinner is already hidden at the first check, so it only waits
        // while a load shows it.
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    protected static RecyclerView list(Activity activity) {
        return ((SuperRecyclerView) activity.findViewById(R.id.rc_videos)).getRecyclerView();
    }

    /** A row as the list shows it, bound by the list's own adapter. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound instead of reading an on-screen child, so rows
        // scrolled out of view can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The titles of the list's rows. */
    protected static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(activity, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
