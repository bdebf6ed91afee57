/*
 * Robolectric tests of the static bridge methods on MainActivity that the game calls, checking
 * what they pass on to the SDK and what they send back to the game. Both sides are observed
 * through logs: messages to the game appear under the tag Unity and SDK calls under the tag
 * EfunSDK. EfunSDK is a shared instance; the tests set its account and paid flag before a call and
 * reset them after each test. Event upload is checked end to end against a local EventLogServer.
 */
package com.prirario.sm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.talnora.ads.event.EfunEvent;
import com.talnora.ads.server.EventLogServer;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.EfunSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters: the request's permission array is compared element by element.
     */
    private static final String[] STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Reset because EfunSDK's state outlives a single test.
        EfunSDK.getInstance().setAccount(null);
        EfunSDK.getInstance().setPaid(false);
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The last message sent to the game, or null when none was logged.
     */
    private static String lastMessage() {
        List<String> messages = logs("Unity");
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * The first argument is the result code; in these tests 1000 and 1006 count as success.
     */
    private static void signIn(String code) {
        EfunSDK.getInstance().setAccount(new LoginParameters(code, "u1", "s1", "t1", "p1", "l1"));
    }

    @Test
    public void startKeepsActivityInitialisesSdkAndAsksForStorage() {
        assertSame(activity, MainActivity.mActivity);
        List<String> sdk = logs("EfunSDK");
        // initial must be logged before onCreate, so the SDK is set up before its lifecycle hooks
        // run.
        assertTrue(sdk.indexOf("initial") >= 0 && sdk.indexOf("initial") < sdk.indexOf("onCreate"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // With only the read permission granted, a new activity asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE[0]);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void noticeClosesAdWallThenLogsIn() {
        signIn("1000");
        MainActivity.notice(1);
        // notice(1) logs an ad-wall call made before login and then sends the login result.
        assertTrue(logs("EfunSDK").contains("efunAdsWall callBeforeLogin=true size=1.0x1.0"));
        // The login fields that follow the code are joined with semicolons, in the constructor's
        // order.
        assertEquals("_GameRoot.LoginSDKCallBack u1;s1;t1;p1;l1", lastMessage());
    }

    @Test
    public void loginSucceedsOnlyFor1000And1006() {
        for (String code : new String[] {"1000", "1006"}) {
            ShadowLog.clear();
            signIn(code);
            MainActivity.login();
            assertEquals("_GameRoot.LoginSDKCallBack u1;s1;t1;p1;l1", lastMessage());
        }
        signIn("1002");
        MainActivity.login();
        // Any other code, such as 1002, fails with 0.
        assertEquals("_GameRoot.LoginSDKFail 0", lastMessage());
    }

    @Test
    public void loginOutReachesSdk() {
        MainActivity.loginOut();
        assertTrue(logs("EfunSDK").contains("efunLogout"));
    }

    @Test
    public void googlePaySendsFailUnlessPaid() {
        MainActivity.GooglePay("u1", "c1", "sv1", "role", "10", "remark", "r1", "gem_60", "0.99");
        // Both results end with a space and carry no order details.
        assertEquals("_GameRoot.BuyIAPFail ", lastMessage());
        EfunSDK.getInstance().setPaid(true);
        MainActivity.GooglePay("u1", "c1", "sv1", "role", "10", "remark", "r1", "gem_60", "0.99");
        assertEquals("_GameRoot.BuyIAPSuccess ", lastMessage());
    }

    @Test
    public void platformByStatusSendsTypeCodeAndCachesRoleForZeroAndAboveThree() {
        // Role fields in argument order; statuses 0, 5 and 7 carry them, and the rest send nulls.
        String role = " role=u;sv;r;n;9;rm";
        String none = " role=null;null;null;null;null;null";
        // Indexed by status: 0 sends type 1, 1 sends 6, 2 sends 4, 3 sends 5, 4 sends 2, 5 sends
        // 7, 6 sends 3, 7 sends 8, and 8 sends nothing.
        String[] expected = {"type=1" + role, "type=6" + none, "type=4" + none, "type=5" + none,
                "type=2" + none, "type=7" + role, "type=3" + none, "type=8" + role};
        // A marker value that shows whether a call overwrote the cached user id.
        MainActivity.m_userid = "cached";
        for (int status = 0; status <= 8; status++) {
            ShadowLog.clear();
            MainActivity.efunPlatformByStatu("u", "sv", "r", "n", "9", "rm", "c", status);
            List<String> sdk = logs("EfunSDK");
            if (status < expected.length) {
                assertEquals("efunPlatformByStatu " + expected[status], sdk.get(0));
            } else {
                assertTrue(sdk.isEmpty());
            }
            if (status == 0) {
                assertEquals("u", MainActivity.m_userid);
                MainActivity.m_userid = "cached";
            } else {
                // Statuses 1 to 3 keep the cached id; status 0 and statuses 4 and up store the new
                // one.
                assertEquals(status > 3 ? "u" : "cached", MainActivity.m_userid);
            }
        }
    }

    @Test
    public void trackingEventRenamesCreateRoleAndReachesEventLog() throws Exception {
        // Port 0 lets the server pick a free port.
        EventLogServer server = EventLogServer.start(0);
        try {
            // commit writes at once, so the address is in place before the first event is sent.
            activity.getSharedPreferences(EfunDynamicUrl.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                    .putString("efunLogPreferredUrl", server.getUrl()).commit();
            signIn("1000");
            // Logging in first gives the events a user id and a sign.
            MainActivity.login();
            MainActivity.efunTrackingEvent("createRole", "u1", "r1", "hero", "sv1", "server 1");
            MainActivity.efunTrackingEvent("loginRole", "u1", "r1", "hero", "sv1", "server 1");
            EfunEvent.flushEventCache(activity);
            awaitEventTasks();

            List<JsonObject> events = server.getEvents();
            assertEquals(2, events.size());
            // createRole arrives renamed to createdRole, loginRole passes unchanged, and the order
            // is kept.
            assertEquals("createdRole", events.get(0).get("event").getAsString());
            assertEquals("loginRole", events.get(1).get("event").getAsString());
            assertEquals("u1", events.get(0).get("userId").getAsString());
            assertEquals("s1", events.get(0).get("sign").getAsString());
        } finally {
            server.stop();
        }
    }

    /** EfunEvent's tasks run one after another on AsyncTask.SERIAL_EXECUTOR: wait for those queued. */
    public static void awaitEventTasks() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails after 30 seconds rather than hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void openFunsOpensWebPage() {
        MainActivity.openFuns("https://example.org/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
    }

    @Test
    public void setLanguageMapsZhcnAndEnOnly() {
        MainActivity.efunSetLanguage("ZHCN");
        assertEquals("zh_CH", EfunSDK.getInstance().getLanguage());
        MainActivity.efunSetLanguage("EN");
        assertEquals("en_US", EfunSDK.getInstance().getLanguage());
        MainActivity.efunSetLanguage("en");
        assertNull(EfunSDK.getInstance().getLanguage());
    }

    @Test
    public void facebookShareReportsSuccessAndFailure() {
        MainActivity.efunFBShare("game", "come play", "https://example.org/game", "pic");
        assertEquals("_GameRoot.ShareFBSuc onShareSuccess", lastMessage());
        // The caption is empty, and the description is the second argument.
        assertTrue(logs("EfunSDK").contains("efunShare https://example.org/game picture=pic caption= description=come play"));
        // A successful share also starts an ACTION_SEND activity.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        // An empty link makes the share fail.
        MainActivity.efunFBShare("game", "come play", "", "pic");
        assertEquals("_GameRoot.ShareFBFail onShareFail", lastMessage());
    }

    @Test
    public void lifecycleAndActivityResultReachSdk() {
        // A separate controller, because the activity from setUp is not driven through its
        // lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent request = new Intent("pick");
        controller.get().startActivityForResult(request, 7);
        // Delivers the result for request 7 with RESULT_OK, which is logged as -1.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        // Runs each lifecycle step at least once so every hook gets logged.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        List<String> sdk = logs("EfunSDK");
        for (String hook : new String[] {"onActivityResult 7 -1", "onStart", "onResume", "onPause",
                "onStop", "onRestart", "onDestroy"}) {
            assertTrue(hook, sdk.contains(hook));
        }
    }
}
