/*
 * Fixed type and display name of one menu entry; in the tests the type picks the icon file and the
 * name fills the item's label.
 */
package com.dalsafen.game.window.bean;

/**
 * 悬浮菜单的一个按钮：类型（cs、platformStore、person、community）和显示的名字
 */
public class FloatItemBean {
    private final String itemType;
    private final String itemName;

    public FloatItemBean(String itemType, String itemName) {
        this.itemType = itemType;
        this.itemName = itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }
}
