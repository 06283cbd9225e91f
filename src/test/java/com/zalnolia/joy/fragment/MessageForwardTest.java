/*
 * Tests that tapping a message row starts the activity its forward target names, reusing the page
 * and row helpers of MessageTabTest. The tall h1500dp screen keeps every row laid out, so those
 * helpers can find them. Forward requests are observed through HomeFeedTest.requests. The failure
 * test points joy.server at a socket that never answers and restores it in a finally block.
 */
package com.zalnolia.joy.fragment;

import static com.zalnolia.joy.fragment.MessageTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.CategoryPostsActivity;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.activity.PostActivity;
import com.zalnolia.joy.activity.SectionPostsActivity;
import com.zalnolia.joy.activity.UserPostsActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A message tap opens what the message leads to; an unread one moves to the read page. */
@Config(qualifiers = "h1500dp")
public class MessageForwardTest extends JoyTestCase {

    @Test
    public void unreadTapOpensPostAndMovesMessageToReadPage() {
        MainActivity main = openMessages();
        waitFor("unread page", () -> rows(main, 1).contains(M1));
        tap(main, 1, M1);
        Intent post = next(main, PostActivity.class);
        // The default 0 makes a missing extra fail the check.
        assertEquals(101, post.getLongExtra(PostActivity.POST_ID, 0));
        // M2 showing without M1 shows the unread list was reloaded after the tap.
        waitFor("m1 left the unread page", () -> rows(main, 1).contains(M2) && !rows(main, 1).contains(M1));
        showPage(main, 2);
        // The read page now holds M1 beside M5 and M6, which were already read.
        waitFor("m1 on the read page", () -> rows(main, 2).containsAll(Arrays.asList(M1, M5, M6)));
    }

    @Test
    public void forwardKeysOpenSectionUserPostAndCategory() {
        MainActivity main = openMessages();
        List<String> forwards = HomeFeedTest.requests("/v1/forward");
        waitFor("unread page", () -> rows(main, 1).contains(M3));
        tap(main, 1, M3);
        assertEquals(1, next(main, SectionPostsActivity.class).getLongExtra(SectionPostsActivity.SECTION_ID, 0));
        tap(main, 1, M4);
        Intent user = next(main, UserPostsActivity.class);
        assertEquals(4, user.getLongExtra(UserPostsActivity.USER_ID, 0));
        // The default of -1 makes an absent type extra fail the check rather than pass as 0.
        assertEquals(0, user.getIntExtra(UserPostsActivity.USER_POST_TYPE, -1));
        waitFor("read page", () -> rows(main, 2).contains(M5));
        tap(main, 2, M5);
        assertEquals(118, next(main, PostActivity.class).getLongExtra(PostActivity.POST_ID, 0));
        tap(main, 2, M6);
        Intent category = next(main, CategoryPostsActivity.class);
        assertEquals(13, category.getLongExtra(CategoryPostsActivity.CATEGORY_ID, 0));
        assertEquals("趣图", category.getStringExtra(CategoryPostsActivity.CATEGORY_NAME));
        // One forward request per tap, four taps in all.
        assertEquals(4, forwards.size());
        assertTrue(forwards.stream().allMatch(u -> u.startsWith("https://messages.service.example/v1/forward?")));
    }

    @Test
    public void forwardShowsLoadingThenToastsFailure() throws Exception {
        MainActivity main = openMessages();
        showPage(main, 2);
        waitFor("read page", () -> rows(main, 2).contains(M6));
        // A server that takes the connection and never answers, then goes away.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("joy.server", "http://127.0.0.1:" + silent.getLocalPort());
        Dialog loading;
        try {
            tap(main, 2, M6);
            // Gives the loading dialog time to show.
            idle(700);
            loading = ShadowDialog.getLatestDialog();
            assertNotNull("loading dialog", loading);
            assertTrue(loading.isShowing());
            assertEquals(1, texts(loading.getWindow().getDecorView(), "正在打开…").size());
            // Closing the socket drops the waiting connection, so the request fails and the
            // failure toast follows.
            silent.close();
            waitFor("failure toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Closing an already closed ServerSocket has no effect, so this is harmless after the
            // close above.
            silent.close();
            System.setProperty("joy.server", server.baseUrl());
        }
        assertFalse(loading.isShowing());
        // No activity is started once the forward fails.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The next activity the main screen starts, which must be of the given class. */
    static Intent next(MainActivity main, Class<?> type) {
        // A one-element array lets the lambda store the intent it polls.
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so successive calls yield
        // successive starts.
        waitFor("start of " + type.getSimpleName(), () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
