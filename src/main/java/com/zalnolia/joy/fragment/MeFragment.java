/*
 * Profile tab that switches between a logged-out view with WeChat, QQ and Weibo sign-in icons and
 * a logged-in view showing the user's name, icon and post-list rows. Each onResume asks the shared
 * UserModel for user info, and UserModel reports back through the UserModelListener callbacks,
 * whose success cases redraw through updateView. Tapping a sign-in icon starts that platform's
 * OAuth through JoySocialSDK. The result comes back as an SSOBusEvent on the Otto bus, which the
 * fragment joins in onCreate and leaves in onDestroy. The credentials from that event are kept in
 * fields, so when the server returns ERROR_CODE_USER_EXISTED the name dialog can repeat snsLogin
 * with the same credentials plus a chosen name.
 */
package com.zalnolia.joy.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.activity.SettingActivity;
import com.zalnolia.joy.activity.UserPostsActivity;
import com.zalnolia.joy.data.entity.MeUser;
import com.zalnolia.joy.data.listener.UserModelListener;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.AWUtils;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.vellebex.android.socialsdk.model.SocialToken;
import com.vellebex.android.socialsdk.model.SocialUser;
import com.vellebex.android.socialsdk.otto.BusProvider;
import com.vellebex.android.socialsdk.otto.SSOBusEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;
import com.tiantian.joy.android.R;

public class MeFragment extends BaseMainFragment implements View.OnClickListener, UserModelListener {

    private View rootView;
    private SimpleDraweeView meIcon;
    private ImageView settingIcon;

    private TextView nameView;

    private View unloginedView;
    private View loginedView;

    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;

    private View meLikeView;
    private View meCommentView;
    private View meShareView;
    private View meViewView;

