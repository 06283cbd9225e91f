package com.vellebex.android.socialsdk.model;

/**
 * Stand-in for the social sign-in and share SDK: a platform user's profile (the stand-in never
 * sends one).
 */
public class SocialUser {

    private final String openId;
    private final String name;
    private final String avatar;

    public SocialUser(String openId, String name, String avatar) {
        this.openId = openId;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "SocialUser{openId=" + openId + ", name=" + name + ", avatar=" + avatar + "}";
    }
}
