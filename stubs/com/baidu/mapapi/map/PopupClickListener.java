/*
 * Stand-in for Baidu's map SDK PopupClickListener (can't be had here).
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
