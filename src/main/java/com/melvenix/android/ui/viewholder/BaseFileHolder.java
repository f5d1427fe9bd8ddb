package com.melvenix.android.ui.viewholder;

/**
 * The panel that a file screen drives: initView is called once the screen's layout is set and
 * shows the panel.
 */
public abstract class BaseFileHolder extends EmotionPanelBase {

    public void initView() {
        onPanelShown();
    }
}
