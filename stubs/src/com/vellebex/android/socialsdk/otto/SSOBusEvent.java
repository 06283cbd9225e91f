package com.vellebex.android.socialsdk.otto;

import com.vellebex.android.socialsdk.model.SocialToken;
import com.vellebex.android.socialsdk.model.SocialUser;

/**
 * Stand-in for the social sign-in and share SDK: a sign-in result.
 */
public class SSOBusEvent {

    public static final int TYPE_GET_TOKEN = 0;
    public static final int TYPE_GET_USER = 1;
    public static final int TYPE_FAILURE = 2;
    public static final int TYPE_CANCEL = 3;
    public static final int TYPE_GET_CODE = 10;

    public static final int PLATFORM_WEIBO = 1;
    public static final int PLATFORM_WECHAT = 2;
    public static final int PLATFORM_QQ = 3;

    private final int type;
    private final int platform;
    private final String code;
    private final SocialToken token;
    private final SocialUser user;
    private final Exception exception;

    public SSOBusEvent(int type, int platform, String code, SocialToken token, SocialUser user, Exception exception) {
        this.type = type;
        this.platform = platform;
        this.code = code;
        this.token = token;
        this.user = user;
        this.exception = exception;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    public String getCode() {
        return code;
    }

    public SocialToken getToken() {
        return token;
    }

    public SocialUser getUser() {
        return user;
    }

    public Exception getException() {
        return exception;
    }
}
