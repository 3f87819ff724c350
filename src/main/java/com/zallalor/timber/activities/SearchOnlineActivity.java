/*
 * Runs a YouTube search when the keyboard's search action fires. A SearchTask does the blocking
 * call off the main thread and gets its result back on the main thread. There a failed call shows
 * an error toast, and any other result, even an empty id list, starts the list screen.
 */
package com.zallalor.timber.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.zallalor.timber.R;
import com.zallalor.timber.service.YouTubeConnector;

import java.util.ArrayList;

/**
 * Searches YouTube videos for the typed words and lists the found ones in TopMusicListActivity,
 * titled with the words.
 */
public class SearchOnlineActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_online);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }

    @OnEditorAction(R.id.et_search)
    boolean onSearch(TextView view, int actionId) {
        // Any other action returns false, so the editor keeps its default handling for it.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String query = view.getText().toString().trim();
        // A blank or all-space query starts nothing but still consumes the search action.
        if (!query.isEmpty()) {
            new SearchTask().execute(query);
        }
        return true;
    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        private String mQuery;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            mQuery = params[0];
            return YouTubeConnector.getInstance().searchVideos(mQuery);
        }

        @Override
        protected void onPostExecute(ArrayList<String> ids) {
            // Only a failed call gives null; a search that found nothing still opens the list
            // screen with no ids.
            if (ids == null) {
                Toast.makeText(SearchOnlineActivity.this, R.string.error_common, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(SearchOnlineActivity.this, TopMusicListActivity.class);
            intent.putStringArrayListExtra("TOP_MUSIC_VID_LIST", ids);
            intent.putExtra("TOP_MUSIC_VID_TITLE", mQuery);
            startActivity(intent);
        }
    }
}
