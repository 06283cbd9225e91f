package com.vellebex.android.socialsdk.sso.wechat;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the social sign-in and share SDK: the WeChat callback screen; there is no WeChat,
 * so it finishes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
