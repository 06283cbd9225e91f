/*
 * Robolectric tests drive MainActivity through the Home and Video category feeds against the test
 * server, and give other test classes static helpers. list finds a category's RecyclerView by the
 * pager's fragment tag in the visible tab. feed polls it until enough posts arrive, count reads
 * its adapter size, and scrollToEnd and pull trigger load-more and pull-to-refresh. offline
 * changes the process-wide joy.server property, and every caller here resets it to
 * server.baseUrl() in a finally block. requests adds a listener to the shared Volley queue and
 * returns the list that listener fills.
 */
package com.zalnolia.joy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.tiantian.joy.android.R;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.manager.VolleyManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Home and Video feeds, categories as tabs and pages of posts. */
public class HomeFeedTest extends JoyTestCase {

    /** The list of a category's page in the shown tab (tagged by the pager adapter with the category id). */
    public static RecyclerView list(MainActivity main, long categoryId) {
        // Only a visible top-level fragment is searched, so a page left in a hidden tab is
        // skipped. The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<item id>"
        // form, with the category id as the item id.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            Fragment page = tab.isVisible() ? tab.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_home_page + ":" + categoryId) : null;
            // A page whose view is not created yet is passed over; when no tab has one the method
            // returns null, which count reads as 0.
            if (page != null && page.getView() != null) return page.getView().findViewById(R.id.rv_content);
        }
        return null;
    }

    /** Waits until the category's page holds at least size posts. */
    public static RecyclerView feed(MainActivity main, long categoryId, int size) {
        // The list is looked up again on every poll and once more after the wait, because the page
        // may not exist when polling starts.
        waitFor("page " + categoryId, () -> count(list(main, categoryId)) >= size);
        return list(main, categoryId);
    }

    public static int count(RecyclerView rv) {
        // A missing list or adapter counts as 0, so callers can poll before the page has been
        // built.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static void scrollToEnd(RecyclerView rv) {
        // Bringing the last item into view is what starts a load-more; the 300 ms idle gives that
        // load time to begin before the caller checks.
        rv.scrollToPosition(count(rv) - 1);
        idle(300);
    }

    /** Pulls the list down by its height and lets go. */
    public static void pull(RecyclerView rv) {
        // A pull only refreshes from the top, so the list is first scrolled to position 0.
        rv.scrollToPosition(0);
        idle(50);
        // The touch events go to the list's parent frame rather than to the list itself.
        View frame = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        // Down at y 5, a move to 60, a move to the full frame height, then up there, all at the
        // horizontal middle. The pull therefore spans nearly the frame's height.
        int[] ys = {5, 60, frame.getHeight(), frame.getHeight()};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Event times step by 10 ms (t, t+10, t+20, t+30) so the gesture reads as one continuous
        // drag.
        for (int i = 0; i < 4; i++) frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
    }

    /** Points joy.server at a closed loopback port; the caller restores server.baseUrl(). */
    public static void offline() throws Exception {
        // Port 0 binds a free port; once it is closed, connections to it are most likely refused
        // at once, so requests fail quickly instead of hanging.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("joy.server", "http://127.0.0.1:" + closed.getLocalPort());
    }

    static long loadMores(long categoryId) {
        // Counts tracked List_LoadMore events for one category. For id 11 the match is on
        // "ListValue":"11" with its closing quote, so an id such as 110 is not counted.
        return tracked().stream().filter(l -> l.startsWith("track List_LoadMore") && l.contains("\"ListValue\":\"" + categoryId + "\"")).count();
    }

    public static String tabs(View root) {
        // The strip's first child holds one TextView per tab; their texts are joined with single
        // spaces, giving for example "推荐 段子 趣图".
        ViewGroup strip = (ViewGroup) ((ViewGroup) root.findViewById(R.id.category_strip)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) s.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
        return s.toString().trim();
    }

    /** The URLs of the requests the app sends from now on whose URL holds part. */
    public static List<String> requests(String part) {
        // Synchronized because the listener may add from Volley's threads while the test thread
        // reads the list.
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        VolleyManager.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            // A URL is recorded when its request is queued, whether or not it later succeeds.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getUrl().contains(part)) urls.add(r.getUrl());
        });
        return urls;
    }

    @Test
    public void homeShowsCategoryTabsAndPagesWithRefreshAndLoadMore() {
        MainActivity main = startMain();
        // Only requests queued after this line are recorded; the test reads just the last one, the
        // refresh.
        List<String> pages = requests("/categories/11/posts");
        View home = main.findViewById(R.id.main_container);
        waitFor("tabs", () -> tabs(home).equals("推荐 段子 趣图"));
        RecyclerView rv = feed(main, 11, 10);
        assertEquals(10, count(rv));
        assertEquals(1, texts(rv, "深夜的一碗面，治愈一切不开心").size());

        scrollToEnd(rv);
        // The second page adds 9 posts to the first 10, making 19.
        waitFor("second page", () -> count(rv) == 19);
        // The third page answers 200001: load-more ends without a toast and asks no more.
        scrollToEnd(rv);
        // Snapshot taken after the scroll that reached the third page; the next scroll must add no
        // further load-more event.
        long asked = loadMores(11);
        scrollToEnd(rv);
        assertEquals(asked, loadMores(11));
        assertEquals(19, count(rv));
        assertNull(ShadowToast.getLatestToast());

        pull(rv);
        waitFor("refresh replaces the list", () -> count(rv) == 10);
        String refresh = pages.get(pages.size() - 1);
        // A refresh starts over from page 1 without a cursor. The trailing "&" keeps "page=10&"
        // from matching.
        assertTrue(refresh, refresh.contains("page=1&") && !refresh.contains("cursor="));
        scrollToEnd(rv);
        // Load-more works again after the refresh, so the refresh clears the earlier end of the
        // list.
        waitFor("load-more again after the refresh", () -> count(rv) == 19);

        texts(home, "趣图").get(0).performClick();
        // 趣图 is the third tab, pager item 2, and its page shows category 13.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_home_page)).getCurrentItem());
        assertTrue(texts(home, "趣图").get(0).isSelected());
        waitFor("page 13", () -> count(list(main, 13)) == 10);
    }

    @Test
    public void failedLoadMoreToastsAndTheNextScrollAsksAgain() throws Exception {
        MainActivity main = startMain();
        RecyclerView rv = feed(main, 11, 10);
        // Goes offline only after the first page has loaded, so that only the load-more fails.
        offline();
        try {
            scrollToEnd(rv);
            waitFor("failure toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }
        // Scrolling back to the top first makes the next scroll reach the end anew, which is what
        // asks again.
        rv.scrollToPosition(0);
        idle(50);
        scrollToEnd(rv);
        waitFor("second page", () -> count(rv) == 19);
        // Two events are counted: the failed load-more and the retry.
        assertEquals(2, loadMores(11));
    }

    @Test
    public void videoShowsItsCollectionsCategories() {
        MainActivity main = startMain();
        View root = main.findViewById(R.id.main_container);
        waitFor("home tabs", () -> tabs(root).startsWith("推荐"));
        main.findViewById(R.id.rl_video_tab).performClick();
        waitFor("video tabs", () -> texts(root, "搞笑").size() == 1 && texts(root, "萌宠").size() == 1);
        // The Home tab's 推荐 category is gone once the Video tab shows its own categories.
        assertEquals(0, texts(root, "推荐").size());
        RecyclerView rv = feed(main, 21, 3);
        assertEquals(1, texts(rv, "这个魔术我看了十遍").size());
        scrollToEnd(rv); // page 2 answers 200001
        // The first scroll asks once; the empty answer adds nothing and shows no toast.
        assertEquals(1, loadMores(21));
        idle(300);
        assertEquals(3, count(rv));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void nextStartShowsCachedCategoriesAndAFailedPageWithoutNetwork() throws Exception {
        MainActivity first = startMain();
        View root1 = first.findViewById(R.id.main_container);
        waitFor("home tabs", () -> tabs(root1).equals("推荐 段子 趣图"));
        first.findViewById(R.id.rl_video_tab).performClick();
        waitFor("video tabs", () -> texts(root1, "搞笑").size() == 1);

        first.finish();
        resetProcessState(); // a new process: the config comes from its stored copy, the categories from the DB
        offline();
        try {
            MainActivity main = startMain();
            View root = main.findViewById(R.id.main_container);
            // The tabs are read at once, with no wait, because they come from stored data and not
            // from the network.
            assertEquals("推荐 段子 趣图", tabs(root));
            waitFor("failure toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            RecyclerView rv = list(main, 11);
            // The load-state image sits in the list's grandparent, beside the list.
            waitFor("failed view", () -> ((View) rv.getParent().getParent()).findViewById(R.id.iv_load_state).isShown());
            assertEquals(0, count(rv));
            // Video's categories also come back without network after the restart.
            main.findViewById(R.id.rl_video_tab).performClick();
            idle(100);
            assertEquals(1, texts(root, "搞笑").size());
            assertEquals(1, texts(root, "萌宠").size());
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }
    }
}
