package com.zalnolia.joy.start;

import static org.junit.Assert.assertEquals;

import com.zalnolia.joy.JoyTestCase;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start brings up the crash kit and sends one open log (alone in its class: the server counts opens). */
public class StartKitsTest extends JoyTestCase {

    @Test
    public void startRunsCrashKitAndSendsOneOpenLog() throws Exception {
        // The first Fabric log line shows Crashlytics started with its core enabled.
        assertEquals("with [Crashlytics(CrashlyticsCore(disabled=false))]", ShadowLog.getLogsForTag("Fabric").get(0).msg);
        Field opens = server.getClass().getDeclaredField("opens");
        opens.setAccessible(true);
        waitFor("open log", () -> {
            try {
                return opens.getInt(server) > 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Half a second more, so a second open log would be counted.
        idle(500);
        assertEquals(1, opens.getInt(server));
    }
}
