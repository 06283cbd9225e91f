/*
 * Tests the main screen: its five bottom tabs, exiting on a second back press, the message and
 * followed tip dots, tracking calls, and the declared WeChat callback activity. Two tests observe
 * network traffic through a listener on the shared Volley queue, added before the screen starts.
 * Tracking is read through tracked() and sign-in is faked through login(), before a screen is
 * resumed or started again.
 */
package com.zalnolia.joy.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.android.volley.RequestQueue;
import com.tiantian.joy.android.R;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.android.wxapi.WXEntryActivity;
import com.zalnolia.joy.manager.VolleyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen, tracking and the WeChat callback activity. */
public class MainScreenTest extends JoyTestCase {

    @Test
    public void opensOnHomeSwitchesTabsAndExitsOnSecondBack() throws Exception {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        // Each of the five tab labels appears exactly once.
        for (String tab : new String[]{"首页", "视频", "关注", "消息", "我的"}) assertEquals(tab, 1, texts(root, tab).size());
        waitFor("home categories", () -> !texts(root, "推荐").isEmpty());
        assertTrue(main.findViewById(R.id.iv_home_icon).isSelected() && main.findViewById(R.id.tv_home_title).isSelected());

        main.findViewById(R.id.rl_video_tab).performClick();
        waitFor("video categories", () -> !texts(root, "搞笑").isEmpty());
        assertTrue(texts(root, "推荐").isEmpty());
        assertTrue(main.findViewById(R.id.iv_video_icon).isSelected() && main.findViewById(R.id.tv_video_title).isSelected());
        assertFalse(main.findViewById(R.id.tv_home_title).isSelected());
        // Tapping the tab that is already shown must add no fragment.
        int fragments = main.getSupportFragmentManager().getFragments().size();
        main.findViewById(R.id.rl_video_tab).performClick();
        idle(100);
        assertEquals(fragments, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.findViewById(R.id.tv_video_title).isSelected() && !texts(root, "搞笑").isEmpty());

        String exitHint = main.getString(R.string.msg_next_click_exit_app);
        // The first back press only shows the hint.
        main.onBackPressed();
        assertEquals(exitHint, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting more than 2 s puts the next press outside the exit window, so it only hints
        // again; the third press, right after, finishes.
        Thread.sleep(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("more than 2 s later only the hint again", exitHint, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dotsShowUnreadMessagesAndNewPostsOfSubscribedSections() {
        List<String> answered = Collections.synchronizedList(new ArrayList<>());
        // Added before startMain, so requests made during startup are seen too.
        VolleyManager.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered.add(r.getUrl());
        });
        MainActivity main = startMain();
        View messageDot = main.findViewById(R.id.iv_message_tip);
        waitFor("message dot", () -> messageDot.getVisibility() == View.VISIBLE);
        // Waiting for the sections answer ensures the followed dot's GONE reflects a completed
        // check rather than one not yet made.
        waitFor("sections answered", () -> answered.stream().anyMatch(u -> u.contains("/api/v1/sections?")));
        // logged out nothing is subscribed, though other sections have new posts
        assertEquals(View.GONE, main.findViewById(R.id.iv_followed_tip).getVisibility());
        main.findViewById(R.id.rl_message_tab).performClick();
        // Opening the Message tab hides its dot.
        assertEquals(View.GONE, messageDot.getVisibility());

        // A new main screen is started after sign-in, so the followed check runs for the signed-in
        // user.
        login("wechat", "wx_xiaoming");
        MainActivity again = startMain();
        View followedDot = again.findViewById(R.id.iv_followed_tip);
        waitFor("followed dot", () -> followedDot.getVisibility() == View.VISIBLE);
        again.findViewById(R.id.rl_followed_tab).performClick();
        assertEquals(View.GONE, followedDot.getVisibility());
    }

    @Test
    public void tracksEventsIdentifiesOnResumeAndFlushesOnDestroy() {
        ActivityController<MainActivity> main = startMainScreen();
        // The app-open event carries the market value.
        assertTrue(tracked().toString(), tracked().contains("track OpenApp_OpenInLauch {\"Market\":\"yyb_A\"}"));
        main.get().findViewById(R.id.rl_video_tab).performClick();
        assertTrue(tracked().contains("track BottomTab_Video {}"));
        // No identify call is made while signed out.
        assertTrue(tracked().stream().noneMatch(l -> l.startsWith("identify")));

        login("wechat", "wx_xiaoming");
        // Resuming after sign-in identifies the user with id 1 and name 小明.
        main.pause().resume();
        assertTrue(tracked().toString(), tracked().stream().anyMatch(l -> l.startsWith("identify 1 ") && l.contains("小明")));
        // Flush happens only when the screen is destroyed.
        assertFalse(tracked().contains("flush"));
        main.pause().stop().destroy();
        assertTrue(tracked().contains("flush"));
    }

    @Test
    public void weChatCallbackActivityIsDeclaredAndStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName callback = new ComponentName(app, WXEntryActivity.class);
        // GET_META_DATA only sets what the returned info includes; the check is that the activity
        // is exported.
        assertTrue(app.getPackageManager().getActivityInfo(callback, PackageManager.GET_META_DATA).exported);
        Intent intent = new Intent().setComponent(callback);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // The callback activity finishes right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }
}
