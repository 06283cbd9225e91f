/*
 * Settings screen that shows the size of Fresco's main disk cache and can clear it, opens the app
 * market page, and logs out. onCreate binds the views and then calls updateView. One onClick
 * switches on the view id to route every tap. As the UserModelListener passed to logout, it hides
 * the logout row and shows a toast when a logout succeeds, and it shows the error text when any
 * user action fails.
 */
package com.zalnolia.joy.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.listener.UserModelListener;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.NumUtil;
import com.zalnolia.joy.utils.UIUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tiantian.joy.android.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener, UserModelListener {
    private View backView;
    private TextView titleView;
    private View emptyLayout, scoreLayout, logoutView;
    private TextView cacheSizeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        L.d("SettingActivity.onCreate");

        initView();
        updateView();
    }


    private void initView() {
        backView = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyLayout = findViewById(R.id.rl_setting_empty);
        scoreLayout = findViewById(R.id.rl_setting_score);
        logoutView = findViewById(R.id.tv_logout);
        cacheSizeView = (TextView) findViewById(R.id.tv_setting_empty_cache_size);

        backView.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        titleView.setText(getString(R.string.setting_title));
    }

    /**
     * The logout row is visible only while logged in. didUserSuccess calls this again after a
     * logout so the row disappears. The cache size is re-read from Fresco on each call.
     */
    private void updateView() {
        if (isLogined()) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
        cacheSizeView.setText(getCacheSize());
    }

    private void emptyCache() {
        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
        UIUtil.showToast(this, getString(R.string.msg_empty_cache_success));
        // After clearAll, the label is set to the formatted value of 0 instead of reading the
        // cache size again.
        cacheSizeView.setText(NumUtil.getFormatM(0L));
    }

    /**
     * Reads the current size of Fresco's main file cache and formats it with NumUtil.getFormatM.
     */
    private String getCacheSize() {
        long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        return NumUtil.getFormatM(size);
    }

    private void startAppMarket() {
        // Opening this needs an app that handles market: links. Without one nothing opens.
        Uri uri = Uri.parse(AppConstants.APP_MARKET_URL);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // ActivityNotFoundException is only printed, so the screen stays open and the user sees no
        // message.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        // This activity is passed as the listener, so the result comes back through didUserSuccess
        // or didUserFail.
        UserModel.getInstance().logout(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_empty:
                emptyCache();
                break;

            case R.id.rl_setting_score:
                startAppMarket();
                break;

            case R.id.tv_logout:
                logout();
                // The event is sent as soon as logout() returns, with getMeUser() read at that
                // moment, and not on a later success callback.
                JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Login, "Logout",
                        new JoyTrackEventSDK.MineEventInfo(getMeUser(), null));
                break;

            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public void didUserStart(UserModel handler, UserModel.Action action) {

    }

    @Override
    public void didUserSuccess(UserModel handler, UserModel.Action action) {
        // Only a successful LOGOUT refreshes the screen; success of any other action is ignored.
        if (action == UserModel.Action.LOGOUT) {
            updateView();
            UIUtil.showToast(this, getString(R.string.msg_logout_success));
        }
    }

    @Override
    public void didUserFail(UserModel handler, UserModel.Action action, int errorCode, String errorMsg) {
        // The error message is shown for every action type, not only logout.
        UIUtil.showToast(this, errorMsg);
    }
}
