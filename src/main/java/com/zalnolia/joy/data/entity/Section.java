/*
 * Holds one section parsed by Gson. All fields are fixed after parsing except subscribed, whose
 * setter lets the viewer's subscription state change locally.
 */
package com.zalnolia.joy.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A section users can subscribe to; subscribed is the viewer's state.
 */
public final class Section {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("desc")
    private String desc;

    /**
     * Like the other counts, this is a plain number from the answer, and a missing key gives 0.
     */
    @Expose
    @SerializedName("subscribe_count")
    private long subscribeCount;

    @Expose
    @SerializedName("post_count")
    private long postCount;

    @Expose
    @SerializedName("new_post_count")
    private long newPostCount;

    @Expose
    @SerializedName("created_utc")
    private long createdUtc;

    /**
     * Parsed from a JSON boolean, unlike Comment's liked, which is a number. A missing key gives
     * false.
     */
    @Expose
    @SerializedName("subscribed")
    private boolean subscribed;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public long getPostCount() {
        return postCount;
    }

    public long getNewPostCount() {
        return newPostCount;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    /**
     * Named getSubscribed rather than isSubscribed, so callers must use this name.
     */
    public boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
