package com.zalnolia.joy.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped paging info of a comment list: next_page, count and cursor from "info".
 */
public final class CommentInfo {
    /**
     * A key missing from "info" leaves next_page and count at 0 and cursor null.
     */
    @Expose
    @SerializedName("next_page")
    private long nextPage;

    @Expose
    @SerializedName("count")
    private long count;

    @Expose
    @SerializedName("cursor")
    private String cursor;

    public long getNextPage() {
        return nextPage;
    }

    public long getCount() {
        return count;
    }

    public String getCursor() {
        return cursor;
    }
}
