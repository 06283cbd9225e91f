/*
 * Adds nothing to WXCallbackActivity; every behaviour of this activity is inherited from it.
 */
package com.zalnolia.joy.android.wxapi;

import com.vellebex.android.socialsdk.sso.wechat.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
