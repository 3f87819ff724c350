/*
 * Shows popular videos for a region, taken from the launching intent, and plays a chosen video in
 * a draggable panel laid over the list. onCreate applies the theme, sets up the toolbar and native
 * ad, hides the panel and loads the list fragment for the region. A child fragment registers a
 * full-screen handler and opens the panel through showDraggablePanel; onBackPressed then consults
 * the handler first, then the panel, and on leaving requests a full-screen ad and forces the ad
 * helper to show it.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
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

public class TopPopularActivity extends AppCompatActivity implements ATEActivityThemeCustomizer {

    Toolbar toolbar;
    FragmentManager mFragmentManager;
    DraggablePanel draggablePanel;
    /**
     * Turned on by showDraggablePanel and never reset here, so after one video back presses always
     * check the panel state.
     */
    boolean isDrag = false;
    /**
     * Set by the child fragment through setHandleYoutube; null until then, which skips the
     * full-screen check.
     */
    IHandleFullScreen mHandleYoutube;
    NativeExpressAdView adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        //set theme
        if (PreferencesUtility.getInstance(this).getTheme().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PreferencesUtility.getInstance(this).getTheme().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        } else {
            setTheme(R.style.AppThemeNormalDark);
        }

        // The theme is set before super.onCreate and setContentView so it applies to the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_youtube_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        draggablePanel = findViewById(R.id.draggable_panel);
        draggablePanel.setVisibility(View.GONE);

        mFragmentManager = getSupportFragmentManager();
        String title = getIntent().getStringExtra("TOP_MUSIC_VID_TITLE");
        String regionCode = getIntent().getStringExtra("TOP_POPULAR_REGION_CODE");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without a title extra the top_popular string is used.
        getSupportActionBar().setTitle(title == null ? getString(R.string.top_popular) : title);


        adView = findViewById(R.id.adView);
        AdsUtils.loadNativeAds(adView);

        // With no region extra the list is built for "US"; otherwise the given code is passed
        // through unchanged.
        Fragment fragment = NavigationUtils.getTopPopularFragment(regionCode == null ? "US" : regionCode);
        mFragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public int getActivityTheme() {
        // Not the style chosen in onCreate: it comes from the "dark_theme" preference, false by
        // default, giving the light theme when unset.
        return (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false)) ?
                R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes straight to the base back behaviour, so the panel and ad steps in
                // onBackPressed are skipped.
                super.onBackPressed();
                return true;
            case R.id.action_search_online:
                removeDragPanel();
                // Without a return the code continues into default, so the superclass decides the
                // result.
                NavigationUtils.navigateToSearchOnline(this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A full-screen player swallows the press; the handler's isFullScreen call takes care of
        // leaving full screen.
        if (mHandleYoutube != null && mHandleYoutube.isFullScreen()) {
            // do nothing
        } else if (isDrag && draggablePanel != null) {
            // First press on a maximized panel only shrinks it and shows the toolbar again; a
            // press with it minimized leaves.
            if (draggablePanel.isMaximized()) {
                draggablePanel.minimize();
                hideOrShowToolBar(View.VISIBLE);
            } else {
                TimberApp.getInstance().showFullAds();
                // Requests a full-screen ad and then forces the ad helper before finishing; both
                // branches that leave do the same.
                AdsUtils.forceShowAds();
                super.onBackPressed();
            }
        } else {
            TimberApp.getInstance().showFullAds();
            AdsUtils.forceShowAds();
            super.onBackPressed();
        }
    }

    public void showDraggablePanel(YouTubePlayerSupportFragment youTubePlayerFragment, DraggableListener listener, BottomYouTubeFragment bottom) {
        int height = Utils.calculatePlayerHeight(this);
        isDrag = true;
        // Native ad and toolbar are hidden while the player is open; minimizing restores the
        // toolbar but not the ad here.
        AdsUtils.hideOrShowNativeAds(adView, View.GONE);
        toolbar.setVisibility(View.GONE);
        draggablePanel.setFragmentManager(mFragmentManager);
        // Clears the views of a previous panel so the new fragments replace them.
        draggablePanel.removeAllViewsInLayout();
        draggablePanel.setClickToMaximizeEnabled(true);
        draggablePanel.setTopFragment(youTubePlayerFragment);
        draggablePanel.setBottomFragment(bottom);
        TypedValue widthValue = new TypedValue();
        // Scale factors are stored as float dimen resources, so they are resolved into a
        // TypedValue and read with getFloat.
        getResources().getValue(R.dimen.x_scale_factor, widthValue, true);
        TypedValue heightValue = new TypedValue();
        getResources().getValue(R.dimen.y_scale_factor, heightValue, true);
        draggablePanel.setXScaleFactor(widthValue.getFloat());
        draggablePanel.setYScaleFactor(heightValue.getFloat());
        draggablePanel.setTopViewHeight(height);
        draggablePanel.setDraggableListener(listener);
        draggablePanel.setEnableHorizontalAlphaEffect(false);
        // initializeView runs after every setting so the panel uses them; the panel is then made
        // visible for the first time.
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
        // Clears the panel's views but leaves it visible; done before opening online search.
        if (draggablePanel != null) {
            draggablePanel.removeAllViewsInLayout();
        }
    }

    public void setHandleYoutube(IHandleFullScreen handleYoutube) {
        this.mHandleYoutube = handleYoutube;
    }
}
