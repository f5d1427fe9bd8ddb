/*
 * Receives index bar label selections and the end of a touch.
 */
package com.galvonex.ui.side;

/**
 * 字符选定事件
 *
 */

public interface SideBarCallback {
    void onSelect(int index, String str);

    void onCancel();
}
