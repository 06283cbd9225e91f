/*
 * Tests the Message tab's two pages, state 1 for unread and state 2 for read, against the test
 * server's messages. Its static helpers are also used by MessageForwardTest. page finds a page's
 * view by the MESSAGE_STATE argument among MessageFragment's children. rowViews and rows read the
 * shown children of that page's inner RecyclerView, and showPage and tap select a page by its
 * label before acting. The h1500dp screen lets every row be a laid-out child.
 */
package com.zalnolia.joy.fragment;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tiantian.joy.android.R;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Message tab's unread and read pages (a tall screen, so every row is in sight). */
@Config(qualifiers = "h1500dp")
public class MessageTabTest extends JoyTestCase {
    /**
     * Expected message texts; the tests check the order in which they appear.
     */
    static final String M1 = "小明赞了你的评论", M2 = "阿花回复了你：这猫成精了", M3 = "你关注的冷笑话版块有新内容",
            M4 = "段子手的新作品", M5 = "热门讨论：猫咪第一次见到黄瓜", M6 = "趣图频道上新啦", M7 = "欢迎来到笑一笑";

    @Test
    public void pagesShowTheDevicesUnreadAndReadMessages() {
        MainActivity main = openMessages();
        // The 未读 page label appears exactly once.
        assertEquals(1, texts(main.getWindow().getDecorView(), "未读").size());
        waitFor("unread page", () -> rows(main, 1).equals(Arrays.asList(M1, M2, M3, M4, M7)));
        showPage(main, 2);
        waitFor("read page", () -> rows(main, 2).equals(Arrays.asList(M5, M6)));
        // Each list reached its end, so the next page was asked for from the last one's cursor.
        idle(500);
        // The extra page requests added no rows to either list.
        assertEquals(Arrays.asList(M1, M2, M3, M4, M7), rows(main, 1));
        assertEquals(Arrays.asList(M5, M6), rows(main, 2));
    }

    @Test
    public void userWithNothingReadSeesNoDataOnReadPage() {
        // This account has read nothing, so all seven messages are unread.
        login("qq", "qq_ahua");
        MainActivity main = openMessages();
        waitFor("unread page", () -> rows(main, 1).equals(Arrays.asList(M1, M2, M3, M4, M5, M6, M7)));
        showPage(main, 2);
        View state = page(main, 2).findViewById(R.id.iv_load_state);
        // The state view is a Fresco SimpleDraweeView; the string form of its controller is
        // checked for "/" plus the resource id of the load_no_data image.
        waitFor("no-data view", () -> state.isShown()
                && String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) state).getController())
                .contains("/" + R.mipmap.load_no_data));
        assertEquals(0, rows(main, 2).size());
    }

    @Test
    public void failedLoadShowsFailedViewAndToasts() throws Exception {
        MainActivity main = startMain();
        // Going offline before opening the tab makes the first load itself fail.
        HomeFeedTest.offline();
        try {
            main.findViewById(R.id.rl_message_tab).performClick();
            waitFor("failure toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            View state = page(main, 1).findViewById(R.id.iv_load_state);
            waitFor("failed view", () -> state.isShown() && String.valueOf(
                    ((com.facebook.drawee.view.SimpleDraweeView) state).getController()).contains("/" + R.mipmap.load_failed));
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }
    }

    @Test
    @Config(qualifiers = "h250dp") // the messages don't all fit: the end is reached by scrolling
    public void failedLoadMoreToastsAndTheNextScrollAsksAgain() throws Exception {
        MainActivity main = openMessages();
        // Both the failed load-more and the retry are captured through this URL filter.
        List<String> loads = HomeFeedTest.requests("/v1/message?");
        waitFor("unread page", () -> rows(main, 1).size() > 0);
        // MyRecyclerView wraps the RecyclerView that actually holds the rows.
        RecyclerView list = ((MyRecyclerView) page(main, 1)).getContentView();
        HomeFeedTest.offline();
        try {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor("failure toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }
        list.scrollToPosition(0);
        idle(50);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two unread-page requests carrying a cursor: the failed load-more and the retry.
        // "state=1&" excludes the read page's requests.
        waitFor("load-more asked again", () -> loads.stream().filter(u -> u.contains("state=1&") && u.contains("cursor=")).count() == 2);
    }

    static MainActivity openMessages() {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_message_tab).performClick();
        // Both pages must exist before any helper can use page.
        waitFor("message pages", () -> page(main, 1) != null && page(main, 2) != null);
        return main;
    }

    static void showPage(MainActivity main, int state) {
        // State 1 selects the 未读 label, any other value 已读; the 100 ms idle lets the switch
        // settle.
        texts(main.getWindow().getDecorView(), state == 1 ? "未读" : "已读").get(0).performClick();
        idle(100);
    }

    /** The shown rows of the page of this state, top to bottom. */
    static List<String> rows(MainActivity main, int state) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(main, state)) out.add(((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
        return out;
    }

    static List<View> rowViews(MainActivity main, int state) {
        List<View> out = new ArrayList<>();
        RecyclerView list = ((MyRecyclerView) page(main, state)).getContentView();
        // Only attached, shown children count, so rows that are scrolled out of view are not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).isShown()) out.add(list.getChildAt(i));
        return out;
    }

    static void tap(MainActivity main, int state, String text) {
        showPage(main, state);
        for (View row : rowViews(main, state)) {
            // Every shown row with that text is clicked, not only the first.
            if (text.equals(((TextView) row.findViewById(R.id.tv_message_content)).getText().toString())) row.performClick();
        }
    }

    static View page(MainActivity main, int state) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A top-level fragment other than MessageFragment contributes an empty list.
            for (Fragment p : f instanceof MessageFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (p.getArguments().getInt(MessagePageFragment.MESSAGE_STATE) == state) return p.getView();
            }
        }
        // Null until the Message tab has created this page.
        return null;
    }
}
