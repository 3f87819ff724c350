/*
 * Wraps three YouTube Data API calls behind one lazily created instance: details for given ids,
 * one page of a region's popular chart, and a video search. Each call builds a fresh client, so
 * the ROOT_URL property is read anew every time and can change between calls. An IOException is
 * caught and reported by value: an empty list for details, and null for the chart and the search.
 */
package com.zallalor.timber.service;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the YouTube Data API. Its root URL is the system property ROOT_URL, the client's own by
 * default. Calls block, so they run off the main thread.
 */
public class YouTubeConnector {

    /**
     * This is the name of the system property, not a URL; setting it points every later call at
     * another server.
     */
    public static final String ROOT_URL = "youtube.rootUrl";
    private static final String KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Popular videos per chart page; later pages are reached with the response's next page token.
     */
    private static final long POPULAR_PAGE_SIZE = 10;
    /**
     * A search asks for at most this many ids in a single request and reads no further pages.
     */
    private static final long SEARCH_SIZE = 50;
    private static YouTubeConnector mInstance;

    /**
     * Synchronized so that two threads arriving at once cannot create two instances.
     */
    public static synchronized YouTubeConnector getInstance() {
        if (mInstance == null) {
            mInstance = new YouTubeConnector();
        }
        return mInstance;
    }

    private YouTube youTube() {
        return new YouTube.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                .setRootUrl(System.getProperty(ROOT_URL, YouTube.DEFAULT_ROOT_URL))
                .setApplicationName("timber")
                .build();
    }

    /**
     * The videos of the comma-separated ids, in the order asked; empty when the call fails.
     */
    public List<Video> getVideosListMultipleIds(String part, String ids) {
        try {
            List<Video> videos = youTube().videos().list(part).setId(ids).setKey(KEY).execute().getItems();
            // The items can come back null when a response holds none, so they are replaced by an
            // empty list and callers need no null check.
            return videos == null ? new ArrayList<Video>() : videos;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * A page of the region's most popular videos, from the given page token (null for the first
     * page); null when the call fails.
     */
    public VideoListResponse videosListMostPopular(String regionCode, String pageToken) {
        try {
            return youTube().videos().list("snippet,contentDetails,statistics")
                    .setChart("mostPopular").setRegionCode(regionCode).setPageToken(pageToken)
                    .setMaxResults(POPULAR_PAGE_SIZE).setKey(KEY).execute();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The ids of the videos found for the words; null when the call fails.
     */
    public ArrayList<String> searchVideos(String query) {
        try {
            SearchListResponse response = youTube().search().list("id").setQ(query).setType("video")
                    .setMaxResults(SEARCH_SIZE).setKey(KEY).execute();
            ArrayList<String> ids = new ArrayList<>();
            // A search that finds nothing gives an empty list, which callers can tell apart from
            // null, the result of a failed call.
            if (response.getItems() != null) {
                for (SearchResult result : response.getItems()) {
                    ids.add(result.getId().getVideoId());
                }
            }
            return ids;
        } catch (IOException e) {
            return null;
        }
    }
}
