/*
 * Holds one message-center entry parsed by Gson. It has getters only.
 */
package com.zalnolia.joy.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message-center entry; forward_type and forward_data tell where tapping it leads.
 */
public final class Message {
    @Expose
    @SerializedName("fullname")
    private String fullname;

    @Expose
    @SerializedName("content")
    private String content;

    /**
     * Kept as the raw number from the answer, and a missing key gives 0.
     */
    @Expose
    @SerializedName("created_utc")
    private long createdUtc;

    /**
     * The type is read as a number while forward_data stays raw text. Working out the target is
     * left to the code that reads these values.
     */
    @Expose
    @SerializedName("forward_type")
    private long forwardType;

    @Expose
    @SerializedName("forward_data")
    private String forwardData;

    public String getFullname() {
        return fullname;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public long getForwardType() {
        return forwardType;
    }

    public String getForwardData() {
        return forwardData;
    }
}
