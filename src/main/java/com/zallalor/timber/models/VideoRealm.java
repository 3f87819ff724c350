/*
 * Holds a favourite's video id, channel id and title; the three-argument constructor sets them
 * once and getters read them.
 */
package com.zallalor.timber.models;

import io.realm.RealmObject;

/**
 * A favourite video as stored in Realm.
 */
public class VideoRealm extends RealmObject {

    /**
     * The name of the video id field, for queries.
     */
    public static final String VIDEO_ID = "videoId";

    /**
     * Not a primary key, so the same id can be stored more than once.
     */
    private String videoId;
    private String channelId;
    private String title;

    /**
     * Realm needs this public no-argument constructor to build the records it reads back.
     */
    public VideoRealm() {
    }

    public VideoRealm(String videoId, String channelId, String title) {
        this.videoId = videoId;
        this.channelId = channelId;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }
}
