/*
 * Gson-mapped paging info: the JSON keys after and next_page fill these two fields, and a missing
 * key leaves after null or nextPage at 0.
 */
package com.zalnolia.joy.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MessageInfo {
    @Expose
    @SerializedName("after")
    private String after;

    @Expose
    @SerializedName("next_page")
    private long nextPage;

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public long getNextPage() {
        return nextPage;
    }

    public void setNextPage(long nextPage) {
        this.nextPage = nextPage;
    }
}
