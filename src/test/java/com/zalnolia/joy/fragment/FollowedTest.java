/*
 * Opens the Followed tab under Robolectric against the test server and checks its section list and
 * the subscribe buttons, both in the list and in a section's header. rows flattens the laid-out
 * rows to strings and header reads the sticky header for a position, so lists compare as text.
 * subscribed reads a user's subscribed section ids from the server to confirm each change. Helpers
 * shared with PostListsTest and HomeFeedTest do the pulling, following started screens and going
 * offline. A tall screen qualifier keeps every row laid out, except in the test that sets a short
 * one to reach the end by scrolling.
 */
package com.zalnolia.joy.fragment;

import static com.zalnolia.joy.activity.PostListsTest.failed;
import static com.zalnolia.joy.activity.PostListsTest.follow;
import static com.zalnolia.joy.activity.PostListsTest.icon;
import static com.zalnolia.joy.activity.PostListsTest.list;
import static com.zalnolia.joy.activity.PostListsTest.posts;
import static com.zalnolia.joy.activity.PostListsTest.pull;
import static com.zalnolia.joy.activity.PostListsTest.text;
import static com.zalnolia.joy.activity.PostListsTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.tiantian.joy.android.R;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.LoginCenterActivity;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.activity.SectionPostsActivity;
import com.zalnolia.joy.manager.VolleyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Followed tab, and subscribing from the list and from the section header. */
@Config(qualifiers = "h2000dp")
public class FollowedTest extends JoyTestCase {

