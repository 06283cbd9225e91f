/*
 * Signs the user in through WeChat, QQ or Weibo and closes itself once the server login succeeds.
 * A click on an icon starts that platform's OAuth through JoySocialSDK and logs a Login event.
 * Results come back through onActivityResult for Weibo and QQ and through Otto bus events to
 * onOauthResult. A token or code event stores the credentials and calls UserModel.snsLogin with
 * this activity as listener. Success finishes the activity, and one failure code opens a name
 * dialog that resends the stored credentials with the entered name.
 */
package com.zalnolia.joy.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.listener.UserModelListener;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.vellebex.android.socialsdk.model.SocialToken;
import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.otto.BusProvider;
import com.vellebex.android.socialsdk.otto.SSOBusEvent;
import com.squareup.otto.Subscribe;
import com.tiantian.joy.android.R;

public class LoginCenterActivity extends BaseActivity implements View.OnClickListener, UserModelListener {

    private ImageView closeView;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;

    /**
     * The shared UserModel singleton, and each snsLogin call passes this activity as the listener
     * for the result callbacks.
     */
    private UserModel dataService = UserModel.getInstance();

    /**
     * These six fields keep the credentials of the last OAuth result so that the name dialog can
     * repeat the same login with a user name added.
     */
    private String snsType;
    private String snsId;
    private String code;
    private String accessToken;
    private String refreshToken;
    private long expiresIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_center);
        L.d("LoginCenterActivity.onCreate");

        // Registering is what lets onOauthResult receive SSOBusEvent posts, and onDestroy
        // unregisters to match.
        BusProvider.getInstance().register(this);

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //新浪微博登录回调
        JoySocialSDK.oauthWeiboCallback(this, requestCode, resultCode, data);

        if (requestCode == 11101 || requestCode == 10102) {
            //QQ登录回调
            JoySocialSDK.oauthQQCallback(requestCode, resultCode, data);
        }
    }

    private void initView() {
        closeView = (ImageView) findViewById(R.id.iv_close);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        weiboIcon = (ImageView) findViewById(R.id.iv_weibo);

        closeView.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
    }

    /***************************************************** 第三方调用 *****************************************************/

    private void oauthWeixin() {
        JoySocialSDK.oauthWeChat(this);
    }

    private void oauthQQ() {
        JoySocialSDK.oauthQQ(this);
    }

    private void oauthWeibo() {
        JoySocialSDK.oauthWeibo(this);
    }

    private void revoke() {
        JoySocialSDK.revoke(this);
    }

    private void snsLogin(String name) {
        // Uses the fields saved by the six-argument overload, so it must only run after a first
        // attempt has stored them.
        dataService.snsLogin(name, snsType, snsId, code, accessToken, refreshToken, expiresIn, this);
    }

    private void snsLogin(String snsType, String snsId, String code, String accessToken, String refreshToken, long expiresIn) {
        // The values are saved before the request goes out with a null name, so a later failure
        // can be retried from the dialog.
        this.snsType = snsType;
        this.snsId = snsId;
        this.code = code;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;

        dataService.snsLogin(null, snsType, snsId, code, accessToken, refreshToken, expiresIn, this);
    }


    private String getSnsType(int platform) {
        // A platform that matches none of the three cases leaves snsType null, and that null is
        // passed on to the login request.
        String snsType = null;

        switch (platform) {
            case SSOBusEvent.PLATFORM_WEIBO: {
                snsType = AppConstants.SNS_TYPE_WEIBO;
                break;
            }
            case SSOBusEvent.PLATFORM_WECHAT: {
                snsType = AppConstants.SNS_TYPE_WEIXIN;
                break;
            }
            case SSOBusEvent.PLATFORM_QQ: {
                snsType = AppConstants.SNS_TYPE_QQ;
                break;
            }
        }

        return snsType;
    }

    /***************************************************** 弹框 *****************************************************/
    private void showNameEditDialog() {
        UIUtil.showEditDialog(this, getString(R.string.name_edit_title), getString(R.string.name_edit_hint), new UIUtil.OnEditDialogListener() {
            @Override
            public void onPostiveClick(DialogInterface dialog, int which, String content) {
                // An invalid name only shows a toast and sends no request.
                if (dataService.checkNameValid(content)) {
                    snsLogin(content);
                } else {
                    UIUtil.showToast(LoginCenterActivity.this, getString(R.string.name_invalid_alert));
                }
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which, String content) {

            }
        });
    }

    /***************************************************** 统计 *****************************************************/
    private void trackLoginEvent(String sns) {
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Login, "Socail", sns);
    }

    /***************************************************** 消息接收 *****************************************************/
    @Subscribe
    public void onOauthResult(SSOBusEvent event) {
        L.d("LoginCenterActivity.onOauthResult");

        switch (event.getType()) {
            // Only the TYPE_GET_TOKEN and TYPE_GET_CODE branches start a server login, and the
            // other event types are just logged.
            case SSOBusEvent.TYPE_GET_TOKEN: {
                SocialToken token = event.getToken();
                L.d("onOauthResult#BusEvent.TYPE_GET_TOKEN " + token.toString());
                snsLogin(getSnsType(event.getPlatform()), token.getOpenId(), event.getCode(), token.getToken(), token.getRefreshToken(), token.getExpiresIn());
                break;
            }
            case SSOBusEvent.TYPE_GET_USER: {
                SocialUser user = event.getUser();
                L.d("onOauthResult#BusEvent.TYPE_GET_USER " + user.toString());
                break;
            }
            case SSOBusEvent.TYPE_FAILURE: {
                Exception e = event.getException();
                L.d("onOauthResult#BusEvent.TYPE_FAILURE " + e.toString());
                break;
            }
            case SSOBusEvent.TYPE_CANCEL: {
                L.d("onOauthResult#BusEvent.TYPE_CANCEL");
                break;
            }
            case SSOBusEvent.TYPE_GET_CODE: {
                String code = event.getCode();
                L.d("onOauthResult#BusEvent.TYPE_GET_CODE " + code);
                // A code-only result has no open id or tokens yet, so those go as null and the
                // expiry as 0, and only the code is sent.
                snsLogin(getSnsType(event.getPlatform()), null, code, null, null, 0);
                break;
            }
        }
    }


    /***************************************************** UserModel ************************************/
    @Override
    public void didUserStart(UserModel handler, UserModel.Action action) {

    }

    @Override
    public void didUserSuccess(UserModel handler, UserModel.Action action) {
        switch (action) {

            // Both login actions close this screen, and any other action is ignored.
            case LOGIN:
            case SNS_LOGIN:{
                finish();
                break;
            }
        }
    }

    @Override
    public void didUserFail(UserModel handler, UserModel.Action action, int code, String errorMsg) {
        //用户名为空，需要先填写用户名
        if (code == AppConstants.ERROR_CODE_USER_EXISTED) {
            showNameEditDialog();
        }

        UIUtil.showToast(this, errorMsg);
    }

    /***************************************************** 点击监听 *****************************************************/
    @Override
    public void onClick(View v) {
        // Each platform click starts OAuth and logs the event at once, so the event is counted
        // whether or not the login later succeeds.
        switch (v.getId()) {
            case R.id.iv_close: {
                finish();
                break;
            }
            case R.id.iv_weixin: {
                oauthWeixin();
                trackLoginEvent(AppConstants.SNS_TYPE_WEIXIN);
                break;
            }
            case R.id.iv_qq: {
                oauthQQ();
                trackLoginEvent(AppConstants.SNS_TYPE_QQ);
                break;
            }
            case R.id.iv_weibo: {
                oauthWeibo();
                trackLoginEvent(AppConstants.SNS_TYPE_WEIBO);
                break;
            }
        }
    }

    /***************************************************** 生命周期 *****************************************************/
    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the bus stops delivering events to a destroyed
        // activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
