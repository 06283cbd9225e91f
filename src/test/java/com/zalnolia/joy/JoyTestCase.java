package com.zalnolia.joy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.server.JoyServer;
import com.vellebex.android.socialsdk.otto.BusProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the app's tests: a fresh stand-in server per test class, reached through the joy.server
 * setting, and the app's process-wide state reset after each test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JoyTestCase {
    protected static JoyServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // 0 is passed as the port; the address actually used is read back through baseUrl.
        server = JoyServer.start(0);
        // Tests that point joy.server elsewhere must set it back to server.baseUrl() afterwards.
        System.setProperty("joy.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Robolectric keeps static fields between tests of one sandbox; a new process would not. */
    @After
    public void resetProcessState() throws Exception {
        // Queues are stopped before the singleton is dropped, so their Volley dispatcher threads
        // do not run on into later tests.
        Object volley = get("com.zalnolia.joy.manager.VolleyManager", "instance");
        for (String queue : new String[]{"requestQueue", "configRequestQueue"}) {
            // Either the manager or a queue may be null when the test made no request.
            if (volley != null && get(volley, queue) != null) ((RequestQueue) get(volley, queue)).stop();
        }
        set("com.zalnolia.joy.manager.VolleyManager", "instance", null);
        set("com.zalnolia.joy.data.network.BaseNetworkHandler", "requestQueue", null);
        set("com.zalnolia.joy.AWConfig", "instance", null);
        set("com.zalnolia.joy.AWConfig", "configMaps", null);
        set("com.zalnolia.joy.AWConfig", "isLoaded", false);
        set("com.zalnolia.joy.AWConfig", "loadCount", 0);
        set("com.zalnolia.joy.AWConfig", "redirectCount", 0);
        set("com.zalnolia.joy.data.network.UserModel", "instance", null);
        set("com.zalnolia.joy.data.db.DBJsonCacheManager", "instance", null);
        set("com.zalnolia.joy.manager.ForwardCenter", "instance", null);
        set("com.zalnolia.joy.view.CustomProgressDialog", "dialog", null);
        ((Map<?, ?>) get("com.zalnolia.joy.fragment.MessagePageFragment", "fragments")).clear();
        ((Map<?, ?>) get(BusProvider.getInstance(), "handlersByType")).clear();
        set("android.support.v4.content.LocalBroadcastManager", "mInstance", null);
    }

    /**
     * getDeclaredField sees only fields declared on that class itself, not inherited ones.
     * setAccessible lets private statics be read and written.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(String type, String name) throws Exception {
        return field(Class.forName(type), name).get(null);
    }

    /**
     * Uses the runtime class, so the field must be declared there and not on a superclass.
     */
    private static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    private static void set(String type, String name, Object value) throws Exception {
        field(Class.forName(type), name).set(null, value);
    }

    /** Runs the main looper (delayed tasks included) until cond holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // Real-time deadline. Each round also sleeps 50 ms, so roughly 200 rounds fit in 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(50);
        }
    }

    /** Lets the network answer and the main looper run, for checks that something did not happen. */
    protected static void idle(long millis) {
        // First runs tasks due within the window on the paused main looper. It then sleeps in real
        // time so network threads can answer. Last, it runs whatever they posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turned into an unchecked exception so callers need no throws clause.
            throw new RuntimeException(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the app's main screen the way Android's launcher does. */
    protected static MainActivity startMain() {
        return startMainScreen().get();
    }

    /** startMain, with the controller that pauses, stops or destroys the screen. */
    protected static ActivityController<MainActivity> startMainScreen() {
        // setup drives create, start and resume and makes the window visible.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Logs in with a seeded sns account through the app's UserModel. */
    protected static void login(String snsType, String snsId) {
        UserModel.getInstance().snsLogin(null, snsType, snsId, null, "access", "refresh", 7200, null);
        // Login finishes asynchronously. Polling runs the looper so the answer is delivered.
        waitFor("login", () -> UserModel.getInstance().isLogined());
    }

    /** Asks the stand-in server directly, e.g. to see what the app changed there. */
    protected static JSONObject call(String method, String pathAndQuery, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        // Other methods get an explicit empty body.
        if (!"GET".equals(method) && !"DELETE".equals(method)) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new byte[0]);
            }
        }
        // Status 400 and above is read from the error stream, so callers can check the server's
        // error message. A body that is not JSON throws.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new JSONObject(body.toString(StandardCharsets.UTF_8));
        }
    }

    /** The analytics stand-in's log lines, e.g. "track BottomTab_Video {}". */
    protected static List<String> tracked() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZhugeSDK")) lines.add(item.msg);
        return lines;
    }

    /** The shown TextViews under root whose text is the given one. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View v, String text, List<TextView> found) {
        // isShown leaves out views that are gone or under a hidden parent. contentEquals compares
        // characters, so styled text matches too.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            found.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            // Depth first, in child order, so results follow the on-screen tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, found);
        }
    }
}
