package com.zalnolia.joy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalnolia.joy.data.entity.MeUser;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.sdk.JoyShareResultHandler;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;

/**
 * 所有Activity的基类，处理页面跟踪
 */
public abstract class BaseActivity extends AppCompatActivity {

    private JoyShareResultHandler shareResultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareResultHandler = new JoyShareResultHandler(this);
        shareResultHandler.onCreate();
    }

    @Override
    protected void onDestroy() {
        shareResultHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**
         * 每个Activity在OnResume中初始化统计并绑定用户
         */
        JoyTrackEventSDK.getInstance().init(getApplicationContext());
        // Tracking is initialised and bound to the current user on every resume, so a login or
        // logout on another screen is picked up when the user comes back here.
        JoyTrackEventSDK.getInstance().identify(getMeUserId(), getMeUser());
    }

    protected boolean isLogined(){
        return UserModel.getInstance().isLogined();
    }

    /**
     * Reads the shared UserModel each time instead of caching, so subclasses always send the
     * current user's id. Not named getUserId: ContextWrapper has its own getUserId() (the Android user).
     */
    protected long getMeUserId(){
        return UserModel.getInstance().getUserId();
    }

    protected MeUser getMeUser(){
        return UserModel.getInstance().getUser();
    }
}
