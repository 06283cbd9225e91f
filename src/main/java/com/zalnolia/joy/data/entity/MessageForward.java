package com.zalnolia.joy.data.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the forward answer. forward_data holds the JSON text of a ForwardData object, e.g.
 * {"url":"app://source=joy&forwardtypeinapp=section&sectionid=3"}.
 */
public final class MessageForward {
    @Expose
    @SerializedName("fullname")
    private String fullname;

    @Expose
    @SerializedName("forward_type")
    private long forwardType;

    /**
     * Text, not an object: Gson maps it as a string and getRealForwardData parses it.
     */
    @Expose
    @SerializedName("forward_data")
    private String forwardData;

    /**
     * Parses forward_data on each call; a null forward_data gives null, malformed text throws.
     */
    public ForwardData getRealForwardData() {
        // Nothing is cached: each call builds a new Gson and a new ForwardData.
        return new Gson().fromJson(forwardData, ForwardData.class);
    }

    /**
     * The in-app link the message forwards to.
     */
    public static final class ForwardData {
        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
