/*
 * Opens the settings screen the way a user does, through the Me tab and its settings icon, and
 * checks its views, toasts and started intents under Robolectric. One test fills the image file
 * cache before opening, so the shown size, its clearing and the store rating link can be checked.
 * The other logs in first and checks three things: logout hides its button, it ends the local
 * session, and the server answers a second logout with the old token with code 1001.
 */
package com.zalnolia.joy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tiantian.joy.android.R;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.data.network.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the Me tab. */
public class SettingScreenTest extends JoyTestCase {

    @Test
    public void cacheSizeClearAndRate() throws Exception {
        MainActivity main = startMain();
        // 1.5 MB of pictures in the image cache.
        Fresco.getImagePipelineFactory().getMainFileCache().insert(new SimpleCacheKey("picture"),
                out -> out.write(new byte[3 << 19]));
        SettingActivity setting = openSettings(main);
        TextView size = setting.findViewById(R.id.tv_setting_empty_cache_size);
        // 3 << 19 is 1,572,864 bytes, that is 1.5 × 1,048,576, which the screen shows as 1.5M.
        assertEquals("1.5M", size.getText().toString());
        assertFalse(setting.findViewById(R.id.tv_logout).isShown());
        setting.findViewById(R.id.rl_setting_empty).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0M", size.getText().toString());
        // A newly opened screen also reads 0.0M, so the clear reached the cache itself and not
        // only the label.
        assertEquals("0.0M", ((TextView) openSettings(main).findViewById(R.id.tv_setting_empty_cache_size)).getText().toString());
        setting.findViewById(R.id.rl_setting_score).performClick();
        Intent rate = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.tiantian.joy.android", rate.getDataString());
        // A device with no app store: nothing opens and the screen stays.
        shadowOf(setting.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so this click passes only if the screen handles it.
        setting.findViewById(R.id.rl_setting_score).performClick();
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertFalse(setting.isFinishing());
    }

    @Test
    public void logoutShowsOnlyLoggedInAndEndsTheSession() throws Exception {
        login("wechat", "wx_xiaoming");
        // The token is read before logout so the server call at the end can reuse it.
        String token = UserModel.getInstance().getToken();
        SettingActivity setting = openSettings(startMain());
        assertTrue(setting.findViewById(R.id.tv_logout).isShown());
        setting.findViewById(R.id.tv_logout).performClick();
        waitFor("logout hidden", () -> !setting.findViewById(R.id.tv_logout).isShown());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserModel.getInstance().isLogined());
        assertEquals(1001, call("POST", "/api/v1/logout", token).getInt("code"));
    }

    /**
     * Each call clicks through the tabs again and builds a new SettingActivity from the recorded
     * intent with setup(), so two calls give two separate screens over the same cache.
     */
    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.rl_me_tab).performClick();
        waitFor("Me tab", () -> main.findViewById(R.id.iv_setting) != null);
        main.findViewById(R.id.iv_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }
}
