/*
 * Checks AWConfig's remote config: the values loaded at start and read through its typed getters,
 * retries across numbered hosts and a redirect when the config service fails, the fallback to the
 * copy kept in SharedPreferences, the IRV switch of the collection ids, and Home reloading only
 * when the home collection id changes. configService scripts a loopback HTTP server whose reply
 * depends on how many requests it has already answered, which it records in a shared hits list.
 * newProcess resets AWConfig's static state by reflection so that the next initialization() runs
 * as in a fresh process. reload does that reset and points joy.server at the scripted server for
 * that one call only.
 */
package com.zalnolia.joy.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;
import com.tiantian.joy.android.R;
import com.zalnolia.joy.AWConfig;
import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.activity.MainActivity;
import com.zalnolia.joy.fragment.HomeFeedTest;
import com.zalnolia.joy.fragment.HomeFragment;
import com.zalnolia.joy.manager.SharedPreferencesManager;
import com.zalnolia.joy.manager.VolleyManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The remote config. */
public class RemoteConfigTest extends JoyTestCase {

    /** A config service answering its n-th request with answers[min(n, last)]: "302 Location", "500" or JSON. */
    private static HttpServer configService(List<String> hits, String... answers) throws Exception {
        // Port 0 lets the system pick a free port, and callers read it back through
        // getAddress().getPort().
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", x -> {
            // The index is the number of requests answered so far, clamped to the last answer,
            // which then repeats. With ("302 …", "500") the first request is redirected and every
            // later one gets 500.
            String a = answers[Math.min(hits.size(), answers.length - 1)];
            // A status answer still sends a body, the two bytes of an empty JSON object, so the
            // length passed below is never 0, which the JDK server would take as a chunked reply.
            byte[] body = (a.startsWith("{") ? a : "{}").getBytes(StandardCharsets.UTF_8);
            if (a.startsWith("3")) x.getResponseHeaders().set("Location", a.substring(4));
            // JSON bodies go out as 200, and any other answer uses its first three characters as
            // the status code.
            x.sendResponseHeaders(a.startsWith("{") ? 200 : Integer.parseInt(a.substring(0, 3)), body.length);
            x.getResponseBody().write(body);
            x.close();
            // The hit is counted only after the reply is closed, so a caller that sees hits.size()
            // reach n knows that n answers were fully sent, and the next request picks the next
            // answer.
            hits.add(x.getRequestURI().toString());
        });
        s.start();
        return s;
    }

    /** What a new process has: nothing loaded, no attempt made. */
    private static void newProcess() throws Exception {
        // Each pair names a static field of AWConfig and the value it holds before any load. If a
        // field is renamed, getDeclaredField throws NoSuchFieldException.
        Object[][] state = {{"configMaps", null}, {"isLoaded", false}, {"loadCount", 0}, {"redirectCount", 0}};
        for (Object[] f : state) {
            Field field = AWConfig.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            // The null target works because the fields are static, and Field.set unwraps the boxed
            // false and 0 where a field is primitive.
            field.set(null, f[1]);
        }
    }

    /** The app loads its config anew from conf; returns once conf has answered the n-th time. */
    private static void reload(HttpServer conf, List<String> hits, int n) throws Exception {
        newProcess();
        // The property is set after the reset and before initialization(), so the load that the
        // call starts goes to the scripted server.
        System.setProperty("joy.server", "http://127.0.0.1:" + conf.getAddress().getPort());
        try {
            AWConfig.getInstance().initialization();
            // Polls at most 500 times at 20 ms, about 10 s. On timeout it returns without failing,
            // and the caller's own waitFor then fails instead.
            for (int i = 0; i < 500 && hits.size() < n; i++) Thread.sleep(20);
        } finally {
            // The property is restored in finally, even if initialization() throws, so that later
            // requests of the same test reach the shared server again.
            System.setProperty("joy.server", server.baseUrl());
        }
    }

    /**
     * The start's own config load runs in the background. Waiting until it yields 259 keeps that
     * load from landing after a test has reset AWConfig.
     */
    private static void waitForStartConfig() {
        waitFor("config loaded at start", () -> AWConfig.getLongByName("jy_collection_id", 0) == 259);
    }

    @Test
    public void configLoadedAtStartIsReadThroughTypedGetters() {
        MainActivity main = startMain();
        // Home shows the configured collection's 推荐 tab only after the start's config is in place.
        waitFor("home shows the configured collection", () -> !texts(main.getWindow().getDecorView(), "推荐").isEmpty());
        assertEquals(259L, AWConfig.getHomeCollectionId());
        assertEquals(515L, AWConfig.getVideoCollectionId());
        assertEquals(259, AWConfig.getIntByName("jy_collection_id", 0));
        assertEquals(259f, AWConfig.getFloatByName("jy_collection_id", 0), 0f);
        // getStringByName does not turn a numeric value into text, so it returns the default.
        assertEquals("a number is no string", "none", AWConfig.getStringByName("jy_collection_id", "none"));
        assertEquals("1100000001", AWConfig.getStringByName("jy_gdt_id", null));
        // A key that is absent gives the caller's default.
        assertEquals(7, AWConfig.getIntByName("missing", 7));
    }

    @Test
    public void failedLoadRetriesNumberedHostsFollowsRedirectsThenUsesCachedCopy() throws Exception {
        waitForStartConfig();
        List<String> hosts = Collections.synchronizedList(new ArrayList<>());
        // Records the host of each request queued on the config queue, leaving out the /open? open
        // log that shares this queue.
        VolleyManager.getInstance().getConfigRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && !r.getUrl().contains("/open?")) {
                hosts.add(r.getUrl().substring(8, r.getUrl().indexOf('.')));
            }
        });
        List<String> hits = Collections.synchronizedList(new ArrayList<>());
        // The first request is redirected to the host moved with path /conf?at=2, and every later
        // one gets 500, so no attempt succeeds.
        HttpServer conf = configService(hits, "302 https://moved.confhost.example/conf?at=2", "500");
        newProcess();
        System.setProperty("joy.server", "http://127.0.0.1:" + conf.getAddress().getPort());
        try {
            AWConfig.getInstance().initialization();
            // Seven hits are expected: the first host, the redirect target and five numbered
            // hosts. The further 500 ms idle gives any extra attempt time to show up in the counts
            // below.
            waitFor("the attempts", () -> hits.size() >= 7);
            idle(500);
        } finally {
            System.setProperty("joy.server", server.baseUrl());
            conf.stop(0);
        }
        // The redirect target comes right after the first host, followed by the hosts numbered 1
        // to 5 in order.
        assertEquals(Arrays.asList("conf", "moved", "conf1", "conf2", "conf3", "conf4", "conf5"), hosts);
        // The second hit is the redirected request, and it keeps the Location's path and query.
        assertEquals("/conf?at=2", hits.get(1));
        // Exactly seven hits, so the attempts stop after the fifth numbered host.
        assertEquals(7, hits.size());
        // nothing loaded: the copy kept from the start's load answers
        assertEquals(259L, AWConfig.getHomeCollectionId());
        assertEquals("1100000001", AWConfig.getStringByName("jy_gdt_id", null));
    }

    @Test
    public void irvIsReadUnderTheManifestMarketsKey() throws Exception {
        waitForStartConfig();
        // Replaces the cached config string. After newProcess nothing is loaded, so the getters
        // below answer from this cache.
        SharedPreferencesManager.getInstance().updateString("ConfigCacheName", "{\"jy_irv_yyb\":\"9.9\",\"jy_irv\":\"default\"}");
        newProcess();
        // With 9.9 under jy_irv_yyb the result is false. With 1.0.0 under jy_irv_yyb and 9.9 under
        // jy_irv, further down, it is true. So isIRV follows the jy_irv_yyb entry, not jy_irv.
        assertFalse(AWConfig.isIRV());
        // When not IRV, the home and video ids are the regular 259 and 515.
        assertEquals(259L, AWConfig.getHomeCollectionId());
        assertEquals(515L, AWConfig.getVideoCollectionId());
        SharedPreferencesManager.getInstance().updateString("ConfigCacheName", "{\"jy_irv_yyb\":\"1.0.0\",\"jy_irv\":\"9.9\"}");
        newProcess();
        assertTrue(AWConfig.isIRV());
        // Under IRV the home and video ids become 771 and 1027.
        assertEquals(771L, AWConfig.getHomeCollectionId());
        assertEquals(1027L, AWConfig.getVideoCollectionId());
    }

    @Test
    public void updateReloadsHomeOnlyWhenTheCollectionChanged() throws Exception {
        // an earlier main screen, gone: its Home no longer listens
        startMainScreen().pause().stop().destroy();
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        waitFor("home categories", () -> !texts(root, "推荐").isEmpty());
        List<String> loads = Collections.synchronizedList(new ArrayList<>());
        // Collects only category loads from the main request queue, each URL recorded at the
        // moment it is queued.
        VolleyManager.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && r.getUrl().contains("/collections/")) loads.add(r.getUrl());
        });
        List<String> hits = Collections.synchronizedList(new ArrayList<>());
        // The first answer keeps collection 259 and adds the key n, which shows that the new
        // config arrived. The second answer moves Home to 515.
        HttpServer conf = configService(hits, "{\"jy_collection_id\":259,\"n\":1}", "{\"jy_collection_id\":515}");
        try {
            reload(conf, hits, 1);
            // The collection id matches the old one, so the marker n is the only sign that the
            // first reload has landed.
            waitFor("same collection loaded", () -> AWConfig.getIntByName("n", 0) == 1);
            // Runs pending main-looper work, so that a reload, had one been posted, is queued
            // before the count is checked.
            idle(0);
            assertEquals("same collection: no reload", 0, loads.size());
            reload(conf, hits, 2);
            waitFor("home shows the new collection", () -> !texts(root, "搞笑").isEmpty());
        } finally {
            conf.stop(0);
        }
        // There is one load in total, for 515 after the second reload, and the destroyed earlier
        // screen's Home added none.
        assertEquals(1, loads.size());
        assertTrue(loads.get(0).contains("/collections/515/categories"));
        // The old collection's 推荐 label is gone once 515's categories show.
        assertTrue(texts(root, "推荐").isEmpty());
    }

    @Test
    public void collectionChangedWithoutNetworkShowsTheNewCollectionsCachedCategories() throws Exception {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        waitFor("home categories", () -> !texts(root, "推荐").isEmpty());
        main.findViewById(R.id.rl_video_tab).performClick(); // the video collection 515's categories go to the DB
        waitFor("video categories", () -> !texts(root, "搞笑").isEmpty());
        main.findViewById(R.id.rl_home_tab).performClick();
        // Home's view, found by its exact fragment class, is where the tabs are read after the
        // switch.
        View home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getClass() == HomeFragment.class).findFirst().get().getView();
        List<String> hits = Collections.synchronizedList(new ArrayList<>());
        HttpServer conf = configService(hits, "{\"jy_collection_id\":515}");
        try {
            reload(conf, hits, 1);
            // The app goes offline only after the config has answered. So the reload that Home
            // starts for 515 cannot fetch and must use the categories that the video tab stored.
            HomeFeedTest.offline();
            // The expected tabs are the two categories stored for 515, in their order.
            waitFor("home shows 515's cached categories", () -> HomeFeedTest.tabs(home).equals("搞笑 萌宠"));
        } finally {
            System.setProperty("joy.server", server.baseUrl());
            conf.stop(0);
        }
    }
}
