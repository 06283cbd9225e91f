/*
 * Tests social sign-in through the weixin, qq and weibo buttons, from the Me tab and from
 * LoginCenterActivity, against the test server. A new account gets 201005: the app shows the ASK
 * toast and a name dialog, which tapAndAnswer fills and confirms. A rejected name shows INVALID
 * and stays on the device. snsName then asks the server directly which name it stored for an
 * account. The offline part sets joy.server to a closed port and restores it in a finally block.
 */
package com.zalnolia.joy.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tiantian.joy.android.R;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.LoginCenterActivity;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.data.network.UserModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Social login from the Me tab and from the login center. */
public class SocialLoginTest extends JoyTestCase {
    /**
     * INVALID is the toast for a rejected name; ASK comes with the name dialog.
     */
    private static final String INVALID = "昵称不能为空", ASK = "请设置昵称";

    @Test
    public void meTabButtonsSignInAskForNameAndShowUser() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_me_tab).performClick();
        waitFor("Me tab", () -> shown(main, R.id.rl_sns_enter));
        // The label shown while signed out.
        assertEquals("点击头像登录", text(main, R.id.tv_name));
        assertFalse(shown(main, R.id.ll_me_info));

        // A new account first gets 201005: its message and the name dialog; bad names stay local.
        tapAndAnswer(main, R.id.iv_weibo, "");
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        // 65 characters are rejected, while the 64 below are accepted.
        tapAndAnswer(main, R.id.iv_qq, "x".repeat(65));
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        // Neither rejected name signed the user in.
        assertFalse(UserModel.getInstance().isLogined());

        String name = "笑".repeat(64);
        tapAndAnswer(main, R.id.iv_weixin, name);
        waitFor("logged in", () -> name.equals(text(main, R.id.tv_name)));
        assertTrue(shown(main, R.id.ll_me_info));
        assertFalse(shown(main, R.id.rl_sns_enter));
        // The avatar URL comes from the account the server returned.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(R.id.iv_user_icon))
                .getController()).contains("/img/u5.png"));
        // The server stored the entered name under the weixin account.
        assertEquals(name, snsName("weixin", "wechat_YOUR_WECHAT_APP_ID"));
    }

    @Test
    public void loginCenterSignsInAndCloses() throws Exception {
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> mc = startMainScreen();
        MainActivity main = mc.get();
        main.findViewById(R.id.rl_me_tab).performClick();
        waitFor("Me tab", () -> shown(main, R.id.rl_sns_enter));
        main.findViewById(R.id.iv_user_icon).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginCenterActivity.class.getName(), open.getComponent().getClassName());

        // Each login center below is built from the same intent.
        LoginCenterActivity center = Robolectric.buildActivity(LoginCenterActivity.class, open).setup().get();
        center.findViewById(R.id.iv_close).performClick();
        assertTrue(center.isFinishing());

        // Without the server the sign-in toasts the failure, asks no name and stays open.
        LoginCenterActivity offline = Robolectric.buildActivity(LoginCenterActivity.class, open).setup().get();
        HomeFeedTest.offline();
        try {
            // If the dialog is still the same object after the tap, no name dialog was shown.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            offline.findViewById(R.id.iv_weixin).performClick();
            waitFor("failure toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(offline.isFinishing());
        } finally {
            System.setProperty("joy.server", server.baseUrl());
        }

        // Each row holds the sns type, the account id and the name to enter.
        String[][] accounts = {{"qq", "qq_YOUR_QQ_APP_ID", "阿Q"}, {"weibo", "weibo_YOUR_WEIBO_APP_KEY", "微博君"}};
        int[] buttons = {R.id.iv_qq, R.id.iv_weibo};
        for (int i = 0; i < 2; i++) {
            LoginCenterActivity c = Robolectric.buildActivity(LoginCenterActivity.class, open).setup().get();
            tapAndAnswer(c, buttons[i], "x".repeat(65));
            assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
            assertFalse(c.isFinishing());
            tapAndAnswer(c, buttons[i], accounts[i][2]);
            waitFor("login center closes", c::isFinishing);
            assertEquals(accounts[i][2], UserModel.getInstance().getUser().getName());
            assertEquals(accounts[i][2], snsName(accounts[i][0], accounts[i][1]));
        }
        // Resuming makes the Me tab show the signed-in user; weibo was the last sign-in, so 微博君 is
        // expected.
        mc.pause().resume();
        waitFor("Me tab shows the user", () -> "微博君".equals(text(main, R.id.tv_name)));
        assertTrue(shown(main, R.id.ll_me_info));
    }

    /** Taps a sign-in button, waits for the server's 201005 and its name dialog, and answers it. */
    private static void tapAndAnswer(Activity a, int button, String name) {
        // Clearing toasts ensures the ASK check sees this tap's toast and not an older one.
        ShadowToast.reset();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(button).performClick();
        // A new dialog that is showing means the server's answer has arrived.
        waitFor("name dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(ASK, ShadowToast.getTextOfLatestToast());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        editText(d.getWindow().getDecorView()).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the name check, or the request it sends, time to finish.
        idle(300);
    }

    private static EditText editText(View v) {
        // Depth-first search; it returns the first EditText found, or null if the view holds none.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static boolean shown(Activity a, int id) {
        // False for an id the activity does not contain, rather than a NullPointerException.
        return a.findViewById(id) != null && a.findViewById(id).isShown();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The name of the account the server keeps under this sns type and id. */
    private static String snsName(String type, String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/sns_login").openConnection();
        // setDoOutput makes HttpURLConnection send a POST. The body is not URL-encoded, so type
        // and id must hold no & or =.
        c.setDoOutput(true);
        c.getOutputStream().write(("sns_type=" + type + "&sns_id=" + id).getBytes(StandardCharsets.UTF_8));
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return r.getJSONObject("data").getString("name");
    }
}
