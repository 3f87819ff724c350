/*
 * Runs one screen from the command line by running its own test through JUnit. main passes its
 * arguments to the test through a system property. The test builds the intent, launches the screen
 * and prints its title, then one line for each row of its video list.
 */
package com.zallalor.timber;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Starts the app in its host, not a test: the stand-in YouTube server, then a screen under
 * Robolectric (TopPopularActivity, or the one named first, with extras as KEY=value; a key ending
 * in _LIST takes comma-separated ids), and prints what the screen shows once its loads are done.
 */
public class Launcher extends ScreenTestBase {

    public static void main(String[] args) {
        // JUnit creates the class itself and takes no arguments, so the arguments travel as one
        // newline-joined property; no arguments join to an empty string, which selects
        // TopPopularActivity.
        System.setProperty("launcher.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        String[] args = System.getProperty("launcher.args").split("\n");
        String name = args[0].isEmpty() ? "TopPopularActivity" : args[0];
        Class<? extends AppCompatActivity> screen = Class.forName("com.zallalor.timber.activities." + name)
                .asSubclass(AppCompatActivity.class);
        Intent intent = intent(screen);
        for (String extra : Arrays.copyOfRange(args, 1, args.length)) {
            // Splits at the first = only, so a value may contain =, but an extra without = fails
            // here; for example, TOP_MUSIC_VID_LIST=a,b becomes the list [a, b].
            String[] keyValue = extra.split("=", 2);
            if (keyValue[0].endsWith("_LIST")) {
                intent.putStringArrayListExtra(keyValue[0], new ArrayList<>(Arrays.asList(keyValue[1].split(","))));
            } else {
                intent.putExtra(keyValue[0], keyValue[1]);
            }
        }
        AppCompatActivity activity = launch(screen, intent);
        System.out.println(activity.getSupportActionBar().getTitle());
        // Screens without the video list print only their title.
        if (activity.findViewById(R.id.rc_videos) == null) {
            return;
        }
        waitForList(activity);
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            TextView channel = row.findViewById(R.id.tv_channel);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_title)).getText()
                    + (channel == null ? "" : " - " + channel.getText()));
        }
    }
}