    /**
     * A shared instance, so the logged-in user and its state are the same for every screen that
     * uses UserModel.
     */
    UserModel dataService = UserModel.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so onOauthResult keeps receiving
        // events while the view is destroyed and re-created.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onInitView(inflater);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads user info on every resume, so the view matches the current login state when the
        // user comes back, for example from SettingActivity or the login center.
        onRefresh();
    }

    protected void onInitView(LayoutInflater inflater) {

        rootView = inflater.inflate(R.layout.fragment_me, null);

        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        meIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_user_icon);
        meIcon.setOnClickListener(this);

        settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting);
        settingIcon.setOnClickListener(this);

        unloginedView = rootView.findViewById(R.id.rl_sns_enter);
        loginedView = rootView.findViewById(R.id.ll_me_info);

        weixinIcon = (ImageView) rootView.findViewById(R.id.iv_weixin);
        qqIcon = (ImageView) rootView.findViewById(R.id.iv_qq);
        weiboIcon = (ImageView) rootView.findViewById(R.id.iv_weibo);
        weixinIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);

        meLikeView = rootView.findViewById(R.id.rl_me_like);
        meCommentView = rootView.findViewById(R.id.rl_me_comment);
        meShareView = rootView.findViewById(R.id.rl_me_share);
        meViewView = rootView.findViewById(R.id.rl_me_view);

        meLikeView.setOnClickListener(this);
        meCommentView.setOnClickListener(this);
        meShareView.setOnClickListener(this);
        meViewView.setOnClickListener(this);
    }

    protected void onRefresh() {
        dataService.loadUserInfo(this);
    }

    /**
     * The branch depends on isLogined, inherited from BaseMainFragment; the logged-in branch takes
     * its data from UserModel.getUser.
     */
    private void updateView() {
        if (isLogined()) {
            showLoginedView(getUser());
        } else {
            showUnloginedView();
        }
    }

    private void showUnloginedView() {
        loginedView.setVisibility(View.GONE);
        unloginedView.setVisibility(View.VISIBLE);

        nameView.setText(getString(R.string.me_top_title));
        // SimpleDraweeView takes a URI, so the bundled default icon is turned into a resource URI.
        meIcon.setImageURI(AWUtils.getResourceUri(getActivity(), R.mipmap.default_user_icon));
    }

    private void showLoginedView(MeUser user) {
        loginedView.setVisibility(View.VISIBLE);
        unloginedView.setVisibility(View.GONE);

        // With a null user the logged-in layout is shown but the name and icon keep whatever they
        // showed before.
        if (user != null) {
            nameView.setText(user.getName());
            meIcon.setImageURI(Uri.parse(user.getIcon()));
        }
    }

    /**
     * The cancel button does nothing. The confirm button checks the name with checkNameValid and,
     * if it passes, retries the social login with the stored credentials; otherwise it only shows
     * an alert toast.
     */
    private void showNameEditDialog() {
        UIUtil.showEditDialog(getActivity(),
                getString(R.string.name_edit_title),
                getString(R.string.name_edit_hint),
                new UIUtil.OnEditDialogListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which, String value) {

                    }

                    @Override
                    public void onPostiveClick(DialogInterface dialog, int which, String value) {
                        if (dataService.checkNameValid(value)) {
                            snsLogin(value);
                        } else {
                            UIUtil.showToast(getActivity(), getString(R.string.name_invalid_alert));
                        }
                    }
                });
    }

    private MeUser getUser() {
        return dataService.getUser();
    }

    private void enterUserPosts(int userPostType) {
        UserPostsActivity.startActivityForUser(getActivity(), getUserId(), userPostType);
    }

    private void enterLoginCenter() {
        JoySocialSDK.enterLoginCenter(getActivity());
    }

    private void oauthSocial() {
        JoySocialSDK.oauth(getActivity());
    }

    private void oauthWeixin() {
        JoySocialSDK.oauthWeChat(getActivity());
    }

    private void oauthQQ() {
        JoySocialSDK.oauthQQ(getActivity());
    }

    private void oauthWeibo() {
        JoySocialSDK.oauthWeibo(getActivity());
    }

    private void revoke() {
        JoySocialSDK.revoke(getActivity());
    }

    /**
     * Credentials from the last OAuth result, stored by the six-argument snsLogin and reused by
     * the one-argument overload when a name is added.
     */
    private String snsType, snsId, code, accessToken, refreshToken;
    private long expiresIn;

    /**
     * If no OAuth result has arrived yet, the fields are still null and expiresIn is 0, and those
     * values are sent as they are.
     */
    private void snsLogin(String name) {
        dataService.snsLogin(name, snsType, snsId, code, accessToken, refreshToken, expiresIn, this);
    }

    /**
     * The first attempt sends a null name. If the server then answers ERROR_CODE_USER_EXISTED,
     * didUserFail opens the name dialog, which calls the one-argument overload above.
     */
    private void snsLogin(String snsType, String snsId, String code, String accessToken,
                          String refreshToken, long expiresIn) {
        this.snsType = snsType;
        this.snsId = snsId;
        this.code = code;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        dataService.snsLogin(null, snsType, snsId, code, accessToken, refreshToken, expiresIn, this);
    }

    private void logout() {
        dataService.logout(this);
    }

    /**
     * Maps a platform constant to the app's SNS type string; any platform other than the three
     * listed returns null, and that null is passed on to snsLogin.
     */
    private String getSnsType(int platform) {
        String snsType = null;
        switch (platform) {
            case SSOBusEvent.PLATFORM_WEIBO:
                snsType = AppConstants.SNS_TYPE_WEIBO;
                break;
            case SSOBusEvent.PLATFORM_WECHAT:
                snsType = AppConstants.SNS_TYPE_WEIXIN;
                break;
            case SSOBusEvent.PLATFORM_QQ:
                snsType = AppConstants.SNS_TYPE_QQ;
                break;
        }
        return snsType;
    }

    private void trackLoginEvent(String snsType) {
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Login, "Socail", snsType);
    }

    private void trackMineSettingEvent() {
        // The settings event carries no list type, so null is passed where trackMineListEvent
        // passes one.
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Mine, "Setting", new JoyTrackEventSDK.MineEventInfo(getUser(), null));
    }

    private void trackMineListEvent(JoyTrackEventSDK.ListType type) {
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.Mine, "EnterList", new JoyTrackEventSDK.MineEventInfo(getUser(), type));
    }

    @Subscribe
    public void onOauthResult(SSOBusEvent event) {
        L.d("MeFragment.onOauthResult");
        // A code-only event logs in with just the code. A token event sends the open id, tokens
        // and expiry. User, cancel and failure events are only logged.
        switch (event.getType()) {
            case SSOBusEvent.TYPE_GET_CODE:
                String code = event.getCode();
                L.d("onOauthResult#BusEvent.TYPE_GET_CODE " + code);
                // For a code-only result, snsId and both tokens are null and expiresIn is 0; the
                // server has only the code to work with.
                snsLogin(getSnsType(event.getPlatform()), null, code, null, null, 0);
                break;
            case SSOBusEvent.TYPE_GET_TOKEN:
                SocialToken token = event.getToken();
                L.d("onOauthResult#BusEvent.TYPE_GET_TOKEN " + token.toString());
                // A token result sends the open id as snsId, together with the code from the same
                // event.
                snsLogin(getSnsType(event.getPlatform()), token.getOpenId(), event.getCode(),
                        token.getToken(), token.getRefreshToken(), token.getExpiresIn());

                break;
            case SSOBusEvent.TYPE_GET_USER:
                SocialUser user = event.getUser();
                L.d("onOauthResult#BusEvent.TYPE_GET_USER " + user.toString());
                break;
            case SSOBusEvent.TYPE_CANCEL:
                L.d("onOauthResult#BusEvent.TYPE_CANCEL");
                break;
            case SSOBusEvent.TYPE_FAILURE:
                Exception e = event.getException();
                L.d("onOauthResult#BusEvent.TYPE_FAILURE " + e.toString());
                break;
        }
    }

    @Override
    public void didUserStart(UserModel handler, UserModel.Action action) {

    }

    @Override
    public void didUserSuccess(UserModel handler, UserModel.Action action) {
        // LOGIN and SNS_LOGIN share one branch; each handled action redraws from the updated
        // UserModel state.
        switch (action) {
            case LOGIN:
            case SNS_LOGIN:
                updateView();
                break;
            case GET_UERINFO:
                updateView();
                break;
            case LOGOUT:
                updateView();
                // After logout, the SDK authorization is also revoked once the view has switched
                // to logged out.
                revoke();
                break;
        }
    }

    @Override
    public void didUserFail(UserModel handler, UserModel.Action action, int errorCode, String errorMsg) {
        // a name is needed to finish the social login
        if (errorCode == AppConstants.ERROR_CODE_USER_EXISTED) {
            showNameEditDialog();
        } else if (errorCode == AppConstants.ERROR_CODE_NOT_LOGINED){
            updateView();
        }
        // The error message is shown for every failure, including the two codes handled above.
        UIUtil.showToast(getActivity(), errorMsg);
    }

    @Override
    public void onClick(View v) {
        // The setting icon opens SettingActivity; the user icon opens the login center only when
        // logged out; the four rows open UserPostsActivity for the current user; the three
        // platform icons start OAuth. Each of these actions is tracked.
        int id = v.getId();
        switch (id) {
            case R.id.iv_setting:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);

                trackMineSettingEvent();
                break;
            case R.id.iv_user_icon:
                if (!isLogined()) {
                    enterLoginCenter();
                }
                break;
            case R.id.rl_me_like:
                enterUserPosts(UserPostsActivity.USER_LIKED);
                trackMineListEvent(JoyTrackEventSDK.ListType.UserLike);
                break;
            case R.id.rl_me_comment:
                enterUserPosts(UserPostsActivity.USER_COMMENTED);
                trackMineListEvent(JoyTrackEventSDK.ListType.UserComment);
                break;
            case R.id.rl_me_share:
                enterUserPosts(UserPostsActivity.USER_SHARED);
                trackMineListEvent(JoyTrackEventSDK.ListType.UserShare);
                break;
            case R.id.rl_me_view:
                enterUserPosts(UserPostsActivity.USER_VIEWED);
                trackMineListEvent(JoyTrackEventSDK.ListType.UserView);
                break;

            case R.id.iv_weixin:
                oauthWeixin();

                trackLoginEvent(AppConstants.SNS_TYPE_WEIXIN);
                break;
            case R.id.iv_qq:
                oauthQQ();

                trackLoginEvent(AppConstants.SNS_TYPE_QQ);
                break;
            case R.id.iv_weibo:
                oauthWeibo();

                trackLoginEvent(AppConstants.SNS_TYPE_WEIBO);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no bus event is delivered to a fragment that is
        // being destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
