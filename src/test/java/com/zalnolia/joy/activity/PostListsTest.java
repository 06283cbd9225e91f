/*
 * Opens the section, category and user post lists, and the Me tab entries that lead to them,
 * against the test server. Each screen is started through its own start method and built from the
 * intent that start method recorded. Rows are read back as text by posts, which sees only attached
 * children, so the class runs on a screen 2000 dp tall to keep more rows laid out. Load-more is
 * triggered by scrolling to the end, refresh by a synthetic pull gesture, and failures by pointing
 * joy.server at an address where nothing answers. The static helpers are public because other
 * tests reuse them.
 */
package com.zalnolia.joy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.fragment.HomeFeedTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Section posts, category posts, user posts and the Me tab's entries to them. */
@Config(qualifiers = "h2000dp")
public class PostListsTest extends JoyTestCase {

    /**
     * Consumes one recorded start and checks its target class before building the screen from that
     * intent.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(View v, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    public static String icon(View v, int id) {
        String c = String.valueOf(((SimpleDraweeView) v.findViewById(id)).getController());
        // Keeps the file name between "/img/" and ".png" in the controller's text, so
        // ".../img/u1.png" gives "u1"; (?s) lets the match cross line breaks, and text without
        // such a uri is returned unchanged.
        return c.replaceAll("(?s).*uri=[^,]*/img/([^,/]*)\\.png.*", "$1");
    }

    /** Whether the list under root shows the load-failed picture. */
    public static boolean failed(View root) {
        View state = root.findViewById(R.id.iv_load_state);
        // The resource id is matched between "/" and ",", so an id whose digits merely begin with
        // it does not count as a failure picture.
        return state.isShown() && String.valueOf(((SimpleDraweeView) state).getController()).contains("/" + R.mipmap.load_failed + ",");
    }

    public static RecyclerView list(Activity a) {
        // rv_post is the refresh wrapper; rv_content is the RecyclerView inside it.
        return a.findViewById(R.id.rv_post).findViewById(R.id.rv_content);
    }

    /** The shown post rows, each by its text, or "user/section" when it has none. */
    public static List<String> posts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            // Rows without a user name, such as the section header, are skipped.
            if (r.findViewById(R.id.tv_user_name) == null) continue;
            // The two row layouts name their text view differently, so whichever exists is used.
            TextView t = r.findViewById(R.id.tv_post_content) != null ? r.findViewById(R.id.tv_post_content) : r.findViewById(R.id.tv_post_desc);
            // A post with its text hidden is labelled by user and section instead, for example
            // "user/section".
            out.add(t.isShown() ? String.valueOf(t.getText()) : text(r, R.id.tv_user_name) + "/" + text(r, R.id.tv_tag_name));
        }
        return out;
    }

    public static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.tv_title);
    }

    /** Pulls the list down by 500 px, as a finger does. */
    public static void pull(View frame) {
        // Every event shares one timestamp; the finger goes down at y 100, moves in 50 px steps
        // and lifts at 600, a 500 px pull.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void sectionScreenShowsHeaderPostsTitleAndRefreshes() throws Exception {
        Activity main = startMain();
        SectionPostsActivity.startActivityForSection(main, 2);
        SectionPostsActivity a = follow(main, SectionPostsActivity.class);
        // The title stays empty until the section has loaded.
        assertEquals("", title(a));
        RecyclerView rv = list(a);
        waitFor("section posts", () -> posts(rv).size() == 5);
        assertEquals("萌宠", title(a));
        assertEquals(Arrays.asList("我家猫又在思考猫生", "小明/萌宠", "狗子：我没拆家，是家自己散的", "一张图看懂我的体重变化",
                "狗子学会了开门"), posts(rv));
        // The section header is the first child, ahead of the posts.
        View header = rv.getChildAt(0);
        // Joins the description, subscriber count, post count, button text and icon name into one
        // string to compare.
        assertEquals("猫猫狗狗的日常 860 6 订阅 s2", text(header, R.id.tv_section_desc) + " " + text(header, R.id.tv_section_subscribe_count)
                + " " + text(header, R.id.tv_section_post_count) + " " + text(header, R.id.btn_subscribe) + " " + icon(header, R.id.iv_section_icon));

        // Subscribes through the server directly, so only a refresh can show the count rising from
        // 860 to 861.
        call("POST", "/api/v1/users/2/sections/2", "token-2");
        pull(a.findViewById(R.id.fl_refresh));
        waitFor("refreshed header", () -> "861".equals(text(rv.getChildAt(0), R.id.tv_section_subscribe_count)));
        // Scrolling to the end loads one more row, taking the count to 7.
        rv.scrollToPosition(6);
        idle(500);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("段子手/萌宠", posts(rv).get(posts(rv).size() - 1));
    }

    @Test
    public void categoryScreenShowsItsPostsTitledFromTheIntentAndLoadsMore() {
        Activity main = startMain();
        // The title is passed in the intent, so it shows before any data loads.
        CategoryPostsActivity.startActivityForCategory(main, 13, "每日趣图");
        CategoryPostsActivity a = follow(main, CategoryPostsActivity.class);
        assertEquals("每日趣图", title(a));
        RecyclerView rv = list(a);
        waitFor("category posts", () -> posts(rv).size() > 0);
        assertEquals(Arrays.asList("深夜的一碗面，治愈一切不开心", "我家猫又在思考猫生"), posts(rv).subList(0, 2));
        waitFor("second page", () -> {
            // Scrolls on every poll, because load-more starts only when the end comes into view.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            List<String> p = posts(rv);
            return rv.getAdapter().getItemCount() == 12 && p.get(p.size() - 1).equals("早上的我 vs 晚上的我");
        });
        // Scrolling past the end again must not fetch another page or toast; the count stays 12.
        rv.scrollBy(0, 100);
        idle(1000);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("每日趣图", title(a));
    }

    @Test
    public void userScreenShowsEachOfTheSixLists() {
        Activity main = startMain();
        List<String> requests = HomeFeedTest.requests("/api/v1/users/");
        // Each case holds a user id, a list type, and then the leading rows expected in order.
        Object[][] cases = {
                {1, UserPostsActivity.USER_PUBLISHED, "深夜的一碗面，治愈一切不开心", "小明/萌宠"},
                {1, UserPostsActivity.USER_LIKED, "老师问：你为什么上课睡觉？我说：因为梦里有你。", "我家猫又在思考猫生"},
                {1, UserPostsActivity.USER_FAVORITE, "同事问我周末干嘛了，我说在家思考人生，其实是躺了两天。", "当你以为今天是周五"},
                {1, UserPostsActivity.USER_SHARED, "这个表情包送给周一的你"},
                {2, UserPostsActivity.USER_COMMENTED, "小明/萌宠", "老师问：你为什么上课睡觉？我说：因为梦里有你。", "我家猫又在思考猫生"},
                {1, UserPostsActivity.USER_VIEWED, "小明/萌宠", "我妈说我是捡来的，我不信，直到我看见了垃圾桶上的说明书。"}};
        for (Object[] c : cases) {
            UserPostsActivity.startActivityForUser(main, (int) c[0], (int) c[1]);
            UserPostsActivity a = follow(main, UserPostsActivity.class);
            RecyclerView rv = list(a);
            List<String> want = new ArrayList<>();
            // Expected rows start at index 2, after the user id and the list type.
            for (int i = 2; i < c.length; i++) want.add((String) c[i]);
            waitFor("user posts " + c[1], () -> posts(rv).size() >= want.size());
            assertEquals(want, posts(rv).subList(0, want.size()));
            assertEquals(c[0].equals(1) ? "小明" : "阿花", title(a));
            // The first child is the user header, whose icon shows which user was loaded.
            assertEquals(c[0].equals(1) ? "u1" : "u2", icon(rv.getChildAt(0), R.id.iv_user_icon));
        }
        // At least one request per case was seen, and every entry starts with the same users API
        // prefix.
        assertTrue(requests.size() >= 6);
        assertTrue(requests.toString(), requests.stream().allMatch(u -> u.startsWith("https://api.example/api/v1/users/")));
    }

    static long latest(String list) {
        try {
            // Newest entry of user 4's list of that kind; any failure, an empty list included,
            // gives 0, so waitFor simply polls again.
            return call("GET", "/api/v1/users/4/posts/" + list, null).getJSONArray("data").optJSONObject(0).getLong("id");
        } catch (Exception e) {
            return 0;
        }
    }

    @Test
    public void meTabOpensTheUsersListsAndTheyShowWhatTheUserDid() {
        // Logs in as the account that the intents below expect as user 4.
        login("weibo", "wb_duanzi");
        Activity main = startMain();
        waitFor("home feed", () -> main.findViewById(R.id.rv_post) != null && posts(list(main)).size() > 0);
        View row = list(main).getChildAt(0);
        assertEquals("深夜的一碗面，治愈一切不开心", posts(list(main)).get(0));
        // Opening the comments from the first home row, which is post 125, and publishing there
        // adds it to the user's commented list.
        row.findViewById(R.id.ll_comment_area).performClick();
        PostActivity post = follow(main, PostActivity.class);
        RecyclerView detail = post.findViewById(R.id.rv_comment).findViewById(R.id.rv_content);
        waitFor("post detail", () -> posts(detail).size() > 0);
        ((EditText) post.findViewById(R.id.et_comment)).setText("想吃");
        post.findViewById(R.id.tv_send).performClick();
        // Like, share and a picture click each add post 125 to another of the user's lists on the
        // server.
        row.findViewById(R.id.ll_like_area).performClick();
        row.findViewById(R.id.ll_share_area).performClick();
        row.findViewById(R.id.iv_post_picture).performClick();
        // All four lists must show post 125 first before the Me tab entries are checked.
        waitFor("actions on the server", () -> latest("comment") == 125 && latest("like") == 125
                && latest("share") == 125 && latest("view") == 125);
        while (shadowOf(main).getNextStartedActivity() != null) ;

        // The started activities were drained just before, so each follow below sees only the
        // intent from the entry clicked.
        main.findViewById(R.id.rl_me_tab).performClick();
        waitFor("Me tab", () -> main.findViewById(R.id.rl_me_view) != null && main.findViewById(R.id.rl_me_view).isShown());
        // Each pair is a Me tab entry and the list type its intent must carry.
        int[][] entries = {{R.id.rl_me_like, 1}, {R.id.rl_me_comment, 4}, {R.id.rl_me_share, 3}, {R.id.rl_me_view, 5}};
        for (int[] e : entries) {
            main.findViewById(e[0]).performClick();
            // Peeking leaves the intent in place for follow to consume.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(4, intent.getLongExtra(UserPostsActivity.USER_ID, 0));
            assertEquals(e[1], intent.getIntExtra(UserPostsActivity.USER_POST_TYPE, -1));
            UserPostsActivity a = follow(main, UserPostsActivity.class);
            waitFor("list " + e[1], () -> posts(list(a)).size() > 0);
            assertEquals("深夜的一碗面，治愈一切不开心", posts(list(a)).get(0));
            assertEquals("段子手", title(a));
        }
    }

    @Test
    public void failedLoadsShowAToastAndAPullLoadsAgain() {
        Activity main = startMain();
        // User 99 does not exist, so the server's error message is toasted and the title stays
        // empty.
        UserPostsActivity.startActivityForUser(main, 99, UserPostsActivity.USER_PUBLISHED);
        UserPostsActivity missing = follow(main, UserPostsActivity.class);
        waitFor("server error", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", title(missing));

        // Nothing answers at this address, so user 2's list fails to load.
        System.setProperty("joy.server", "http://127.0.0.1:9");
        UserPostsActivity.startActivityForUser(main, 2, UserPostsActivity.USER_PUBLISHED);
        UserPostsActivity a = follow(main, UserPostsActivity.class);
        waitFor("failed view", () -> failed(a.findViewById(R.id.rv_post)));
        assertEquals(a.getString(R.string.msg_net_failed), ShadowToast.getTextOfLatestToast());
        System.setProperty("joy.server", server.baseUrl());
        // With the server restored, a pull loads the list again, clears the failure picture and
        // fills in the title.
        pull(a.findViewById(R.id.fl_refresh));
        waitFor("posts after pull", () -> posts(list(a)).size() == 4);
        assertEquals("同事问我周末干嘛了，我说在家思考人生，其实是躺了两天。", posts(list(a)).get(0));
        assertEquals(View.GONE, a.findViewById(R.id.iv_load_state).getVisibility());
        assertEquals("阿花", title(a));
    }
}
