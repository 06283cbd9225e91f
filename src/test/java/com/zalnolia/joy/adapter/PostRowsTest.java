/*
 * Checks the post list rows under Robolectric against the test server. feed loads a list, holder
 * scrolls a row into view and returns its bound holder, opened consumes the intent a tap started,
 * and count and tracks read the server's counters and the tracking log. The tests cover what each
 * row kind shows and opens, like and view counts reaching the server, picture clamping and the
 * picture viewer's scale, the ad row's reload limit and default ids, the share link with and
 * without a fetched picture, and video playback with its tracking.
 */
package com.zalnolia.joy.adapter;

import static android.os.Looper.getMainLooper;
import static com.zalnolia.joy.activity.PostListsTest.text;
import static com.zalnolia.joy.fragment.HomeFeedTest.feed;
import static com.zalnolia.joy.fragment.HomeFeedTest.offline;
import static com.zalnolia.joy.fragment.HomeFeedTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tiantian.joy.android.R;
import com.zalnolia.joy.AWConfig;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.activity.PictureActivity;
import com.zalnolia.joy.activity.PostActivity;
import com.zalnolia.joy.activity.SectionPostsActivity;
import com.zalnolia.joy.activity.UserPostsActivity;
import com.zalnolia.joy.utils.AWUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import me.relex.photodraweeview.PhotoDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rows of a post list (Home, category 推荐), the picture viewer, the ad row and share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostRowsTest extends JoyTestCase {

    static PostViewHolder holder(RecyclerView rv, int position) {
        // Scrolling first matters: findViewHolderForAdapterPosition returns null for a position
        // with no laid-out view, and idle(50) lets the layout run.
        rv.scrollToPosition(position);
        idle(50);
        return (PostViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    /** The post's like, view or share count on the server. */
    static long count(long postId, String kind) {
        try {
            // The count sits in the post object of the comments answer, and kind names the field,
            // so "like" reads like_count. Exceptions are wrapped so the method can run inside
            // waitFor lambdas.
            return call("GET", "/api/v1/posts/" + postId + "/comments", null).getJSONObject("post").getLong(kind + "_count");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Pulls the list to refresh, waits until the refresh has ended (the list back in place) and rebinds row 5. */
    static void refresh(RecyclerView rv) {
        pull(rv);
        // A positive translation right after the pull proves the refresh began; without this check
        // the wait below could pass before any refresh happened.
        assertTrue(rv.getTranslationY() > 0);
        waitFor("refresh", () -> rv.getTranslationY() == 0);
        holder(rv, 5);
    }

    static Intent opened(MainActivity main, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each tap is checked against its
        // own intent only.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static long tracks(String event) {
        // The " {" after the name keeps prefixes apart: a "track Video_PlayEnd {" line is not
        // counted for Video_Play.
        return tracked().stream().filter(l -> l.startsWith("track " + event + " {")).count();
    }

    static String shared() {
        // Only the first message under the tag is read, so each test calls this after a single
        // share.
        return ShadowLog.getLogsForTag("SocialSDK").get(0).msg;
    }

    @Test
    public void rowsShowTheirPostAndTapsOpenTheirScreens() {
        MainActivity main = startMain();
        RecyclerView rv = feed(main, 11, 10);
        View textRow = holder(rv, 1).itemView; // post 101
        assertEquals("段子手", text(textRow, R.id.tv_user_name));
        assertEquals("冷笑话", text(textRow, R.id.tv_tag_name));
        assertEquals("老师问：你为什么上课睡觉？我说：因为梦里有你。", text(textRow, R.id.tv_post_content));
        assertEquals("0 21 30", text(textRow, R.id.tv_share_count) + " " + text(textRow, R.id.tv_comment_count) + " " + text(textRow, R.id.tv_like_count));
        // The background must equal exactly one of colorMainTextBg1 to colorMainTextBg7, looked up
        // by name, which checks the palette without fixing which colour a post gets.
        int bg = ((ColorDrawable) textRow.findViewById(R.id.tv_post_content).getBackground()).getColor(), colours = 0;
        for (int i = 1; i <= 7; i++) colours += main.getColor(main.getResources().getIdentifier("colorMainTextBg" + i, "color", main.getPackageName())) == bg ? 1 : 0;
        assertEquals(1, colours);

        View picture = holder(rv, 2).itemView; // post 109, 640×480
        assertEquals("我家猫又在思考猫生", text(picture, R.id.tv_post_desc));
        // Within limits the view keeps the picture's own ratio, 640 / 480 ≈ 1.333, and the
        // full-picture hint stays hidden.
        assertEquals(640f / 480, ((SimpleDraweeView) picture.findViewById(R.id.iv_post_picture)).getAspectRatio(), 0.001);
        assertFalse(picture.findViewById(R.id.iv_view_full_picture).isShown());
        waitFor("picture shown", () -> ((SimpleDraweeView) picture.findViewById(R.id.iv_post_picture)).getHierarchy().hasImage());

        textRow = holder(rv, 1).itemView;
        // Each tap below is followed by opened(), so every started intent is checked and none is
        // left over for the next tap.
        textRow.performClick();
        assertEquals(101, opened(main, PostActivity.class).getLongExtra("post_id", 0));
        textRow.findViewById(R.id.iv_user_icon).performClick();
        assertEquals(4, opened(main, UserPostsActivity.class).getLongExtra("user_id", 0));
        textRow.findViewById(R.id.tv_tag_name).performClick();
        assertEquals(1, opened(main, SectionPostsActivity.class).getLongExtra("section_id", 0));
        textRow.findViewById(R.id.ll_comment_area).performClick();
        Intent comments = opened(main, PostActivity.class);
        assertEquals(101, comments.getLongExtra("post_id", 0));
        assertTrue(comments.getBooleanExtra("focus_comment", false));
    }

    @Test
    public void likeRaisesTheCountOnlyAfterTheServersSuccess() throws Exception {
        MainActivity main = startMain();
        View row = holder(feed(main, 11, 10), 1).itemView; // post 101, 30 likes
        ViewGroup effect = row.findViewById(R.id.like_container);
        row.findViewById(R.id.ll_like_area).performClick();
        // The like effect is added at once, but the count stays 30 until the server's answer
        // arrives and only then becomes 31.
        assertEquals(1, effect.getChildCount());
        assertEquals("30", text(row, R.id.tv_like_count));
        waitFor("like count", () -> text(row, R.id.tv_like_count).equals("31"));
        assertEquals(31, count(101, "like"));
        waitFor("like effect gone", () -> effect.getChildCount() == 0);

        // offline() makes requests fail; the finally sets joy.server back to the test server so
        // the later steps reach it.
        offline();
        try {
            row.findViewById(R.id.ll_like_area).performClick();
            assertEquals(1, effect.getChildCount());
            // After a second of the request failing, the count is still 31, and the server also
            // keeps 31.
            idle(1000);
            assertEquals("31", text(row, R.id.tv_like_count));
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }
        assertEquals(31, count(101, "like"));
    }

    @Test
    public void narrowPicturesAreClampedWithTheHintButNotGifsAndUnknownStylesAreBlank() {
        MainActivity main = startMain();
        RecyclerView rv = feed(main, 11, 10);
        rv.scrollToPosition(9);
        // Scrolling to row 9 loads the second page; 19 items in all show it has arrived.
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 19);
        View tall = holder(rv, 14).itemView; // post 115, 400×900
        // 400 / 900 ≈ 0.444 is below 0.65, so the view is clamped to 0.65 and the full-picture
        // hint is shown.
        assertEquals(0.65f, ((SimpleDraweeView) tall.findViewById(R.id.iv_post_picture)).getAspectRatio(), 0.001);
        assertTrue(tall.findViewById(R.id.iv_view_full_picture).isShown());

        PostViewHolder gif = holder(rv, 16); // post 116, a gif, made as narrow as 115
        // The item at index 1 gets height 900 and the row is rebound. For a gif, 320 / 900 ≈ 0.356
        // stays unclamped and no hint is shown.
        gif.post.getData().getItems().get(1).setHeight(900);
        rv.getAdapter().notifyItemChanged(16);
        View row = holder(rv, 16).itemView;
        assertEquals(320f / 900, ((SimpleDraweeView) row.findViewById(R.id.iv_post_picture)).getAspectRatio(), 0.001);
        assertFalse(row.findViewById(R.id.iv_view_full_picture).isShown());

        texts(main.findViewById(R.id.category_strip), "段子").get(0).performClick();
        View blank = holder(feed(main, 12, 10), 6).itemView; // post 124, style 09001
        // A row for a style the adapter does not handle is a plain view of height 0.
        assertEquals(0, blank.getHeight());
        assertFalse(blank instanceof ViewGroup);
    }

    @Test
    public void pictureTapOpensTheViewerAndCountsAView() throws Exception {
        MainActivity main = startMain();
        RecyclerView rv = feed(main, 11, 10);
        rv.scrollToPosition(9);
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 19);
        // The count is read before the tap and polled below, since the view reaches the server
        // only after a wait.
        long views = count(115, "view");
        holder(rv, 14).itemView.findViewById(R.id.iv_post_picture).performClick(); // post 115, 400×900
        Intent opened = opened(main, PictureActivity.class);
        // The intent carries the picture's URL and its own 400×900 size, not the clamped ratio of
        // the row's view.
        assertEquals(server.baseUrl() + "/img/p115.png", opened.getStringExtra("url"));
        assertFalse(opened.getBooleanExtra("is_gif", true));
        assertEquals(400, opened.getIntExtra("width", 0));
        assertEquals(900, opened.getIntExtra("height", 0));
        waitFor("POST_VIEW", () -> count(115, "view") == views + 1);

        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, opened).setup().get();
        idle(100);
        float screen = (float) viewer.getResources().getDisplayMetrics().widthPixels / viewer.getResources().getDisplayMetrics().heightPixels;
        // The viewer scales a tall picture by the screen's width/height over the picture's
        // 400/900; for example, a screen ratio of 0.6 gives 0.6 / 0.444 ≈ 1.35.
        assertEquals(screen / (400f / 900), ((PhotoDraweeView) viewer.findViewById(R.id.iv_picture)).getScale(), 0.001);
        viewer.findViewById(R.id.iv_close).performClick();
        assertTrue(viewer.isFinishing());

        holder(rv, 16).itemView.findViewById(R.id.iv_post_picture).performClick(); // post 116, a 320×240 gif
        opened = opened(main, PictureActivity.class);
        assertTrue(opened.getBooleanExtra("is_gif", false));
        viewer = Robolectric.buildActivity(PictureActivity.class, opened).setup().get();
        idle(100);
        assertEquals(1f, ((PhotoDraweeView) viewer.findViewById(R.id.iv_picture)).getScale(), 0.001);
    }

    @Test
    public void adRowShowsOneAdFromTheConfiguredIdsAtMostEvery30s() throws Exception {
        MainActivity main = startMain();
        RecyclerView rv = feed(main, 11, 10);
        AdPostViewHolder row = (AdPostViewHolder) holder(rv, 5); // post 123, style 00001
        View ad = row.itemView;
        waitFor("ad", () -> text(ad, R.id.tv_post_ad_app_name).length() > 0);
        // The name carries the position id and the description carries the app id from the config,
        // as the defaults below show once jy_gdt_pos_id and jy_gdt_id are gone.
        assertEquals("广告 2000000001", text(ad, R.id.tv_post_ad_app_name));
        assertEquals("来自应用 1100000001 的广告", text(ad, R.id.tv_post_ad_app_desc));
        assertEquals("查看详情", text(ad, R.id.tv_post_ad_download));
        ViewGroup stars = ad.findViewById(R.id.ll_star);
        int selected = 0;
        // Counts the selected star views; the score of 8 shows as 4 selected.
        for (int i = 0; i < stars.getChildCount(); i++) selected += stars.getChildAt(i).isSelected() ? 1 : 0;
        assertEquals(4, selected); // score 8 of 10
        // Kept to compare by identity, since a new load puts a different object in adItem.
        Object first = row.adItem;

        refresh(rv); // rebinds the row within 30 s: no new ad
        idle(300);
        // Same ad and same holder: a rebind within 30 s keeps the ad, and the holder check makes
        // sure row is still the one bound at position 5.
        assertTrue(row.adItem == first && rv.findViewHolderForAdapterPosition(5) == row);
        // 31 s is past the 30 s limit, so the next bind loads a new ad.
        row.lastLoadTime -= 31000; // its ad is 31 s old (the row reads the wall clock)
        refresh(rv);
        waitFor("a new ad after 30 s", () -> row.adItem != first);
        // The ad network has none: the row asks again only at a later bind, not at once.
        Object second = row.adItem;
        row.onNoAD(5004);
        idle(300);
        assertTrue(row.adItem == second);
        // After the failure the loading indicator must be hidden and the old ad kept.
        assertFalse(ad.findViewById(R.id.iv_post_picture_loading).isShown());

        // A config without the ad ids: the next start's ad row uses the defaults.
        Field maps = AWConfig.class.getDeclaredField("configMaps");
        // configMaps is a static field of AWConfig; a copy without the two ad keys replaces it,
        // leaving the original map unchanged.
        maps.setAccessible(true);
        Map<String, Object> config = new HashMap<>((Map<String, Object>) maps.get(null));
        config.remove("jy_gdt_id");
        config.remove("jy_gdt_pos_id");
        maps.set(null, config);
        // A new MainActivity builds a fresh ad row, which reads the changed config.
        View other = holder(feed(startMain(), 11, 10), 5).itemView;
        waitFor("ad", () -> text(other, R.id.tv_post_ad_app_name).length() > 0);
        assertEquals("广告 YOUR_GDT_POS_ID", text(other, R.id.tv_post_ad_app_name));
        assertEquals("来自应用 YOUR_GDT_APP_ID 的广告", text(other, R.id.tv_post_ad_app_desc));
    }

    @Test
    public void shareSendsPostShareAndHandsTheSceneWithThePictureToTheShareSdk() throws Exception {
        MainActivity main = startMain();
        View row = holder(feed(main, 11, 10), 2).itemView; // post 109
        // Read before sharing, so the check at the end can confirm the server counted exactly one
        // share.
        long shares = count(109, "share");
        row.findViewById(R.id.ll_share_area).performClick();
        waitFor("share toast", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        String scene = shared();
        // The scene carries the post id, its description, the picture URL as thumbnail and the
        // share URL made from getPostSharePattern with the id filled in twice.
        assertTrue(scene, scene.startsWith("shareTo SocialShareScene{id=109, appName=Joy, title=Joy, desc=我家猫又在思考猫生, thumbnail="
                + server.baseUrl() + "/img/p109.png, url=" + String.format(AWUtils.getPostSharePattern(), 109L, 109L) + ", bitmap="));
        assertTrue(scene, scene.contains("ida=867530900000001&app=JY_Joy_Android&"));
        // A bitmap other than 0 bytes shows the picture was fetched and attached.
        assertFalse(scene, scene.endsWith("bitmap=0 bytes}"));
        assertEquals(shares + 1, count(109, "share"));
    }

    @Test
    public void shareLinkTakesAMissingDeviceIdAndSymbolsInTheModel() throws Exception {
        MainActivity main = startMain();
        View row = holder(feed(main, 11, 10), 2).itemView; // post 109
        // The device id is set to null and the model holds a space and a slash. appShareParams is
        // set to null before and after the share, so the parameters built here do not carry over
        // to other tests.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        ShadowBuild.setModel("Mi 8/SE");
        ReflectionHelpers.setStaticField(AWUtils.class, "appShareParams", null);
        try {
            row.findViewById(R.id.ll_share_area).performClick();
            waitFor("share toast", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ReflectionHelpers.setStaticField(AWUtils.class, "appShareParams", null);
        }
        String scene = shared();
        // A null device id appears as the text null in both ida parameters.
        assertTrue(scene, scene.contains("?s=_SOURCE_&ida=null&app=JY_Joy_Android&v=1.0.0&ida=null&"));
        // The model is form-encoded: the space becomes + and the slash %2F, so Mi 8/SE gives
        // Mi+8%2FSE.
        assertTrue(scene, scene.contains("&model=Mi+8%2FSE&") && scene.contains("&postid=109&fullname=109, bitmap="));
    }

    @Test
    public void shareShowsTheLoadingDialogAndSharesWithoutThePictureWhenItCannotBeFetched() throws Exception {
        MainActivity main = startMain();
        PostViewHolder holder = holder(feed(main, 11, 10), 4); // post 110
        // The socket on a free loopback port is never read, so the picture fetch gets no answer
        // while it is open. Closing it at the end of the block ends the fetch without a picture.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            holder.post.getData().getItems().get(1).setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/p110.png");
            holder.itemView.findViewById(R.id.ll_share_area).performClick();
            // idle(600) gives the dialog time to show while the fetch waits.
            idle(600);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertEquals("正在准备分享…", ((TextView) loading.findViewById(R.id.cp_tv)).getText().toString());
        }
        waitFor("share toast", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog closes once the share goes ahead without the picture.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String scene = shared();
        assertTrue(scene, scene.startsWith("shareTo SocialShareScene{id=110, "));
        assertTrue(scene, scene.endsWith("bitmap=0 bytes}"));
    }

    @Test
    public void videoRowPlaysStopsCompletesWithTrackingAndPausingReleasesIt() throws Exception {
        // The controller is kept so the activity can be paused at the end.
        ActivityController<MainActivity> screen = startMainScreen();
        MainActivity main = screen.get();
        main.findViewById(R.id.rl_video_tab).performClick();
        RecyclerView rv = feed(main, 21, 3);
        VideoPostViewHolder row = (VideoPostViewHolder) holder(rv, 0); // post 118: 15.5 s, 1000 views
        JCVideoPlayerStandard player = row.vvPostVideo;
        assertEquals("1000", player.viewCountView.getText().toString());
        // 15.5 s shows as 00:15, with the fraction of a second dropped.
        assertEquals("00:15", player.durationView.getText().toString());
        assertTrue(player.thumbImageView.isShown());
        waitFor("cover", () -> player.thumbImageView.getDrawable() != null);
        assertFalse(row.tvPostDesc.isShown());
        // The height is width × 360 / 640 cut to an int; for example, a 480 px wide screen gives
        // 270.
        assertEquals((int) (360f / 640 * main.getResources().getDisplayMetrics().widthPixels), player.getLayoutParams().height);

        long views = count(118, "view");
        player.startButton.performClick();
        waitFor("playing", () -> !player.startButton.isShown() && !player.thumbImageView.isShown());
        assertEquals(1, tracks("Video_Play"));
        assertTrue(tracked().stream().anyMatch(l -> l.startsWith("track Video_Play {\"Label\":\"\",\"StoryID\":\"118\"")));
        waitFor("POST_VIEW", () -> count(118, "view") == views + 1);
        // A tap on the playing player pauses it, brings back the start button and tracks one
        // Video_Pause.
        player.performClick();
        assertTrue(player.startButton.isShown());
        assertEquals(1, tracks("Video_Pause"));
        player.startButton.performClick();
        assertFalse(player.startButton.isShown());
        // Advancing the main looper 16 s, past the 15.5 s length, lets playback finish: one
        // Video_PlayEnd is tracked and the cover shows again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(1, tracks("Video_PlayEnd"));
        assertTrue(player.thumbImageView.isShown());

        player.startButton.performClick();
        waitFor("playing", () -> !player.startButton.isShown());
        // Pausing the activity resets the playing player, so the start button and the cover are
        // shown again.
        screen.pause();
        assertTrue(player.startButton.isShown() && player.thumbImageView.isShown());
    }
}
