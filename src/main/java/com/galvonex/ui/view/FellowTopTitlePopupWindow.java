package com.galvonex.ui.view;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

/**
 * The fellow screen's top-title menu; its rows (FellowTopTitleAdapter) hand a tapped item to the
 * menu's listener.
 */
public class FellowTopTitlePopupWindow {

    public interface OnTopMenuClickListener {
        void onItemClick(ShowTopMenuData.Item item);
    }
}
