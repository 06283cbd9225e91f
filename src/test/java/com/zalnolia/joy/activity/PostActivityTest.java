/*
 * Drives the post detail screen against the test server: the post, its hot and latest comment
 * groups under sticky headers, and load-more; publishing a comment; liking and unliking; and
 * deleting through the comment model. Screens are opened through PostActivity's own start methods,
 * so the intent is the one the app builds. Each check waits on the main looper until the server's
 * answer shows in the list, then asks the server directly to confirm what it stored. Network
 * failures come from switching the joy.server property to an address where nothing answers, then
 * restoring it.
 */
package com.zalnolia.joy.activity;

import static com.zalnolia.joy.activity.PostListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tiantian.joy.android.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.data.enums.UserAction;
import com.zalnolia.joy.data.listener.CommentActionModelListener;
import com.zalnolia.joy.data.network.CommentActionModel;
import com.zalnolia.joy.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Post detail, publishing a comment, comment like and delete (posts 101, 102, 109, 118). */
public class PostActivityTest extends JoyTestCase {

    /** Opens the detail through its own entry point, as a post row does. */
    private static PostActivity open(long postId, boolean forComment) {
        // Any plain activity can launch the detail; only the intent it records is needed.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        if (forComment) PostActivity.startActivityForComment(launcher, postId);
        else PostActivity.startActivityForId(launcher, postId);
        // Takes the intent the start method fired, so its extras come from the app rather than
        // from the test.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(PostActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity a) {
        // The comment list is a wrapper view; assertions need the RecyclerView inside it.
        return ((MyRecyclerView) a.findViewById(R.id.rv_comment)).getContentView();
    }

    private static PostActivity loaded(PostActivity a, int rows) {
        // Waits for an exact adapter count, covering the post row plus both comment groups, not
        // just for any first row.
        waitFor(rows + " rows", () -> list(a).getAdapter().getItemCount() == rows);
        return a;
    }

