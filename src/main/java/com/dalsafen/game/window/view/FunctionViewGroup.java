/*
 * Builds a full-screen overlay that shows a circular floating menu, with one item for each bean.
 * Each item shows the bean's name and an icon loaded with Glide from a URL built from region
 * strings. createPop has to run first: it builds the widgets, then adds pw to the WindowManager in
 * a hidden state, and showPop later reveals it with a grow-and-fade-in animation. Clicking an item
 * hands its bean to the listener, sets pw to null and plays a shrink animation that hides the
 * window view and restarts the floating window when it ends. Most methods share the pw and view
 * fields, and several of them check pw for null.
 */
package com.dalsafen.game.window.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnora.core.tools.EfunResourceUtil;
import com.dalsafen.game.window.FloatingWindowManager;
import com.dalsafen.game.window.bean.FloatItemBean;
import com.dalsafen.game.window.listener.PopItemClickListener;
import com.dalsafen.game.window.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 构造按钮布局
 */
public class FunctionViewGroup {

    /**
     * Menu entries in display order; each index becomes one item around the circle, and the click
     * handlers read from this list by position.
     */
    private ArrayList<FloatItemBean> beans;
    /**
     * Circle menu found inside parentView; it is replaced every time the widgets are rebuilt.
     */
    circleLayoutMenu view;
    /**
     * Window-level container added to the WindowManager. An item click sets it to null, which
     * isMustCreate and reCreatePop treat as "must rebuild".
     */
    ViewGroup pw;
    private Context context;
    /**
     * Created in addWidgetToWindow and reused by showPop, so showPop relies on createPop having
     * already run.
     */
    private WindowManager.LayoutParams mWindowParams;
    /**
     * Region code; it selects the prefixed string resources for the icon URL and the efun/qfun
     * folder.
     */
    private String area;
    View parentView;



    // 构造按钮布局
    public FunctionViewGroup(Context context, ArrayList<FloatItemBean> beans,String area) {
        this.context = context;
        this.beans = beans;
        this.area = area;
    }

    /**
     * 判断按钮布局是否已经创建
     */
    public boolean isMustCreate() {

        if (pw == null || view == null) {
            return true;
        }
        return false;
    }

    public ViewGroup getPw() {
        return pw;
    }

    public void setPw(ViewGroup pw) {
        this.pw = pw;
    }

    /**
     * 只在Pop没创建（第一次创建）时候使用
     */
    public void createPop(int width, final PopItemClickListener listener, WindowManager windowManager) {

        initWidget(listener);
        addWidgetToWindow(windowManager);
    }

