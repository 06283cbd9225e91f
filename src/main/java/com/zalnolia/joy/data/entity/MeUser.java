package com.zalnolia.joy.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user: the public profile plus token (only in the sns_login answer), sex and email.
 */
public final class MeUser extends User {
    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("sex")
    private String sex;

    @Expose
    @SerializedName("email")
    private String email;

    public String getToken() {
        return token;
    }

    /**
     * The only setter of this class; the profile fields have none.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }
}