    /** The row at an adapter position, scrolled into view. */
    private static View row(Activity a, int position) {
        // Off-screen positions have no view holder, so the row is scrolled in and the looper run
        // before it is looked up.
        list(a).scrollToPosition(position);
        idle(50);
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String header(Activity a, int position) {
        // Reads the header text that the first item decoration builds for that adapter position.
        StickyRecyclerHeadersDecoration d = (StickyRecyclerHeadersDecoration) list(a).getItemDecorationAt(0);
        return ((TextView) d.getHeaderView(list(a), position)).getText().toString();
    }

    private static JSONObject comments(long postId) throws Exception {
        // No token, so the server reports its public state.
        return call("GET", "/api/v1/posts/" + postId + "/comments", null);
    }

    private static void send(Activity a, String comment) {
        ((EditText) a.findViewById(R.id.et_comment)).setText(comment);
        // Clicking send runs the same path as the user tapping it, including login and empty-input
        // checks.
        a.findViewById(R.id.tv_send).performClick();
    }

    private static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Null when nothing was started, so a test can tell that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void detailShowsPostHotAndLatestCommentsWithStickyHeadersAndLoadsMore() {
        // Post 101 has 1 post row, 3 hot comments and a first page of 20 latest comments, 24 rows
        // in all.
        PostActivity a = loaded(open(101, false), 1 + 3 + 20);
        View top = a.getWindow().getDecorView();
        assertEquals(1, texts(top, "老师问：你为什么上课睡觉？我说：因为梦里有你。").size());
        // hot comments by like count, then the latest page newest first
        assertEquals("哈哈哈哈", text(row(a, 1), R.id.tv_comment_content));
        // Hot comments come right after the post row, so position 1 is the most liked one.
        assertEquals("12", text(row(a, 1), R.id.tv_like_count));
        assertEquals("已转发给朋友", text(row(a, 3), R.id.tv_comment_content));
        assertEquals("收藏了", text(row(a, 4), R.id.tv_comment_content));
        assertEquals("笑死我了", text(row(a, 23), R.id.tv_comment_content));
        // Position 1 falls in the hot group (3) and position 4, the first row after it, in the
        // latest group, whose header shows the total of 21 though only 20 are loaded.
        assertEquals("热门评论（3）", header(a, 1));
        assertEquals("最新评论（21）", header(a, 4));
        // the end of the list loads the second page, which holds comment 1
        waitFor("second page", () -> list(a).getAdapter().getItemCount() == 25);
        assertEquals("哈哈哈哈", text(row(a, 24), R.id.tv_comment_content));
        // Gives a further load-more time to happen; the count must stay 25 and no toast may
        // appear.
        idle(500);
        // the end (200001) stops load-more quietly
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(25, list(a).getAdapter().getItemCount());
        // the header over the top row stays the latest one while scrolled inside that group
        RecyclerView rv = list(a);
        // Drawing into an off-screen bitmap runs the decoration's draw pass, which places the
        // headers that findHeaderPositionUnder then looks up.
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
        // The point (5, 5) lies at the list's top-left, where the pinned header sits. After
        // scrolling to the end, the top row is deep in the latest group, so its position must be
        // past 4.
        int under = ((StickyRecyclerHeadersDecoration) rv.getItemDecorationAt(0)).findHeaderPositionUnder(5, 5);
        assertTrue("sticky header at " + under, under > 4);
        assertEquals("最新评论（21）", header(a, under));

        // Post 109 has 1 post row, 2 hot and 3 latest comments; opening it for a comment must also
        // focus the input.
        PostActivity b = loaded(open(109, true), 1 + 2 + 3);
        assertTrue(b.findViewById(R.id.et_comment).isFocused());
        // The mask keeps only the state bits, so the adjust bits of the mode do not affect the
        // comparison.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE,
                b.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void publishedCommentTopsLatestAndCountRises() throws Exception {
        // Publishing needs a logged-in user.
        login("wechat", "wx_xiaoming");
        // Post 102 starts with the post row and one comment.
        PostActivity a = loaded(open(102, false), 1 + 1);
        send(a, "好看");
        // The new row appears only after the server accepts it, so the count is polled rather than
        // checked at once.
        waitFor("published", () -> list(a).getAdapter().getItemCount() == 3);
        assertEquals("好看", text(row(a, 1), R.id.tv_comment_content));
        assertEquals("小明", text(row(a, 1), R.id.tv_user_name));
        assertEquals("最新评论（2）", header(a, 1));
        // The comment count in the post row at position 0 goes up along with the header.
        assertEquals("2", text(row(a, 0), R.id.tv_comment_count));
        // The input is emptied after a successful publish.
        assertEquals("", ((EditText) a.findViewById(R.id.et_comment)).getText().toString());
        JSONObject c = comments(102);
        // The server's count and the first entry of its comment list confirm that the app actually
        // stored the comment.
        assertEquals(2, c.getJSONObject("post").getInt("comment_count"));
        assertEquals("好看", c.getJSONArray("data").getJSONObject(0).getString("data"));
    }

    @Test
    public void publishIgnoresEmptyToastsFailuresAndSendsLoggedOutUsersToLogin() throws Exception {
        // Nothing answers at this address, so the first load fails.
        System.setProperty("joy.server", "http://127.0.0.1:1");
        try {
            PostActivity failed = open(109, false);
            waitFor("load failure", () -> failed.getString(R.string.msg_net_failed).equals(ShadowToast.getTextOfLatestToast()));
            // A failed load also shows the load-state image over the list.
            assertTrue(failed.findViewById(R.id.iv_load_state).isShown());
        } finally {
            // Restored in finally, so later steps and tests reach the real test server even if the
            // wait fails.
            System.setProperty("joy.server", server.baseUrl());
        }
        // Clears the failure toast, or the empty-input check below would see it.
        ShadowToast.reset();
        PostActivity a = loaded(open(109, false), 6);
        send(a, "不登录");
        // A logged-out send opens the login screen instead of posting.
        assertEquals(LoginCenterActivity.class.getName(), nextStarted(a));
        login("wechat", "wx_xiaoming");
        send(a, "");
        idle(500);
        // Empty input is dropped locally: no request is made and no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        send(a, "   ");
        // Whitespace-only input passes the local check and reaches the server, whose refusal
        // message is toasted.
        waitFor("server's refusal", () -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Sending fails here at the network level while the screen stays open.
        System.setProperty("joy.server", "http://127.0.0.1:1");
        try {
            send(a, "断网");
            waitFor("net failure", () -> a.getString(R.string.msg_net_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }
        // None of the refused or failed sends added a row, and the server's count is still 3.
        assertEquals(6, list(a).getAdapter().getItemCount());
        assertEquals(3, comments(109).getJSONObject("post").getInt("comment_count"));
    }

    @Test
    public void likeAndUnlikeUpdateTheRowAfterTheServerAgrees() throws Exception {
        PostActivity a = loaded(open(109, false), 1 + 2 + 3);
        row(a, 1).findViewById(R.id.iv_comment_like).performClick();
        // Liking while logged out opens the login screen first.
        assertEquals(LoginCenterActivity.class.getName(), nextStarted(a));
        login("wechat", "wx_xiaoming");
        // Reopened after login, so each row carries this user's liked state.
        PostActivity b = loaded(open(109, false), 6);
        // comment 22: 8 likes, liked by 小明 -> unlike; comment 23: 2 likes -> like
        View liked = row(b, 1), other = row(b, 2);
        assertTrue(liked.findViewById(R.id.iv_comment_like).isSelected());
        liked.findViewById(R.id.iv_comment_like).performClick();
        // The count changes only after the server answers, hence the wait; comment 22 goes from 8
        // to 7.
        waitFor("unliked", () -> "7".equals(text(row(b, 1), R.id.tv_like_count)));
        assertFalse(row(b, 1).findViewById(R.id.iv_comment_like).isSelected());
        other.findViewById(R.id.iv_comment_like).performClick();
        waitFor("liked", () -> "3".equals(text(row(b, 2), R.id.tv_like_count)));
        assertTrue(row(b, 2).findViewById(R.id.iv_comment_like).isSelected());
        // The post's comments array holds the hot comments, whose like counts the server now
        // reports as 7 and 3.
        JSONArray hot = comments(109).getJSONObject("post").getJSONArray("comments");
        assertEquals(7, hot.getJSONObject(0).getInt("like_count"));
        assertEquals(3, hot.getJSONObject(1).getInt("like_count"));
    }

    @Test
    public void commentDeleteRemovesOnlyTheUsersOwnComment() throws Exception {
        login("qq", "qq_ahua");
        List<String> results = new ArrayList<>();
        // Drives the model directly; the listener records either the success as "action
        // post/comment" or the failure message.
        CommentActionModel model = new CommentActionModel(new CommentActionModelListener() {
            public void didActionStart(CommentActionModel m, UserAction action) {
            }

            public void didActionSuccess(CommentActionModel m, UserAction action, long postId, long commentId) {
                results.add(action + " " + postId + "/" + commentId);
            }

            public void didActionFail(CommentActionModel m, UserAction action, int code, String msg) {
                results.add(msg);
            }
        });
        // Comment 26 belongs to the logged-in user, so it is deleted.
        model.doCommentAction(UserAction.COMMENT_DELETE, 118, 26);
        waitFor("delete", () -> results.size() == 1);
        // Comment 25 belongs to someone else, so the server refuses and its message reaches
        // didActionFail.
        model.doCommentAction(UserAction.COMMENT_DELETE, 118, 25);
        waitFor("refusal", () -> results.size() == 2);
        // Both results are in call order, since each wait finishes before the next request.
        assertEquals("[COMMENT_DELETE 118/26, 只能删除自己的评论]", results.toString());
        JSONArray left = comments(118).getJSONArray("data");
        assertEquals(1, left.length());
        // Only the refused comment is left on the server.
        assertEquals(25, left.getJSONObject(0).getLong("id"));
    }
}
