/*
 * Robolectric tests of the floating button and its circular menu, driven through
 * FloatingWindowManager and FunctionViewGroup. Windows are found in the shadow window manager's
 * list of added views, with the newest last, and icon URLs are read back from the logs under the
 * tag platform. Clicks and touches go to real views, and the main looper is advanced so delayed
 * work runs before the checks. The listener only records what it receives, so tests can assert on
 * the tapped bean and the menu.
 */
package com.dalsafen.game.window.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalsafen.game.window.FloatingWindowManager;
import com.dalsafen.game.window.bean.FloatItemBean;
import com.dalsafen.game.window.listener.PopItemClickListener;
import com.prirario.sm.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionViewGroupTest {
    /**
     * Order matters: the tests expect the menu's children, names and icon URLs in this order.
     */
    private static final String[] TYPES = {"cs", "platformStore", "person", "community"};

    /**
     * Fresh for each test, since JUnit makes a new instance for every test method.
     */
    private final List<FloatItemBean> clickedBeans = new ArrayList<>();
    private final List<ViewGroup> clickedMenus = new ArrayList<>();
    private final PopItemClickListener listener = new PopItemClickListener() {
        @Override
        public void itemClicked(FloatItemBean bean, ViewGroup pw) {
            clickedBeans.add(bean);
            clickedMenus.add(pw);
        }
    };
    private Activity activity;
    private WindowManager windowManager;
    private ArrayList<FloatItemBean> beans;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window manager
        // to add views to.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        windowManager = activity.getWindowManager();
        beans = new ArrayList<>();
        for (String type : TYPES) {
            beans.add(new FloatItemBean(type, "name " + type));
        }
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private View lastWindowView() {
        List<View> views = windowViews();
        return views.get(views.size() - 1);
    }

    /** Shows the floating button over the activity and returns it. */
    private View showFloatingButton(String area) {
        FloatingWindowManager.getInstance().showFloatingWindow(activity, beans, area, listener);
        return lastWindowView();
    }

    private static circleLayoutMenu circleOf(ViewGroup pw) {
        return (circleLayoutMenu) pw.findViewById(com.prirario.sm.R.id.circleLayout);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock so tasks posted with up to this delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> iconUrls() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("platform")) {
            // Keeps only the text after the prefix, one URL per created item, in order.
            if (item.msg.startsWith("按钮icon url = ")) {
                urls.add(item.msg.substring("按钮icon url = ".length()));
            }
        }
        return urls;
    }

    @Test
    public void floatingButtonOpensMenuWithOneItemPerBeanOnCircle() {
        View button = showFloatingButton("en");
        button.performClick();
        // 300 ms lets the delayed work after the click finish before the checks.
        idle(300);

        assertEquals(View.GONE, button.getVisibility());
        ViewGroup pw = (ViewGroup) lastWindowView();
        assertEquals(View.VISIBLE, pw.getVisibility());
        circleLayoutMenu circle = circleOf(pw);
        assertEquals(TYPES.length, circle.getChildCount());
        List<String> urls = iconUrls();
        for (int i = 0; i < TYPES.length; i++) {
            TextView name = circle.getChildAt(i).findViewById(com.prirario.sm.R.id.tv_floating_name);
            assertEquals("name " + TYPES[i], name.getText().toString());
            // For area en the folder is efun, and the file name is the item type.
            assertEquals("http://127.0.0.1:8766/icons/platformButtonIcon/android/v3/efun/" + TYPES[i] + ".png", urls.get(i));
        }
        // -90, 0, 90 and 180 degrees: top, right, bottom, left of the centre.
        int cx = circle.getWidth() / 2;
        int cy = circle.getHeight() / 2;
        // Screen y grows downward, so the top item's centre has a smaller y than the menu's
        // centre.
        assertTrue(centerY(circle.getChildAt(0)) < cy);
        assertTrue(centerX(circle.getChildAt(1)) > cx);
        assertTrue(centerY(circle.getChildAt(2)) > cy);
        assertTrue(centerX(circle.getChildAt(3)) < cx);
    }

    private static int centerX(View v) {
        return (v.getLeft() + v.getRight()) / 2;
    }

    private static int centerY(View v) {
        return (v.getTop() + v.getBottom()) / 2;
    }

    @Test
    public void iconFolderIsEfunOnlyForEnEidAndEth() {
        String[] areas = {"eid", "eth", "tw"};
        String[] folders = {"efun", "efun", "qfun"};
        for (int i = 0; i < areas.length; i++) {
            ShadowLog.clear();
            // Width 0 is enough because only the logged URLs are checked; ShadowLog.clear keeps
            // URLs from earlier areas out of get(0).
            new FunctionViewGroup(activity, beans, areas[i]).createPop(0, listener, windowManager);
            assertTrue(iconUrls().get(0).endsWith("/" + folders[i] + "/cs.png"));
        }
    }

    @Test
    public void tappingItemHandsBeanToListenerAndClosesMenu() {
        View button = showFloatingButton("en");
        button.performClick();
        idle(300);
        ViewGroup pw = (ViewGroup) lastWindowView();

        // Child 1 is the platformStore item, the second bean.
        circleOf(pw).getChildAt(1).performClick();
        assertEquals("platformStore", clickedBeans.get(0).getItemType());
        // The listener receives the menu window itself as its view group.
        assertSame(pw, clickedMenus.get(0));
        idle(300);
        // After idling, the menu is hidden and the button is back.
        assertEquals(View.GONE, pw.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        // The next tap builds a new menu.
        int count = windowViews().size();
        button.performClick();
        // One more window means the menu was created anew rather than reused.
        assertEquals(count + 1, windowViews().size());
        assertEquals(View.VISIBLE, lastWindowView().getVisibility());
    }

    @Test
    public void touchOutsideItemsClosesMenuAndNextTapRebuildsItInPlace() {
        View button = showFloatingButton("en");
        button.performClick();
        idle(300);
        ViewGroup pw = (ViewGroup) lastWindowView();
        // The menu window's first child holds the items; a touch on it at (1, 1) counts as outside
        // them.
        View parentView = pw.getChildAt(0);

        long now = SystemClock.uptimeMillis();
        parentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Closing here needs no idle, unlike closing after an item tap.
        assertEquals(View.GONE, pw.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        int count = windowViews().size();
        button.performClick();
        // The same window count means the old menu window is reused.
        assertEquals(count, windowViews().size());
        assertEquals(View.VISIBLE, pw.getVisibility());
        // Its content view is replaced and refilled with one item per bean.
        assertTrue(pw.getChildAt(0) != parentView);
        assertEquals(TYPES.length, circleOf(pw).getChildCount());
    }

    /**
     * Drives a FunctionViewGroup directly, outside FloatingWindowManager, to check isMustCreate,
     * isDismiss and isShowPop at each step.
     */
    @Test
    public void dismissMethodsReportWhatIsOnScreen() {
        View button = showFloatingButton("en");
        FunctionViewGroup group = new FunctionViewGroup(activity, beans, "en");
        assertTrue(group.isMustCreate());
        group.createPop(0, listener, windowManager);
        assertTrue(group.isDismiss());
        group.showPop(windowManager);
        // Hidden by hand, as a button click would do, so the effect of autoDismiss on it can be
        // seen.
        button.setVisibility(View.GONE);
        assertTrue(group.isShowPop());
        assertFalse(group.isDismiss());

        group.popDismiss();
        assertTrue(group.isDismiss());
        assertFalse(group.isShowPop());
        // autoDismiss does nothing while the menu is hidden.
        group.autoDismiss();
        assertEquals(View.GONE, button.getVisibility());

        group.showPop(windowManager);
        // With the menu shown, the test expects autoDismiss to close it and show the button again,
        // even though this group was built outside FloatingWindowManager.
        group.autoDismiss();
        assertTrue(group.isDismiss());
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
