/*
 * View contract with three content panels, A, B and C, each filled with a supplied View, plus
 * event messages and the forwarding of activity results.
 */
package com.galvonex.ui.contract;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.base.BaseEventMessage;
import com.galvonex.ui.contract2.NameCardView;

public interface PanelView extends BaseEventMessage {
    void setPresenter(NameCardView presenter);
    void showPanelA(View contentView);
    void showPanelB(View contentView);
    void showPanelC(View contentView);
    /**
     * Activity results reach the panel through this call rather than directly.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
