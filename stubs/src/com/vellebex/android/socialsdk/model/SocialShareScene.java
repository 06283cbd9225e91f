package com.vellebex.android.socialsdk.model;

/**
 * Stand-in for the social sign-in and share SDK: what to share (id, app name, title, description,
 * thumbnail url, link and optionally the picture's bytes).
 */
public class SocialShareScene {

    private final int id;
    private final String appName;
    private final String title;
    private final String desc;
    private final String thumbnail;
    private final String url;
    private final byte[] bitmap;

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url) {
        this(id, appName, title, desc, thumbnail, url, null);
    }

    public SocialShareScene(int id, String appName, String title, String desc, String thumbnail, String url,
                            byte[] bitmap) {
        this.id = id;
        this.appName = appName;
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
        this.bitmap = bitmap;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "SocialShareScene{id=" + id + ", appName=" + appName + ", title=" + title + ", desc=" + desc
                + ", thumbnail=" + thumbnail + ", url=" + url
                + ", bitmap=" + (bitmap == null ? 0 : bitmap.length) + " bytes}";
    }
}
