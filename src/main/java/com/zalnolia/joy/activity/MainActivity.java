/*
 * Hosts the five bottom tabs, swapping their fragments through MainFragmentManager and keeping one
 * tab highlighted. onCreate starts crash reporting, logs whether the app was newly opened or
 * recreated, finds the views and then shows Home. It also requests unread messages and subscribed
 * sections, whose listener callbacks show or hide the red dots on the Message and Followed tabs. A
 * tab click switches the fragment and logs a BottomTab event, and opening Message or Followed
 * hides its dot. Back must be pressed twice within two seconds to exit, and destroying the
 * activity flushes the tracking SDK.
 */
package com.zalnolia.joy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.data.entity.Message;
import com.zalnolia.joy.data.entity.Section;
import com.zalnolia.joy.data.listener.MessageModelListener;
import com.zalnolia.joy.data.listener.SectionModelListener;
import com.zalnolia.joy.data.network.MessageModel;
import com.zalnolia.joy.data.network.SectionModel;
import com.zalnolia.joy.manager.MainFragmentManager;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.sdk.JoyTrackEventSDK;
import com.zalnolia.joy.utils.L;
import com.zalnolia.joy.utils.UIUtil;
import com.crashlytics.android.Crashlytics;
import com.tiantian.joy.android.R;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, MessageModelListener, SectionModelListener {

    private LinearLayout bottomTabContainer;

    private FrameLayout mainContainer;

    private RelativeLayout homeTab;
    private ImageView homeIcon;
    private TextView homeTitle;

    private RelativeLayout videoTab;
    private ImageView videoIcon;
    private TextView videoTitle;

    private RelativeLayout followedTab;
    private ImageView followedIcon;
    private ImageView followedTip;
    private TextView followedTitle;

    private RelativeLayout messageTab;
    private ImageView messageIcon;
    private ImageView messageTip;
    private TextView messageTitle;

    private RelativeLayout meTab;
    private ImageView meIcon;
    private TextView meTitle;

    /**
     * Created in onCreate, and goToFragment does nothing while it is still null.
     */
    private MainFragmentManager mainFragmentManager;

    /**
     * Both models get this activity as listener in their field initializers, so their results
     * arrive in the did*Messages* and did*Sections* callbacks below.
     */
    private MessageModel messageSeverice = new MessageModel(this);
    private SectionModel sectionSeverice = new SectionModel(this);

    /**
     * Time of the last back press that showed the exit toast, and it starts at 0 so the first
     * press always shows the toast.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        L.d("MainActiviy.onCreate");

        // A null bundle means a fresh launch, while a non-null one means the activity is being
        // recreated from saved state, and the two are logged under different labels.
        if (savedInstanceState == null) {
            JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.OpenApp, "OpenInLauch", AppConstants.MARKET_NAME);
        } else {
            JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.OpenApp, "OpenInBackgroud", AppConstants.MARKET_NAME);
        }

        if (mainFragmentManager == null) {
            mainFragmentManager = new MainFragmentManager(this);
        }

        // Views must be found before the tip requests and the first goToFragment, because the load
        // callbacks and setTabSeleted change these views.
        findViews();
        bindListeners();
        // Asks for the unread messages of this user; didLoadMessagesSuccess shows the dot if any
        // come back.
        onRefreshTip();

        // Home is shown first, and its tab is highlighted only if the manager reports that it
        // switched.
        goToFragment(MainFragmentManager.FRAGMENT_TYPE.HOME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //新浪微博登录回调
        JoySocialSDK.oauthWeiboCallback(this, requestCode, resultCode, data);

        // Same forwarding as the login screen: Weibo sees every result, and QQ sees only codes
        // 11101 and 10102.
        if (requestCode == 11101 || requestCode == 10102) {
            //QQ登录回调
            JoySocialSDK.oauthQQCallback(requestCode, resultCode, data);
        }
    }

    private void findViews() {
        bottomTabContainer = (LinearLayout) findViewById(R.id.main_bottom_tab);
        mainContainer = (FrameLayout) findViewById(R.id.main_container);
        homeTab = (RelativeLayout) findViewById(R.id.rl_home_tab);
        homeIcon = (ImageView) findViewById(R.id.iv_home_icon);
        homeTitle = (TextView) findViewById(R.id.tv_home_title);
        videoTab = (RelativeLayout) findViewById(R.id.rl_video_tab);
        videoIcon = (ImageView) findViewById(R.id.iv_video_icon);
        videoTitle = (TextView) findViewById(R.id.tv_video_title);
        followedTab = (RelativeLayout) findViewById(R.id.rl_followed_tab);
        followedIcon = (ImageView) findViewById(R.id.iv_followed_icon);
        followedTip = (ImageView) findViewById(R.id.iv_followed_tip);
        followedTitle = (TextView) findViewById(R.id.tv_followed_title);
        messageTab = (RelativeLayout) findViewById(R.id.rl_message_tab);
        messageIcon = (ImageView) findViewById(R.id.iv_message_icon);
        messageTip = (ImageView) findViewById(R.id.iv_message_tip);
        messageTitle = (TextView) findViewById(R.id.tv_message_title);
        meTab = (RelativeLayout) findViewById(R.id.rl_me_tab);
        meIcon = (ImageView) findViewById(R.id.iv_me_icon);
        meTitle = (TextView) findViewById(R.id.tv_me_title);
    }

    private void bindListeners() {
        homeTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        followedTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
    }

    private void onRefreshTip() {
        messageSeverice.loadMessagesByState(AppConstants.MESSAGE_STATE_UNREAD, getMeUserId(), false);
        // The section result drives the Followed dot through didLoadSectionsSuccess, and both
        // requests use the current user id with load-more off.
        sectionSeverice.loadSections(getMeUserId(), false);
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: with firstTime 0, a press at time 10000 gives a gap above 2000, so it shows the
        // toast and stores 10000; a press at 11500 gives a gap of 1500 and finishes.
        if (secondTime - firstTime > 2000) {
            UIUtil.showToast(this, getString(R.string.msg_next_click_exit_app));
            firstTime = secondTime;
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The labels sent to tracking do not all match the tab names: Followed is logged as
        // "Section" and Me as "Mine".
        switch (v.getId()) {
            case R.id.rl_home_tab: {
                goToFragment(MainFragmentManager.FRAGMENT_TYPE.HOME);
                trackBottomTabEvent("Home");
                break;
            }
            case R.id.rl_video_tab: {
                goToFragment(MainFragmentManager.FRAGMENT_TYPE.VIDEO);
                trackBottomTabEvent("Video");
                break;
            }
            case R.id.rl_followed_tab: {
                goToFragment(MainFragmentManager.FRAGMENT_TYPE.FOLLOWED);
                trackBottomTabEvent("Section");
                break;
            }
            case R.id.rl_message_tab: {
                goToFragment(MainFragmentManager.FRAGMENT_TYPE.MESSAGE);
                trackBottomTabEvent("Message");
                break;
            }
            case R.id.rl_me_tab: {
                goToFragment(MainFragmentManager.FRAGMENT_TYPE.ME);
                trackBottomTabEvent("Mine");
                break;
            }
        }
    }

    private void goToFragment(MainFragmentManager.FRAGMENT_TYPE type) {
        if (mainFragmentManager != null) {

            // When this returns false, the highlight and the dots are left exactly as they were.
            boolean hasSwitch = mainFragmentManager.goToFragment(type);

            if (hasSwitch) {
                switch (type) {
                    case HOME:
                        setTabSeleted(homeIcon, homeTitle);
                        break;
                    case VIDEO:
                        setTabSeleted(videoIcon, videoTitle);
                        break;
                    case FOLLOWED:
                        setTabSeleted(followedIcon, followedTitle);
                        // Opening the tab hides its dot, and it stays hidden until a later load
                        // callback sets it again.
                        followedTip.setVisibility(View.GONE);
                        break;
                    case MESSAGE:
                        setTabSeleted(messageIcon, messageTitle);
                        messageTip.setVisibility(View.GONE);
                        break;
                    case ME:
                        setTabSeleted(meIcon, meTitle);
                        break;
                }
            }
        }
    }

    private void setTabSeleted(ImageView iv, TextView tv) {
        // Clearing all ten views first keeps exactly one icon and title pair selected.
        resetTabState();

        iv.setSelected(true);
        tv.setSelected(true);
    }

    private void resetTabState() {
        homeIcon.setSelected(false);
        homeTitle.setSelected(false);
        videoIcon.setSelected(false);
        videoTitle.setSelected(false);
        followedIcon.setSelected(false);
        followedTitle.setSelected(false);
        messageIcon.setSelected(false);
        messageTitle.setSelected(false);
        meIcon.setSelected(false);
        meTitle.setSelected(false);
    }

    /***************************************************** 统计 *****************************************************/
    private void trackBottomTabEvent(String tabName) {
        // Bottom tab events carry only the tab label and pass null as extra info.
        JoyTrackEventSDK.getInstance().trackEvent(JoyTrackEventSDK.EventType.BottomTab, tabName, null);
    }

    /*****************************************消息咨询 ****************************************************/
    @Override
    public void didLoadMessagesStart(MessageModel handler) {

    }

    @Override
    public void didLoadMessagesSuccess(MessageModel handler, List<Message> messages, boolean loadMore) {
        // Any non-empty result shows the dot, and a null or empty list hides it.
        if (messages != null && messages.size() > 0) {
            messageTip.setVisibility(View.VISIBLE);
        } else {
            messageTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void didLoadMessagesFail(MessageModel handler, int code, String errorMsg) {

    }

    /***************************************************** section tip **************************************/
    @Override
    public void didLoadSectionsStart(SectionModel handler) {

    }

    @Override
    public void didLoadSectionsSuccess(SectionModel handler, List<Section> sections, List<Section> subscribedSections, boolean loadMore) {
        // Only the subscribed list is checked. For example, new post counts of 0, 3 and 0 set
        // hasNew at the second section and stop the loop.
        boolean hasNew = false;
        if (subscribedSections != null && subscribedSections.size() > 0) {
            for (Section section : subscribedSections) {
                if (section.getNewPostCount() > 0) {
                    hasNew = true;
                    break;
                }
            }
        }

        if (hasNew) {
            followedTip.setVisibility(View.VISIBLE);
        } else {
            followedTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void didLoadSectionsFail(SectionModel handler, int code, String errorMsg) {

    }

    @Override
    protected void onDestroy() {
        // Sends any pending tracking events before the activity is torn down.
        JoyTrackEventSDK.getInstance().flush(getApplicationContext());
        super.onDestroy();
    }
}
