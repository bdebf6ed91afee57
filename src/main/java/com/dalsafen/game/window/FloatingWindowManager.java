/*
 * Puts an image button in its own window over the app; a tap hides it and opens the circular menu
 * built from the same beans and area. One shared instance holds the window manager, the button and
 * the menu, so the click handler and windowManagerRestart act on whatever the last
 * showFloatingWindow call set up. Before that call the fields are null and windowManagerRestart
 * does nothing.
 */
package com.dalsafen.game.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalsafen.game.window.bean.FloatItemBean;
import com.dalsafen.game.window.listener.PopItemClickListener;
import com.dalsafen.game.window.view.FunctionViewGroup;
import com.talnora.core.tools.EfunResourceUtil;

import java.util.ArrayList;

/**
 * 悬浮按钮：点击后隐藏自己并打开圆形菜单，菜单关闭后由 windowManagerRestart 重新显示
 */
public class FloatingWindowManager {

    private static FloatingWindowManager instance;

    private WindowManager windowManager;
    private ImageView floatingButton;
    private FunctionViewGroup functionViewGroup;

    public static synchronized FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    public void showFloatingWindow(final Context context, ArrayList<FloatItemBean> beans, String area, final PopItemClickListener listener) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        functionViewGroup = new FunctionViewGroup(context, beans, area);
        floatingButton = new ImageView(context);
        floatingButton.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "epd_floating_icon_default"));
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden first so the button and the open menu are not shown together.
                floatingButton.setVisibility(View.GONE);
                // The first open builds the menu window using the screen width; later opens only
                // rebuild its items.
                if (functionViewGroup.isMustCreate()) {
                    functionViewGroup.createPop(context.getResources().getDisplayMetrics().widthPixels, listener, windowManager);
                } else {
                    functionViewGroup.reCreatePop(listener);
                }
                functionViewGroup.showPop(windowManager);
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        // x and y stay 0, so the button sits in the top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        // Not focusable, so keys and focus stay with the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager.addView(floatingButton, params);
    }

    /**
     * 菜单关闭后重新显示悬浮按钮
     */
    public void windowManagerRestart(Context context) {
        if (floatingButton != null) {
            floatingButton.setVisibility(View.VISIBLE);
        }
    }
}
