/*
 * Gathers how screens reach each other: a fragment for a list of ids, a fragment for a region's
 * popular chart, and a way to start the search screen from any activity.
 */
package com.zallalor.timber.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zallalor.timber.activities.SearchOnlineActivity;
import com.zallalor.timber.fragments.TopMusicListFragment;
import com.zallalor.timber.fragments.TopPopularFragment;

import java.util.ArrayList;

public class NavigationUtils {

    public static Fragment getTopMusicListFragment(ArrayList<String> ids) {
        return TopMusicListFragment.newInstance(ids);
    }

    public static Fragment getTopPopularFragment(String regionCode) {
        return TopPopularFragment.newInstance(regionCode);
    }

    public static void navigateToSearchOnline(Activity activity) {
        activity.startActivity(new Intent(activity, SearchOnlineActivity.class));
    }
}
