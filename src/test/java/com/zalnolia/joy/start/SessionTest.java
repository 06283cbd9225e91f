/*
 * Checks the login session kept on the device. A stored session is recovered at the next start
 * with the same token, a stored user id that the server does not know is cleared, and logging out
 * from Settings ends the session on both sides. restart() imitates a new process by dropping
 * UserModel's singleton and calling JoyApplication's login(). That login() finishes in the
 * background, so each check waits for its result.
 */
package com.zalnolia.joy.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tiantian.joy.android.R;
import com.zalnolia.joy.AppConstants;
import com.zalnolia.joy.JoyApplication;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.activity.SettingActivity;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.utils.SPUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The session kept on the device. */
public class SessionTest extends JoyTestCase {

    /** The next process start: a fresh UserModel, then the application's login(). */
    private static void restart() throws Exception {
        // Clearing the static singleton drops the session held in memory, so only what SPUtils
        // stored can reach login().
        Field instance = UserModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        JoyApplication.getInstance().login();
    }

    @Test
    public void storedSessionIsRecoveredAtTheNextStart() throws Exception {
        login("qq", "qq_ahua");
        String token = UserModel.getInstance().getToken();
        restart();
        waitFor("user loaded", () -> UserModel.getInstance().isLogined());
        assertEquals(2, UserModel.getInstance().getUserId());
        // The token is the one issued before the restart. Recovery reuses it rather than signing
        // in again, since each sign-in hands out a new token.
        assertEquals(token, UserModel.getInstance().getToken());
        MainActivity main = startMain();
        main.findViewById(R.id.rl_me_tab).performClick();
        waitFor("name on the Me tab", () -> !texts(main.getWindow().getDecorView(), "阿花").isEmpty());
    }

    @Test
    public void storedIdUnknownToTheServerIsCleared() throws Exception {
        // User 999 and its token are stored with no matching account on the server, so the
        // server's user lookup fails.
        SPUtils.put(AppConstants.SP_PROPERTY_USER_ID, 999L);
        SPUtils.put(AppConstants.SP_PROPERTY_TOKEN, "t999-1");
        restart();
        // SPUtils.get returns an Object, so it is cast to read the stored long. The wait ends once
        // the id is reset to 0.
        waitFor("stored id cleared", () -> (long) SPUtils.get(AppConstants.SP_PROPERTY_USER_ID, 0L) == 0L);
        assertNull(SPUtils.get(AppConstants.SP_PROPERTY_TOKEN, null));
        assertFalse(UserModel.getInstance().isLogined());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionOnServerAndDevice() throws Exception {
        login("wechat", "wx_xiaoming");
        String token = UserModel.getInstance().getToken();
        MainActivity main = startMain();
        main.findViewById(R.id.rl_me_tab).performClick();
        idle(0);
        main.findViewById(R.id.iv_setting).performClick();
        // Under Robolectric the click only records an intent, so the settings screen is built from
        // that intent here.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View logout = settings.findViewById(R.id.tv_logout);
        assertTrue(logout.isShown());
        logout.performClick();
        // Logout finishes asynchronously, and its success toast marks the end.
        waitFor("logout toast", () -> settings.getString(R.string.msg_logout_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(UserModel.getInstance().isLogined());
        assertEquals(0L, SPUtils.get(AppConstants.SP_PROPERTY_USER_ID, 0L));
        assertNull(SPUtils.get(AppConstants.SP_PROPERTY_TOKEN, null));
        // Logging out again with the old token fails with 1001, which shows the server dropped
        // that token.
        assertEquals("the token is no longer valid", 1001, call("POST", "/api/v1/logout", token).getInt("code"));
    }
}
