/*
 * Receives the bean of a tapped menu item together with the menu's view group.
 */
package com.dalsafen.game.window.listener;

import android.view.ViewGroup;

import com.dalsafen.game.window.bean.FloatItemBean;

/**
 * 悬浮菜单按钮的点击监听，由打开菜单的一方传入
 */
public interface PopItemClickListener {
    void itemClicked(FloatItemBean bean, ViewGroup pw);
}
