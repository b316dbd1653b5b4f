/*
 * LiveMenuDialog implements it, showing its menu list on true and setting it GONE on false.
 */
package com.cynoza.tv.ui.live;

/**
 * 通知由于控制左侧菜单是否显示
 */
public interface MenuListVisibility {
    void setListVisible(boolean visible);
}
