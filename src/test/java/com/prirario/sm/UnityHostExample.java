/*
 * Plays one session against the app: start, login result, role and tracking calls, payment,
 * language, links and share, then the floating menu and logout. Afterwards it prints what the game
 * was sent, which activities were started and what the event-log server received; it checks
 * nothing by itself.
 */
package com.prirario.sm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalsafen.game.window.FloatingWindowManager;
import com.dalsafen.game.window.bean.FloatItemBean;
import com.dalsafen.game.window.listener.PopItemClickListener;
import com.dalsafen.game.window.view.circleLayoutMenu;
import com.talnora.ads.server.EventLogServer;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.EfunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app under Robolectric, its Android host here, and calls the bridge as the game's
 * scripts would. Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Started first so its address can be saved before any event is sent.
        EventLogServer logServer = EventLogServer.start(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSharedPreferences(EfunDynamicUrl.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("efunLogPreferredUrl", logServer.getUrl()).commit();
        // Code 1000 makes the later login calls succeed.
        EfunSDK.getInstance().setAccount(new LoginParameters("1000", "player-1", "sign-1", "1766016000", "", "google"));

        MainActivity.notice(1);
        // Status 0 also stores player-1 as the cached user id.
        MainActivity.efunPlatformByStatu("player-1", "s1", "role-1", "Hero", "1", "", "", 0);
        // Reaches the event log as createdRole.
        MainActivity.efunTrackingEvent("createRole", "player-1", "role-1", "Hero", "s1", "Server 1");
        MainActivity.GooglePay("player-1", "", "s1", "Hero", "1", "", "role-1", "gem_60", "0.99");
        MainActivity.efunSetLanguage("EN");
        MainActivity.openFuns("https://example.org/news");
        MainActivity.efunFBShare("Game", "Come and play", "https://example.org/game", "");

        ArrayList<FloatItemBean> items = new ArrayList<>();
        for (String type : new String[] {"cs", "platformStore", "person", "community"}) {
            // The type also serves as the label here.
            items.add(new FloatItemBean(type, type));
        }
        FloatingWindowManager.getInstance().showFloatingWindow(activity, items, "en", new PopItemClickListener() {
            @Override
            public void itemClicked(FloatItemBean bean, ViewGroup pw) {
                System.out.println("floating menu item tapped: " + bean.getItemType());
            }
        });
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        // Just after showFloatingWindow, the button is the newest window.
        View floatingButton = windowManager.getViews().get(windowManager.getViews().size() - 1);
        // The tap hides the button and adds the menu window, which is now the newest.
        floatingButton.performClick();
        // Item 2 of the circle, the person entry, is tapped next, which calls the listener above.
        ViewGroup menu = (ViewGroup) windowManager.getViews().get(windowManager.getViews().size() - 1);
        ((circleLayoutMenu) menu.findViewById(R.id.circleLayout)).getChildAt(2).performClick();
        // Lets the menu's delayed closing run before visibility is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("after the tap: menu shown " + (menu.getVisibility() == View.VISIBLE)
                + ", floating button shown " + (floatingButton.getVisibility() == View.VISIBLE));

        MainActivity.loginOut();
        // Waits for queued event uploads so the server's list is complete.
        MainActivityTest.awaitEventTasks();

        for (String message : MainActivityTest.logs("Unity")) {
            System.out.println("game received: " + message);
        }
        Intent intent;
        // Drains every started intent, one per loop, in order.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + intent);
        }
        System.out.println("event log server holds: " + logServer.getEvents());
        // Stopped last, after its events are printed.
        logServer.stop();
    }
}
