/*
 * Holds one comment parsed by Gson. After parsing, only the like count and the liked value can
 * change, through their setters.
 */
package com.zalnolia.joy.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on the post target; liked > 0 means the viewer liked it.
 */
public final class Comment {
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("target")
    private long target;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("created_utc")
    private long createdUtc;

    @Expose
    @SerializedName("like_count")
    private long likeCount;

    /**
     * This is a number rather than a boolean. Any value above 0 counts as liked, and a missing key
     * reads as 0, meaning not liked.
     */
    @Expose
    @SerializedName("liked")
    private long liked;

    public long getId() {
        return id;
    }

    public long getTarget() {
        return target;
    }

    public User getUser() {
        return user;
    }

    public String getData() {
        return data;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public long getLikeCount() {
        return likeCount;
    }

    /**
     * Lets a caller change the count after parsing, for example from 4 to 5, together with setting
     * liked above 0.
     */
    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getLiked() {
        return liked;
    }

    public void setLiked(long liked) {
        this.liked = liked;
    }
}
