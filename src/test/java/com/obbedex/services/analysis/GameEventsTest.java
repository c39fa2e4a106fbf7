/*
 * Robolectric tests of the game event tracker. After start with an SdkInfo, each tracked event is
 * saved as a .json file in the cache path, and a WorkService start is queued that sends it to
 * SdkServer and deletes the file. setUp starts the shared tracker and tearDown releases it. Tests
 * check the fields merged into an event, the debug source and log line, and that calls made before
 * start or after release save nothing.
 */
package com.obbedex.services.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obbedex.services.core.AppContext;
import com.obbedex.services.core.WorkService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.SdkServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {
    /**
     * One tracker from GameEvents.getTracker, started in setUp and released in tearDown.
     */
    final GameEvents.EventTracker tracker = GameEvents.getTracker();
    Application app;
    File cache;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        cache = new File(app.getCacheDir(), "events");
        GameEvents.SdkInfo info = new GameEvents.SdkInfo();
        info.project = "demo";
        info.appId = "app-7";
        info.sdkVersion = "2.5.0";
        info.sdkChannel = "tap";
        info.udid = "udid-1";
        info.androidId = "a1b2c3";
        info.cachePath = cache.getPath();
        tracker.start(info);
    }

    @After
    public void tearDown() {
        tracker.release();
    }

    /**
     * listFiles returns null when the directory does not exist yet, so an empty array is returned
     * instead.
     */
    File[] saved() {
        File[] files = cache.listFiles((dir, name) -> name.endsWith(".json"));
        return files == null ? new File[0] : files;
    }

    /**
     * Waits for the one event that the last call saves, reads it, and deletes it.
     */
    JSONObject savedEvent() throws Exception {
        Await.until("the saved event", () -> saved().length == 1);
        File file = saved()[0];
        JSONObject event = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Deleting the file keeps the next savedEvent call, which waits for exactly one file, from
        // finding this one.
        assertTrue(file.delete());
        return event;
    }

    @Test
    public void trackedEventIsSavedThenSentByWorkService() throws Exception {
        SdkServer server = SdkServer.start();
        // Counts are taken relative to what the server already holds, so events from earlier tests
        // do not matter.
        int sentBefore = server.events().size();
        tracker.putParam("level", "7");
        tracker.trackEvent("login");
        Await.until("the saved event", () -> saved().length == 1);
        // Robolectric records started services without running them, so the test takes the queued
        // intent and runs WorkService itself.
        Await.until("the work queued", () -> shadowOf(app).peekNextStartedService() != null);
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(WorkService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(WorkService.class, work).create().startCommand(0, 1);
        Await.until("the event sent", () -> server.events().size() == sentBefore + 1);
        // A sent event's file is removed from the cache.
        Await.until("its file deleted", () -> saved().length == 0);

        JSONObject event = new JSONObject(server.events().get(sentBefore));
        assertEquals("login", event.getString("type"));
        assertEquals("release", event.getString("source"));
        assertEquals("7", event.getString("level"));
        // These shared fields come from the SdkInfo given to start.
        for (String key : new String[]{"project", "app_id", "udid", "sdk_channel", "sdk_ver", "android_id", "logtime"}) {
            assertTrue(key, event.has(key));
        }
    }

    @Test
    public void sharedParamsOverrideTheCallersAndTypeOverridesBoth() throws Exception {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("project", "mine");
        properties.put("type", "mine");
        properties.put("price", 600);
        tracker.trackEventWithParams("purchase", properties);
        JSONObject event = savedEvent();
        // The caller's project is replaced by the shared value from SdkInfo, and the caller's type
        // by the event name.
        assertEquals("demo", event.getString("project"));
        assertEquals("purchase", event.getString("type"));
        assertEquals(600, event.getInt("price"));
    }

    @Test
    public void debugSwitchesTheSourceAndTheLogLine() throws Exception {
        tracker.setDebug(true);
        tracker.trackEvent("debugged");
        assertEquals("debug", savedEvent().getString("source"));
        // In debug mode the event is also logged under the Logger tag, as the event name followed
        // by >>.
        assertTrue(ShadowLog.getLogsForTag("ObbedexServices").get(0).msg.startsWith("game event:debugged>>"));
        tracker.setDebug(false);
        tracker.trackEvent("released");
        assertEquals("release", savedEvent().getString("source"));
    }

    @Test
    public void callsBeforeStartAndAfterReleaseAreDropped() throws Exception {
        // A logger that was never started drops the event.
        new GameEvents.GameEventLogger().trackEvent("early");
        tracker.release();
        tracker.putParam("level", "9");
        tracker.trackEvent("dropped");
        // Gives any background save time to run before checking that nothing was written or
        // queued.
        Thread.sleep(200);
        assertEquals(0, saved().length);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
