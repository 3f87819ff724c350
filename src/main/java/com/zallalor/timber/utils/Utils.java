/*
 * Small helpers for the video lists: the player's height, splitting a list of ids into
 * comma-joined pages of ten, and switching off a list's load-more.
 */
package com.zallalor.timber.utils;

import android.content.Context;
import android.text.TextUtils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.List;

public class Utils {

    /**
     * Video ids asked of videos.list at a time.
     */
    public static final int VID_PAGE_SIZE = 10;

    /**
     * The player's height for the screen's width at 16:9.
     */
    public static int calculatePlayerHeight(Context context) {
        // For example, a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607; integer division drops
        // the half.
        return context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    /**
     * The number of pages of VID_PAGE_SIZE ids, the last one maybe short; a null list has none.
     */
    public static int calculateTotalPage(List<String> ids) {
        // Rounds up: 23 ids give (23 + 9) / 10 = 3 pages, 20 ids give 2, and an empty list gives
        // 0.
        return ids == null ? 0 : (ids.size() + VID_PAGE_SIZE - 1) / VID_PAGE_SIZE;
    }

    /**
     * The ids of the page, comma-separated as videos.list takes them; empty for a null list.
     */
    public static String analyzeVidList(List<String> ids, int page) {
        if (ids == null) {
            return "";
        }
        // Pages count from zero. Page 2 of 23 ids joins indexes 20 to 22, and a start past the end
        // of the list makes subList throw.
        int start = page * VID_PAGE_SIZE;
        return TextUtils.join(",", ids.subList(start, Math.min(start + VID_PAGE_SIZE, ids.size())));
    }

    /**
     * Removing the listener stops any further onMoreAsked calls for this list.
     */
    public static void disableLoadMore(SuperRecyclerView list) {
        list.removeMoreListener();
        list.hideMoreProgress();
        list.setLoadingMore(false);
    }
}