    /** Each shown row as "title desc subscribers posts button icon", the rows that start a header marked "#". */
    static List<String> rows(RecyclerView rv) {
        // Only rows laid out as children are read, which is why the class asks for a 2000dp tall
        // screen. A positive top decoration height means a header is drawn above the row.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            out.add((rv.getLayoutManager().getTopDecorationHeight(r) > 0 ? "# " : "") + text(r, R.id.tv_section_title)
                    + " " + text(r, R.id.tv_section_desc) + " " + text(r, R.id.tv_section_subscribe_count)
                    + " " + text(r, R.id.tv_section_post_count) + " " + text(r, R.id.btn_subscribe) + " " + icon(r, R.id.iv_section_icon));
        }
        return out;
    }

    static String header(RecyclerView rv, int position) {
        // The sticky header decoration is taken as the first item decoration, and the header for a
        // position comes from it, not from the laid-out views.
        View h = ((StickyRecyclerHeadersDecoration) rv.getItemDecorationAt(0)).getHeaderView(rv, position);
        return text(h, R.id.tv_title);
    }

    static RecyclerView openFollowed(MainActivity main, int rows) {
        main.findViewById(R.id.rl_followed_tab).performClick();
        waitFor("Followed tab", () -> main.findViewById(R.id.rv_section) != null);
        RecyclerView rv = main.findViewById(R.id.rv_section).findViewById(R.id.rv_content);
        // The wait ends only when exactly rows children are laid out, so the expected count also
        // serves as the reload check.
        waitFor(rows + " sections", () -> rv.getChildCount() == rows);
        return rv;
    }

    static List<Long> subscribed(long userId) throws Exception {
        // The ids come in the server's order, which the list asserts in the tests rely on.
        JSONArray a = call("GET", "/api/v1/sections?user_id=" + userId, null).getJSONArray("subscribed");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) ids.add(a.getJSONObject(i).getLong("id"));
        return ids;
    }

    @Test
    public void listsSubscribedThenAllReloadsAfterLoginAndOpensSection() {
        MainActivity main = startMain();
        RecyclerView rv = openFollowed(main, 6);
        // Logged out, all six sections show once under a single header, with each button reading
        // 订阅.
        assertEquals("# 冷笑话 冷到发抖的笑话 1200 3 订阅 s1", rows(rv).get(0));
        assertEquals("全部版块", header(rv, 0));

        main.findViewById(R.id.rl_me_tab).performClick();
        login("wechat", "wx_xiaoming");
        // After login the tab reloads to 8 rows: the two subscribed sections under their own
        // header, then all six again with those two marked 已订阅.
        openFollowed(main, 8);
        assertEquals(Arrays.asList(
                "# 冷笑话 冷到发抖的笑话 1200 3 已订阅 s1",
                "萌宠 猫猫狗狗的日常 860 6 已订阅 s2",
                "# 冷笑话 冷到发抖的笑话 1200 3 已订阅 s1",
                "萌宠 猫猫狗狗的日常 860 6 已订阅 s2",
                "沙雕日常 生活处处是段子 530 7 订阅 s3",
                "影视段子 台词里的笑点 310 4 订阅 s4",
                "神吐槽 一句话笑出声 270 3 订阅 s5",
                "美食 吃货的快乐 150 2 订阅 s6"), rows(rv));
        // Positions 1 and 2 lie on either side of a header boundary, so each gets a different
        // title.
        assertEquals("已订阅", header(rv, 1));
        assertEquals("全部版块", header(rv, 2));

        // Child 5 is the 影视段子 row, which is section 4.
        rv.getChildAt(5).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SectionPostsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getLongExtra(SectionPostsActivity.SECTION_ID, 0));
    }

    @Test
    public void subscribeButtonChangesTheServerAndTheListReloads() throws Exception {
        login("qq", "qq_ahua");
        MainActivity main = startMain();
        // This user, id 2 on the server, starts with one subscribed section, so 1 + 6 = 7 rows.
        RecyclerView rv = openFollowed(main, 7);
        // Child 4 is section 4 in the all-sections part. Subscribing adds a row, 8 in all, and its
        // count goes from 310 to 311 in both places.
        rv.getChildAt(4).findViewById(R.id.btn_subscribe).performClick();
        waitFor("subscribed list reloaded", () -> rv.getChildCount() == 8);
        assertEquals(Arrays.asList(3L, 4L), subscribed(2));
        assertEquals("影视段子 台词里的笑点 311 4 已订阅 s4", rows(rv).get(1));
        assertEquals("影视段子 台词里的笑点 311 4 已订阅 s4", rows(rv).get(5));

        // Child 1 is now section 4 in the subscribed group; unsubscribing returns the list to 7
        // rows and the count to 310.
        rv.getChildAt(1).findViewById(R.id.btn_subscribe).performClick();
        waitFor("unsubscribed list reloaded", () -> rv.getChildCount() == 7);
        assertEquals(Arrays.asList(3L), subscribed(2));
        assertEquals("影视段子 台词里的笑点 310 4 订阅 s4", rows(rv).get(4));
    }

    @Test
    public void sectionHeaderButtonSubscribesAndRedrawsOnlyAfterSuccess() throws Exception {
        login("qq", "qq_ahua");
        MainActivity main = startMain();
        RecyclerView list = openFollowed(main, 7);
        // Child 5 opens section 5, 神吐槽, whose header row becomes the first child of the section's
        // list.
        list.getChildAt(5).performClick();
        SectionPostsActivity section = follow(main, SectionPostsActivity.class);
        RecyclerView rv = list(section);
        waitFor("section header", () -> "神吐槽".equals(title(section)));
        View header = rv.getChildAt(0);
        assertEquals("订阅", text(header, R.id.btn_subscribe));

        AtomicBoolean done = new AtomicBoolean();
        // The listener flags when the request for user 2 and section 5 finishes, since a failure
        // changes nothing on screen to wait for.
        VolleyManager.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("/users/2/sections/5")) done.set(true);
        });
        // The server address points to a loopback port for this click so the request fails;
        // afterwards the button must still read 订阅.
        System.setProperty("joy.server", "http://127.0.0.1:9");
        header.findViewById(R.id.btn_subscribe).performClick();
        waitFor("failed subscribe", done::get);
        System.setProperty("joy.server", server.baseUrl());
        assertEquals("订阅", text(header, R.id.btn_subscribe));

        header.findViewById(R.id.btn_subscribe).performClick();
        waitFor("subscribed", () -> "已订阅".equals(text(header, R.id.btn_subscribe)));
        assertEquals(Arrays.asList(3L, 5L), subscribed(2));
        // A pull reloads the section; its count rises from 270 to 271 and the button stays 已订阅.
        pull(section.findViewById(R.id.fl_refresh));
        waitFor("reloaded header", () -> "271".equals(text(rv.getChildAt(0), R.id.tv_section_subscribe_count)));
        assertEquals("已订阅", text(rv.getChildAt(0), R.id.btn_subscribe));
        rv.getChildAt(0).findViewById(R.id.btn_subscribe).performClick();
        waitFor("unsubscribed", () -> "订阅".equals(text(rv.getChildAt(0), R.id.btn_subscribe)));
        assertEquals(Arrays.asList(3L), subscribed(2));
    }

    @Test
    public void loggedOutBothButtonsOpenTheLoginCenter() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = openFollowed(main, 6);
        // Logged out, the list's subscribe button opens the login center instead of sending a
        // request.
        list.getChildAt(0).findViewById(R.id.btn_subscribe).performClick();
        follow(main, LoginCenterActivity.class);

        list.getChildAt(0).performClick();
        SectionPostsActivity section = follow(main, SectionPostsActivity.class);
        waitFor("section header", () -> "冷笑话".equals(title(section)));
        RecyclerView rv = list(section);
        rv.getChildAt(0).findViewById(R.id.btn_subscribe).performClick();
        assertEquals(LoginCenterActivity.class.getName(), shadowOf(section).getNextStartedActivity().getComponent().getClassName());
        // User 1's subscriptions stay 1 and 2, and the header button is unchanged.
        assertEquals(Arrays.asList(1L, 2L), subscribed(1));
        assertEquals("订阅", text(rv.getChildAt(0), R.id.btn_subscribe));
    }

    @Test
    @Config(qualifiers = "h300dp") // the sections don't all fit: the end is reached by scrolling
    public void failedLoadMoreToastsAndTheNextScrollAsksAgain() throws Exception {
        MainActivity main = startMain();
        // loads collects the requested section list URLs, which the check at the end reads.
        List<String> loads = HomeFeedTest.requests("/api/v1/sections?");
        main.findViewById(R.id.rl_followed_tab).performClick();
        waitFor("Followed tab", () -> main.findViewById(R.id.rv_section) != null);
        RecyclerView rv = main.findViewById(R.id.rv_section).findViewById(R.id.rv_content);
        waitFor("sections", () -> rv.getChildCount() > 0);
        HomeFeedTest.offline();
        try {
            // With requests failing, scrolling to the end asks for the next page, and its failure
            // shows the net-failed toast.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            waitFor("failure toast", () -> main.getString(R.string.msg_net_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }
        // Scrolling away and back to the end must send page=2 a second time, so a failed load-more
        // does not stop paging.
        rv.scrollToPosition(0);
        idle(50);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor("load-more asked again", () -> loads.stream().filter(u -> u.contains("page=2&")).count() == 2);
    }

    @Test
    public void failedLoadShowsAToastAndAPullLoadsAgain() {
        MainActivity main = startMain();
        // Waiting for the home feed first keeps the failing address away from its load, so only
        // the Followed tab's load fails.
        waitFor("home feed", () -> main.findViewById(R.id.rv_post) != null && !posts(list(main)).isEmpty());
        System.setProperty("joy.server", "http://127.0.0.1:9");
        main.findViewById(R.id.rl_followed_tab).performClick();
        waitFor("Followed tab", () -> main.findViewById(R.id.rv_section) != null);
        View followed = main.findViewById(R.id.rv_section);
        waitFor("failed view", () -> failed(followed));
        assertEquals(main.getString(R.string.msg_net_failed), ShadowToast.getTextOfLatestToast());
        System.setProperty("joy.server", server.baseUrl());
        // With the address restored, a pull reloads all six sections and hides the load-state
        // icon.
        pull(followed.findViewById(R.id.fl_refresh));
        RecyclerView rv = followed.findViewById(R.id.rv_content);
        waitFor("sections after pull", () -> rv.getChildCount() == 6);
        assertEquals(View.GONE, followed.findViewById(R.id.iv_load_state).getVisibility());
    }
}
