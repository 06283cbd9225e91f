package com.vellebex.android.socialsdk.model;

/**
 * Stand-in for the social sign-in and share SDK: the token a sign-in gives.
 */
public class SocialToken {

    private final String openId;
    private final String token;
    private final String refreshToken;
    private final long expiresIn;

    public SocialToken(String openId, String token, String refreshToken, long expiresIn) {
        this.openId = openId;
        this.token = token;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** Seconds. */
    public long getExpiresIn() {
        return expiresIn;
    }

    @Override
    public String toString() {
        return "SocialToken{openId=" + openId + ", token=" + token + ", refreshToken=" + refreshToken
                + ", expiresIn=" + expiresIn + "}";
    }
}
