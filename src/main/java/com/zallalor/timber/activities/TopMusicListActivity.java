/*
 * Shows a list of top-music videos, given as video IDs in the launching intent, and lets the list
 * play a chosen video in a draggable panel above it. onCreate sets the theme, wires the toolbar,
 * hides the panel, starts the native ad and puts the list fragment into the container. A child
 * fragment later calls setHandleYoutube and showDraggablePanel, and onBackPressed reads that state
 * in order: the full-screen handler first, then whether a panel was opened and is maximized.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.zallalor.timber.R;
import com.zallalor.timber.TimberApp;
import com.zallalor.timber.helpers.AdsUtils;
import com.zallalor.timber.service.IHandleFullScreen;
import com.zallalor.timber.utils.NavigationUtils;
import com.zallalor.timber.utils.PreferencesUtility;
import com.zallalor.timber.utils.Utils;

import java.util.ArrayList;

public class TopMusicListActivity extends AppCompatActivity implements ATEActivityThemeCustomizer {

    Toolbar toolbar;
    FragmentManager mFragmentManager;
    DraggablePanel draggablePanel;
    /**
     * IDs from the "TOP_MUSIC_VID_LIST" extra; null when the extra is absent, and passed as-is to
     * the list fragment.
     */
    ArrayList<String> vidList;
    /**
     * Set to true by showDraggablePanel and never cleared here, so after the first video every
     * back press goes through the panel check.
     */
    boolean isDrag = false;
    private IHandleFullScreen mHandleYoutube;
    NativeExpressAdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //set theme
        if (PreferencesUtility.getInstance(this).getTheme().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PreferencesUtility.getInstance(this).getTheme().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        } else {
            setTheme(R.style.AppThemeNormalDark);
        }

        // setTheme above must run before super.onCreate and setContentView so the inflated views
        // use the chosen style.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_youtube_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        draggablePanel = findViewById(R.id.draggable_panel);
        // The panel stays gone until showDraggablePanel fills it with fragments.
        draggablePanel.setVisibility(View.GONE);

        mFragmentManager = getSupportFragmentManager();
        vidList = getIntent().getStringArrayListExtra("TOP_MUSIC_VID_LIST");
        String title = getIntent().getStringExtra("TOP_MUSIC_VID_TITLE");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing title extra falls back to the top_music string.
        getSupportActionBar().setTitle(title == null ? getString(R.string.top_music) : title);

        adView = findViewById(R.id.adView);
        AdsUtils.loadNativeAds(adView);

        Fragment fragment = NavigationUtils.getTopMusicListFragment(vidList);
        mFragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public int getActivityTheme() {
        // Separate from the style set in onCreate: reads the "dark_theme" preference, which
        // defaults to false, so an unset preference gives the light theme.
        return (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false)) ?
                R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow calls the plain back behaviour directly, skipping the panel and ad
            // handling of this class's onBackPressed.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.action_search_online:
                removeDragPanel();
                // No return follows, so control runs into the default branch and the superclass
                // result is returned.
                NavigationUtils.navigateToSearchOnline(this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is full screen the press is swallowed; the handler's isFullScreen is
        // what leaves full screen.
        if (mHandleYoutube != null && mHandleYoutube.isFullScreen()) {
            // do nothing
        } else if (isDrag && draggablePanel != null) {
            // A maximized panel is shrunk and the toolbar restored; only a later press, with the
            // panel minimized, leaves the screen.
            if (draggablePanel.isMaximized()) {
                draggablePanel.minimize();
                hideOrShowToolBar(View.VISIBLE);
            } else {
                // A full-screen ad is requested before the activity finishes.
                TimberApp.getInstance().showFullAds();
                super.onBackPressed();
            }
        } else {
            TimberApp.getInstance().showFullAds();
            super.onBackPressed();
        }
    }

    public void showDraggablePanel(YouTubePlayerSupportFragment youTubePlayerFragment, DraggableListener listener, BottomYouTubeFragment bottom) {
        int height = Utils.calculatePlayerHeight(this);
        isDrag = true;
        // Hiding the native ad and toolbar gives the player room; minimizing brings the toolbar
        // back through onBackPressed or the fragment's listener.
        AdsUtils.hideOrShowNativeAds(adView, View.GONE);
        toolbar.setVisibility(View.GONE);
        draggablePanel.setFragmentManager(mFragmentManager);
        // Drops the views of any earlier panel so a second video does not stack on the first.
        draggablePanel.removeAllViewsInLayout();
        draggablePanel.setClickToMaximizeEnabled(true);
        draggablePanel.setTopFragment(youTubePlayerFragment);
        draggablePanel.setBottomFragment(bottom);
        TypedValue widthValue = new TypedValue();
        // The scale factors are float dimen resources, so they are read into a TypedValue and
        // taken out with getFloat.
        getResources().getValue(R.dimen.x_scale_factor, widthValue, true);
        TypedValue heightValue = new TypedValue();
        getResources().getValue(R.dimen.y_scale_factor, heightValue, true);
        draggablePanel.setXScaleFactor(widthValue.getFloat());
        draggablePanel.setYScaleFactor(heightValue.getFloat());
        draggablePanel.setTopViewHeight(height);
        draggablePanel.setDraggableListener(listener);
        draggablePanel.setEnableHorizontalAlphaEffect(false);
        // Called after fragments, size, factors and listener are set so the panel is built with
        // them; then shown, undoing the GONE from onCreate.
        draggablePanel.initializeView();
        draggablePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_online, menu);
        return true;
    }

    public void hideOrShowToolBar(int visibility) {
        toolbar.setVisibility(visibility);
    }

    public void removeDragPanel() {
        // Empties the panel without hiding it; used before opening online search.
        if (draggablePanel != null) {
            draggablePanel.removeAllViewsInLayout();
        }
    }

    public void setHandleYoutube(IHandleFullScreen handleYoutube) {
        this.mHandleYoutube = handleYoutube;
    }
}