    private void initWidget(final PopItemClickListener listener) {
        pw = new FrameLayout(context);
        /*自定义Item,抽离出*/
        parentView =
                LayoutInflater.from(context).inflate(ResourceUtil
                        .getResourcesIdByName(context, "layout", "epd_floating_popdialog"), null);
        view = parentView.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "circleLayout"));
        view.setmFromDegrees(-90.0F);
        // The start angle is -90 (the top) and the end angle stops one slot short of a full turn
        // so the first and last items don't overlap. With 4 beans the end is 270 - 90 = 180, so
        // items sit at -90, 0, 90 and 180.
        view.setmToDegrees(270.0F - 360.0F / (beans.size()));
        LinearLayout itemLayout;
        ImageView ico;
        TextView textView;

        for (int i = 0, itemCount = beans.size(); i < itemCount; i++) {
            itemLayout =
                    (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtil
                            .getResourcesIdByName(context, "layout", "epd_floating_item"), view, false);
            ico = itemLayout.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "iv_floating_icon"));
            textView = itemLayout.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "tv_floating_name"));

            // Base URL is the two region strings followed by
            // /platformButtonIcon/android/v3/<folder>/. For area "en" the folder is efun. An item
            // type other than the four checked below leaves the URL ending at the folder.
            String iconUrl = ResourceUtil.findStringByPrefix(context, area, "epd_url_icon")+ResourceUtil.findStringByPrefix(context, area, "epd_icon_root")+ File.separator+"platformButtonIcon"+File.separator+"android"+File.separator+"v3"+File.separator+getEfunOrQfun()+File.separator;
            if (beans.get(i).getItemType().equals("cs") ){
                iconUrl = iconUrl+"cs.png";
            }else if (beans.get(i).getItemType().equals("platformStore") ){
                iconUrl = iconUrl+"platformStore.png";

            }else if (beans.get(i).getItemType().equals("person")){
                iconUrl = iconUrl+"person.png";

            }else if (beans.get(i).getItemType().equals("community")){
                iconUrl = iconUrl+"community.png";
            }
            Log.d("platform","按钮icon url = "+iconUrl);
            Glide.with(context).load(iconUrl).placeholder(
                    EfunResourceUtil.findDrawableIdByName(context, "epd_floating_icon_default")).into(ico);

            textView.setText(beans.get(i).getItemName());

            // A final copy of the index is made so each click handler reads its own bean.
            final int position = i;
            view.addItem(itemLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets pw before it is cleared. Setting it to null afterwards
                    // marks the menu for rebuilding, and the dismiss animation's end handler then
                    // hides the view through its root instead.
                    listener.itemClicked(beans.get(position), pw); //监听按钮点击事件
                    view.setAnimation(dismissScaleAnimation());
                    pw = null;
                }
            });
        }

        // The container has no background of its own, so only the inflated layout is drawn.
        pw.setBackgroundDrawable(null);
        pw.addView(parentView);

        parentView.setVisibility(View.VISIBLE);
        parentView.setClickable(true);
        // Clicks and touches are handled on parentView, which fills the container.
        parentView.setDuplicateParentStateEnabled(true);
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The layout fills the screen, so any press that misses an item hides the menu and
                // restarts the floating window. Returning true consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pw.setVisibility(View.GONE);
                    FloatingWindowManager.getInstance().windowManagerRestart(context);
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the menu items inside an existing pw that is already attached to the window, so no
     * new addView is needed. When pw is null it falls back to initWidget, which creates a new
     * container but does not attach it to a window.
     */
    public void reCreatePop(final PopItemClickListener listener) {
		/*如果布局不为空，说明按钮布局已经被创建*/
        if (pw != null) {
            // Clears the old layout and items before a new layout is inflated and added.
            pw.removeAllViewsInLayout();

			/*自定义Item,抽离出来*/
            parentView =
                    LayoutInflater.from(context).inflate(ResourceUtil.getResourcesIdByName(context, "layout", "epd_floating_popdialog"), null);
            view = parentView.findViewById(ResourceUtil.getResourcesIdByName(context, "id", "circleLayout"));
            view.setmFromDegrees(-90.0F);
            view.setmToDegrees(270.0F - 360.0F / (beans.size()));
            LinearLayout itemLayout;
            ImageView ico;
            TextView textView;
            for (int i = 0, itemCount = beans.size(); i < itemCount; i++) {
                itemLayout =
                        (LinearLayout) LayoutInflater.from(context).inflate(EfunResourceUtil
                                .findLayoutIdByName(context, "epd_floating_item"), view, false);
                ico = itemLayout.findViewById(EfunResourceUtil.findViewIdByName(context, "iv_floating_icon"));
                textView = itemLayout.findViewById(EfunResourceUtil.findViewIdByName(context, "tv_floating_name"));
                String iconUrl = ResourceUtil.findStringByPrefix(context, area, "epd_url_icon")+ResourceUtil.findStringByPrefix(context, area, "epd_icon_root")+File.separator+"platformButtonIcon"+File.separator+"android"+File.separator+"v3"+File.separator+getEfunOrQfun()+File.separator;
                if (beans.get(i).getItemType().equals("cs") ){
                    iconUrl = iconUrl+"cs.png";
                }else if (beans.get(i).getItemType().equals("platformStore") ){
                    iconUrl = iconUrl+"platformStore.png";

                }else if (beans.get(i).getItemType().equals("person")){
                    iconUrl = iconUrl+"person.png";

                }else if (beans.get(i).getItemType().equals("community")){
                    iconUrl = iconUrl+"community.png";
                }
                Log.d("platform","按钮icon url = "+iconUrl);
                Glide.with(context).load(iconUrl).placeholder(
                        EfunResourceUtil.findDrawableIdByName(context, "epd_floating_icon_default")).into(ico);

                textView.setText(beans.get(i).getItemName());
                final int position = i;
                view.addItem(itemLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same click flow as in initWidget, except that pw is cleared before the
                        // animation is set. In both versions it is null by the time the animation
                        // ends.
                        listener.itemClicked(beans.get(position), pw);
                        pw = null;
                        view.setAnimation(dismissScaleAnimation());
                    }
                });
            }

            pw.setBackgroundDrawable(null);
            pw.addView(parentView);

            parentView.setVisibility(View.VISIBLE);
            parentView.setClickable(true);
            parentView.setDuplicateParentStateEnabled(true);
            parentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("platform ","FunctionViewGroup onTouch ");
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pw.setVisibility(View.GONE);
                        FloatingWindowManager.getInstance().windowManagerRestart(context);
                    }
                    return true;
                }
            });
        } else {
            // This path only builds the widgets; the caller has to attach pw for it to appear.
            initWidget(listener);
        }
    }

    /**
     * Covers the whole screen, so presses that miss an item reach parentView's touch handler.
     * RGBA_8888 allows transparent areas around the circle.
     */
    private void addWidgetToWindow(WindowManager windowManager) {
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.format = PixelFormat.RGBA_8888;
        mWindowParams.gravity = Gravity.CENTER;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowManager.addView(pw, mWindowParams);
        // The view is attached hidden so that showPop can reveal it together with the entry
        // animation.
        pw.setVisibility(View.GONE); // 为了动画显示，在执行showPop的时候再设置为显示
    }

    /**
     * Makes the container visible, starts the grow animation on the circle, and reapplies the
     * window params kept from addWidgetToWindow.
     */
    public void showPop(WindowManager windowManager) {
        pw.setVisibility(View.VISIBLE);
        view.setAnimation(createScaleAnimation());
        windowManager.updateViewLayout(pw, mWindowParams);
    }

    /**
     * Always returns false.
     */
    public boolean isCreatedAgain() {
        return false;
    }

    /**
     * 消失按钮布局
     */
    public void popDismiss() {
        if (pw != null)
            pw.setVisibility(View.GONE);
    }

    /**
     * 自动关闭按钮布局
     */
    public void autoDismiss() {
        // Acts only while the menu is visible, so repeated calls restart the floating window only
        // once until the menu is shown again.
        if (pw != null && pw.getVisibility() == View.VISIBLE) {
            pw.setVisibility(View.GONE); // 隐藏view时不会有动画
            FloatingWindowManager.getInstance().windowManagerRestart(context);
        }
    }

    /**
     * 判断按钮布局是否已隐藏
     */
    public boolean isDismiss() {
        // Reads pw directly, so it expects a container to exist.
        if (pw.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }

    public boolean isShowPop() {
        if (pw != null && pw.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * Scales from 0 to full size about the view's centre while fading in, over 200 ms with
     * deceleration. Clearing the animation at its end, with fillAfter false, leaves the view in
     * its normal state.
     */
    private Animation createScaleAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new ScaleAnimation(0, 1F, 0, 1F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F));
        animationSet.addAnimation(new AlphaAnimation(0F, 1F));
        animationSet.setDuration(200);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }
        });

        return animationSet;
    }

    /**
     * Reverse of the entry animation: it shrinks to the centre and fades out over 200 ms, then its
     * end handler hides the window and restarts the floating window.
     */
    private Animation dismissScaleAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new ScaleAnimation(1F, 0, 1F, 0, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F));
        animationSet.addAnimation(new AlphaAnimation(1F, 0F));
        animationSet.setDuration(200);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // pw is already null after a click: hide the menu's window view through its root.
                view.getRootView().setVisibility(View.GONE);
                FloatingWindowManager.getInstance().windowManagerRestart(context);
                view.clearAnimation();
            }
        });

        return animationSet;
    }


    /**
     * Regions "en", "eid" and "eth" map to the efun icon folder; every other value maps to qfun.
     */
    private String getEfunOrQfun(){
        String platform="";
        if (area.equals("en")){
            platform = "efun";
        }else if (area.equals("eid")){
            platform= "efun";
        }else if (area.equals("eth")){
            platform= "efun";
        }else{
            platform= "qfun";
        }
        return platform;
    }
}
