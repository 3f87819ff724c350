/*
 * Hosts the favourites list fragment, a native ad and a draggable panel that plays a chosen video
 * over the list. A caller hands showDraggablePanel the player fragment, the details fragment and a
 * listener, and may register an IHandleFullScreen through setHandleYoutube. Back presses then step
 * out in order: first leave fullscreen, then minimize a maximized panel, then show the
 * interstitial and finish.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.zallalor.timber.R;
import com.zallalor.timber.TimberApp;
import com.zallalor.timber.fragments.FavoriteFragment;
import com.zallalor.timber.helpers.AdsUtils;
import com.zallalor.timber.service.IHandleFullScreen;
import com.zallalor.timber.utils.PreferencesUtility;
import com.zallalor.timber.utils.Utils;

/**
 * Lists the favourite videos with a draggable player panel, as TopPopularActivity lists popular
 * ones. Its title is its label.
 */
public class FavoriteActivity extends AppCompatActivity implements ATEActivityThemeCustomizer {

    Toolbar toolbar;
    FragmentManager mFragmentManager;
    DraggablePanel draggablePanel;
    /**
     * Becomes true with the first panel and is not cleared in this class, so before any video has
     * been shown, back goes straight to the ad and finishes.
     */
    boolean isDrag = false;
    IHandleFullScreen mHandleYoutube;
    NativeExpressAdView adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the views inflate
        // with the manifest theme; any stored name other than black gets the normal dark style.
        if (PreferencesUtility.getInstance(this).getTheme().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        } else {
            setTheme(R.style.AppThemeNormalDark);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_youtube_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        draggablePanel = findViewById(R.id.draggable_panel);
        draggablePanel.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = findViewById(R.id.adView);
        AdsUtils.loadNativeAds(adView);

        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.container, FavoriteFragment.newInstance()).commit();
    }

    @Override
    public int getActivityTheme() {
        // The theme engine's choice comes from a separate boolean, dark_theme, and not from the
        // theme name read in onCreate.
        return (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false)) ?
                R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Calls the superclass directly and skips this class's onBackPressed, so Up finishes
            // at once, with no ad and no panel steps.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Fullscreen is checked first, so a press while fullscreen neither minimizes the panel nor
        // leaves the screen.
        if (mHandleYoutube != null && mHandleYoutube.isFullScreen()) {
            // the press only left fullscreen
        } else if (isDrag && draggablePanel != null && draggablePanel.isMaximized()) {
            draggablePanel.minimize();
            hideOrShowToolBar(View.VISIBLE);
        } else {
            TimberApp.getInstance().showFullAds();
            super.onBackPressed();
        }
    }

    public void showDraggablePanel(YouTubePlayerSupportFragment youTubePlayerFragment, DraggableListener listener, BottomYouTubeFragment bottom) {
        isDrag = true;
        AdsUtils.hideOrShowNativeAds(adView, View.GONE);
        toolbar.setVisibility(View.GONE);
        // The fragment manager must be set before the fragments, and initializeView must come
        // after every setting, because it builds the panel from them.
        draggablePanel.setFragmentManager(mFragmentManager);
        // Clears the views of any earlier panel, so a second video gets a fresh panel instead of
        // piling onto the first.
        draggablePanel.removeAllViewsInLayout();
        draggablePanel.setClickToMaximizeEnabled(true);
        draggablePanel.setTopFragment(youTubePlayerFragment);
        draggablePanel.setBottomFragment(bottom);
        // The scale factors are float resources: getValue resolves any reference and getFloat
        // reads the raw float, so each resource must be of float type.
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.x_scale_factor, value, true);
        draggablePanel.setXScaleFactor(value.getFloat());
        getResources().getValue(R.dimen.y_scale_factor, value, true);
        draggablePanel.setYScaleFactor(value.getFloat());
        draggablePanel.setTopViewHeight(Utils.calculatePlayerHeight(this));
        draggablePanel.setDraggableListener(listener);
        draggablePanel.setEnableHorizontalAlphaEffect(false);
        draggablePanel.initializeView();
        draggablePanel.setVisibility(View.VISIBLE);
    }

    public void hideOrShowToolBar(int visibility) {
        toolbar.setVisibility(visibility);
    }

    public void setHandleYoutube(IHandleFullScreen handleYoutube) {
        this.mHandleYoutube = handleYoutube;
    }
}
