/*
 * Tests the EfunEvent logger end to end under Robolectric, uploading over HTTP to a local
 * EventLogServer started fresh for each test. setUp points the preferred log URL in the
 * dynamic-URL preferences at that server, with no spare. Tests then swap URLs, move the stored
 * last-upload time or write the cache file themselves. Work runs in the background, so each test
 * calls awaitEventTasks before asserting. tearDown flushes what is left, waits, stops the server
 * and clears the saved login, so neither events nor a sign-in carry into the next test.
 */
package com.talnora.ads.event;

import static com.prirario.sm.MainActivityTest.awaitEventTasks;
import static com.prirario.sm.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.talnora.ads.bean.EfunEventEntity;
import com.talnora.ads.server.EventLogServer;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.url.EfunDynamicUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EfunEventTest {
    private Application context;
    private EventLogServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = EventLogServer.start(0);
        setUrls(server.getUrl(), "");
    }

    @After
    public void tearDown() throws Exception {
        // Upload what a test left pending, so that the next test starts with no events in memory.
        setUrls(server.getUrl(), "");
        EfunEvent.flushEventCache(context);
        // Waiting here lets the flush's upload finish before the server is stopped.
        awaitEventTasks();
        server.stop();
        EfunResConfiguration.saveLogin("", "");
    }

    /**
     * commit writes synchronously, so the URLs are in place before the next logEvent reads them.
     */
    private void setUrls(String preferred, String spare) {
        context.getSharedPreferences(EfunDynamicUrl.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("efunLogPreferredUrl", preferred).putString("efunLogSpareUrl", spare).commit();
    }

    /**
     * Storing the current time makes the last upload recent, which the batching test relies on to
     * keep events from going out at once.
     */
    private void setLastUpload(long timestamp) {
        context.getSharedPreferences("EfunEvent", Context.MODE_PRIVATE).edit()
                .putLong("LAST_UPLOAD_TIMESTAMP", timestamp).commit();
    }

    private List<String> receivedNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject event : server.getEvents()) {
            names.add(event.get("event").getAsString());
        }
        return names;
    }

    /**
     * Returns a loopback URL whose server has already been stopped, so nothing listens there.
     */
    private static String deadUrl() throws Exception {
        EventLogServer stopped = EventLogServer.start(0);
        stopped.stop();
        return stopped.getUrl();
    }

    @Test
    public void emptyUserIdUsesSignedInUser() throws Exception {
        // The empty user id passed to logEvent must be filled in from the login saved here,
        // together with its signature.
        EfunResConfiguration.saveLogin("u9", "s9");
        EfunEvent.logEvent(context, "", "levelUp");
        awaitEventTasks();
        JsonObject event = server.getEvents().get(0);
        assertEquals("u9", event.get("userId").getAsString());
        assertEquals("s9", event.get("sign").getAsString());
    }

    @Test
    public void recentUploadKeepsEventsInCacheFileUntilMoreThanTwenty() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The events hold the login signature: the file is in the app's own cache folder.
        File cacheFile = new File(context.getCacheDir(), "efunEventLog.dat");
        setLastUpload(System.currentTimeMillis());

        for (int i = 1; i <= 20; i++) {
            EfunEvent.logEvent(context, "u1", "e" + i);
        }
        awaitEventTasks();
        // Twenty events after a recent upload stay local: nothing is sent and the cache file holds
        // them.
        assertTrue(server.getEvents().isEmpty());
        assertTrue(cacheFile.length() > 0);

        EfunEvent.logEvent(context, "u1", "e21");
        awaitEventTasks();
        // The twenty-first event takes the count past twenty, so all 21, e1 to e21, go up together
        // and the file is removed.
        assertEquals(21, server.getEvents().size());
        assertFalse(cacheFile.exists());

        EfunEvent.logEvent(context, "u1", "e22");
        awaitEventTasks();
        // e22 is held because an upload just happened. Only the explicit flush sends it, as the
        // 22nd event, at index 21.
        assertEquals(21, server.getEvents().size());
        EfunEvent.flushEventCache(context);
        awaitEventTasks();
        assertEquals("e22", receivedNames().get(21));
    }

    @Test
    public void cacheFileHoldingOtherClassesIsNotRead() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Written with plain Java serialization at the logger's cache path: a list holding one
        // event plus a Date.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), "efunEventLog.dat")))) {
            out.writeObject(new ArrayList<Object>(Arrays.asList(new EfunEventEntity("u1", "s1", "old", ""), new Date(0))));
        }
        EfunEvent.logEvent(context, "u1", "new");
        awaitEventTasks();
        // Only the new event arrives: the stored event is dropped along with the Date instead of
        // being uploaded.
        assertEquals(Arrays.asList("new"), receivedNames());
    }

    @Test
    public void failedUploadKeepsEventsAndSpareUrlIsTried() throws Exception {
        // The server answers another code for a path it does not serve.
        setUrls(server.getUrl() + "wrong/", "");
        // The stub server answers code 1001 for an unserved path, so this upload fails and "a"
        // must stay pending.
        EfunEvent.logEvent(context, "u1", "a");
        awaitEventTasks();
        // No server at the preferred URL and no spare.
        setUrls(deadUrl(), "");
        EfunEvent.logEvent(context, "u1", "b");
        EfunEvent.flushEventCache(context);
        awaitEventTasks();
        assertTrue(server.getEvents().isEmpty());

        setUrls(deadUrl(), server.getUrl());
        EfunEvent.flushEventCache(context);
        awaitEventTasks();
        // With the preferred URL dead, the spare is used and both held events arrive in the order
        // they were logged.
        assertEquals(Arrays.asList("a", "b"), receivedNames());
    }

    @Test
    public void withoutAnyUrlNothingIsSent() throws Exception {
        setUrls("", "");
        // A package with no efunLogPreferredUrl string: neither the dynamic nor the built-in URL exists.
        Context noUrls = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.example.none";
            }
        };
        EfunEvent.logEvent(noUrls, "u1", "a");
        awaitEventTasks();
        assertTrue(logs("EfunEvent").contains("没有找到日志上报地址！！！"));
        assertTrue(server.getEvents().isEmpty());
    }

    @Test
    public void nullContextThrowsOnFlushAndIsLoggedOnLogEvent() {
        try {
            EfunEvent.flushEventCache(null);
            // fail throws AssertionError, which the RuntimeException catch does not swallow, so
            // the test fails if flushEventCache returns normally.
            fail();
        } catch (RuntimeException expected) {
        }
        EfunEvent.logEvent(null, "u1", "a");
        // The message is checked without awaitEventTasks, so it must already be logged when
        // logEvent returns.
        assertTrue(logs("EfunEvent").contains("上下文为空！！！"));
    }
}
