/*
 * Gson-mapped post record. The JSON keys in @SerializedName fill the fields, and the nested data
 * holds a string type and a list of Item media entries. getPostStyle turns the raw style string
 * into one of the AppConstants POST_STYLE values. Apart from that mapping the class holds only
 * data: counts and ids are plain longs, and a key absent from the JSON leaves its field null or 0.
 * toString nests the Data and Item output, so printing a post also shows its media entries.
 */
package com.zalnolia.joy.data.entity;

import com.zalnolia.joy.AppConstants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Post {
    /**
     * getPostStyle matches these codes by exact string equality, so a code with extra or missing
     * characters falls through to -1.
     */
    private static final String STYLE_AD = "00001";
    private static final String STYLE_TEXT = "01001";
    private static final String STYLE_PICTURE = "02001";
    /**
     * STYLE_TEXT_PICTURE and STYLE_TEXT_VIDEO get no style of their own; getPostStyle maps them to
     * the picture and video styles.
     */
    private static final String STYLE_TEXT_PICTURE = "0102001";
    private static final String STYLE_VIDEO = "03001";
    private static final String STYLE_TEXT_VIDEO = "0103001";

    @Expose
    @SerializedName("comment_count")
    private long commentCount;

    /**
     * Stays null, not an empty list, when the JSON has no comments key.
     */
    @Expose
    @SerializedName("comments")
    private List<Comment> comments;

    @Expose
    @SerializedName("created_utc")
    private long createdUtc;

    /**
     * Nested payload with its own string type and the Item list; null when the data key is absent.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("like_count")
    private long likeCount;

    @Expose
    @SerializedName("section")
    private Section section;

    @Expose
    @SerializedName("share_count")
    private long shareCount;

    @Expose
    @SerializedName("state")
    private long state;

    /**
     * Raw code read by getPostStyle; nothing is cached, so setStyle changes what the next
     * getPostStyle call returns.
     */
    @Expose
    @SerializedName("style")
    private String style;

    @Expose
    @SerializedName("tags")
    private String tags;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Numeric, unlike Data.type and Item.type, which are strings; each is a separate JSON key at
     * its own level.
     */
    @Expose
    @SerializedName("type")
    private long type;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("view_count")
    private long viewCount;

    @Expose
    @SerializedName("view_detail_count")
    private long viewDetailCount;

    /**
     * Maps style to an AppConstants post style by exact comparison, recomputed on every call. For
     * example, "02001" and "0102001" both give POST_STYLE_PICTURE, "0103001" gives
     * POST_STYLE_VIDEO, and null, "" or "04001" give -1.
     */
    public int getPostStyle() {
        // Stays -1 through to the return when style is null or matches none of the six codes.
        int postStyle = -1;

        // equals is called on the constants, which already return false for null; this check only
        // skips the whole chain.
        if (style != null) {
            if (STYLE_AD.equals(style)) {
                postStyle = AppConstants.POST_STYLE_AD;
            } else if (STYLE_TEXT.equals(style)) {
                postStyle = AppConstants.POST_STYLE_TEXT;
            } else if (STYLE_PICTURE.equals(style) || STYLE_TEXT_PICTURE.equals(style)) {
                postStyle = AppConstants.POST_STYLE_PICTURE;
            } else if (STYLE_VIDEO.equals(style) || STYLE_TEXT_VIDEO.equals(style)) {
                postStyle = AppConstants.POST_STYLE_VIDEO;
            }
        }

        return postStyle;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public long getViewDetailCount() {
        return viewDetailCount;
    }

    public void setViewDetailCount(long viewDetailCount) {
        this.viewDetailCount = viewDetailCount;
    }

    /**
     * Wraps string fields in single quotes and relies on each nested object's own toString. data
     * prints through Data.toString, which in turn prints every Item.
     */
    @Override
    public String toString() {
        return "Post{" +
                "commentCount=" + commentCount +
                ", comments=" + comments +
                ", createdUtc=" + createdUtc +
                ", data=" + data +
                ", id=" + id +
                ", label='" + label + '\'' +
                ", likeCount=" + likeCount +
                ", section=" + section +
                ", shareCount=" + shareCount +
                ", state=" + state +
                ", style='" + style + '\'' +
                ", tags='" + tags + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", user=" + user +
                ", viewCount=" + viewCount +
                ", viewDetailCount=" + viewDetailCount +
                '}';
    }

    /**
     * One media entry inside Data.items, holding three URL, width and height sets: plain, thumb_
     * and low_, plus cover, text and duration.
     */
    public static final class Item {
        @Expose
        @SerializedName("cover")
        private String cover;

        /**
         * A double, so fractional values in the JSON are kept; 0 when the key is absent.
         */
        @Expose
        @SerializedName("duration")
        private double duration;

        @Expose
        @SerializedName("height")
        private long height;

        /**
         * Read as a long from is_gif, not as a boolean; Gson fails on a JSON true or false here.
         */
        @Expose
        @SerializedName("is_gif")
        private long isGif;

        @Expose
        @SerializedName("low_height")
        private long lowHeight;

        @Expose
        @SerializedName("low_url")
        private String lowUrl;

        @Expose
        @SerializedName("low_width")
        private long lowWidth;

        @Expose
        @SerializedName("text")
        private String text;

        @Expose
        @SerializedName("thumb_height")
        private long thumbHeight;

        @Expose
        @SerializedName("thumb_url")
        private String thumbUrl;

        @Expose
        @SerializedName("thumb_width")
        private long thumbWidth;

        /**
         * The item's own string type, separate from Data.type and Post.type.
         */
        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("url")
        private String url;

        @Expose
        @SerializedName("width")
        private long width;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getWidth() {
            return width;
        }

        public void setWidth(long width) {
            this.width = width;
        }

        public long getHeight() {
            return height;
        }

        public void setHeight(long height) {
            this.height = height;
        }

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public long getThumbWidth() {
            return thumbWidth;
        }

        public void setThumbWidth(long thumbWidth) {
            this.thumbWidth = thumbWidth;
        }

        public long getThumbHeight() {
            return thumbHeight;
        }

        public void setThumbHeight(long thumbHeight) {
            this.thumbHeight = thumbHeight;
        }

        public String getLowUrl() {
            return lowUrl;
        }

        public void setLowUrl(String lowUrl) {
            this.lowUrl = lowUrl;
        }

        public long getLowWidth() {
            return lowWidth;
        }

        public void setLowWidth(long lowWidth) {
            this.lowWidth = lowWidth;
        }

        public long getLowHeight() {
            return lowHeight;
        }

        public void setLowHeight(long lowHeight) {
            this.lowHeight = lowHeight;
        }

        public long getIsGif() {
            return isGif;
        }

        public void setIsGif(long isGif) {
            this.isGif = isGif;
        }

        /**
         * Prints the fields in a different order from their declarations; string fields are
         * single-quoted.
         */
        @Override
        public String toString() {
            return "Item{" +
                    "type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    ", url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", duration=" + duration +
                    ", cover='" + cover + '\'' +
                    ", thumbUrl='" + thumbUrl + '\'' +
                    ", thumbWidth=" + thumbWidth +
                    ", thumbHeight=" + thumbHeight +
                    ", lowUrl='" + lowUrl + '\'' +
                    ", lowWidth=" + lowWidth +
                    ", lowHeight=" + lowHeight +
                    ", isGif=" + isGif +
                    '}';
        }
    }

    /**
     * Wrapper for the post's data key: a string type plus the Item list, which toString prints as
     * type, then items.
     */
    public static final class Data {
        /**
         * Null when the JSON omits items; an empty JSON array gives an empty list.
         */
        @Expose
        @SerializedName("items")
        private List<Item> items;

        @Expose
        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "type='" + type + '\'' +
                    ", items=" + items +
                    '}';
        }
    }
}
