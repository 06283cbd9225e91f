package com.vellebex.android.socialsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.model.SocialToken;
import com.vellebex.android.socialsdk.otto.BusProvider;
import com.vellebex.android.socialsdk.otto.SSOBusEvent;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

/**
 * Stand-in for the social sign-in and share SDK (WeChat, Weibo, QQ): no platform app and no
 * network. Each sign-in succeeds: after the call returns, an SSOBusEvent of type 0 (token) is
 * posted on the main thread with the open id: platform name ("wechat", "qq", "weibo"), "_", and
 * the app id given to init (the same every time, e.g. "wechat_YOUR_WECHAT_APP_ID"), token
 * "token_" + open id, refresh token "refresh_" + open id, expiry 7200 s. Each share succeeds the same way with a ShareBusEvent
 * of type 0 for the scene's id. Calls are logged under the tag "SocialSDK".
 */
public class SocialSDK {

    private static final String TAG = "SocialSDK";

    private static String wechatAppId;
    private static String weiboKey;
    private static String qqAppId;

    public static void init(String wechatAppId, String wechatSecret, String weiboKey, String weiboRedirect,
                            String qqAppId) {
        SocialSDK.wechatAppId = wechatAppId;
        SocialSDK.weiboKey = weiboKey;
        SocialSDK.qqAppId = qqAppId;
    }

    /** Signs in with WeChat. */
    public static void oauth(Context context) {
        oauthWeChat(context);
    }

    public static void oauthWeChat(Context context) {
        postToken(SSOBusEvent.PLATFORM_WECHAT, "wechat", wechatAppId);
    }

    public static void oauthQQ(Context context) {
        postToken(SSOBusEvent.PLATFORM_QQ, "qq", qqAppId);
    }

    public static void oauthWeibo(Context context) {
        postToken(SSOBusEvent.PLATFORM_WEIBO, "weibo", weiboKey);
    }

    /** Nothing to do: the stand-in answers without another screen. */
    public static void oauthWeiboCallback(Context context, int requestCode, int resultCode, Intent data) {
    }

    /** Nothing to do: the stand-in answers without another screen. */
    public static void oauthQQCallback(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing to forget: the stand-in holds no tokens. */
    public static void revoke(Context context) {
    }

    public static void shareTo(Context context, final SocialShareScene scene) {
        Log.i(TAG, "shareTo " + scene);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new ShareBusEvent(ShareBusEvent.TYPE_SUCCESS, scene.getId(), null));
            }
        });
    }

    private static void postToken(final int platform, String name, String appId) {
        String openId = name + "_" + appId;
        Log.i(TAG, "oauth " + openId);
        final SocialToken token = new SocialToken(openId, "token_" + openId, "refresh_" + openId, 7200);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new SSOBusEvent(SSOBusEvent.TYPE_GET_TOKEN, platform, null, token, null, null));
            }
        });
    }
}
