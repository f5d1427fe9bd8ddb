/*
 * Minimal view driven by a SimpleActionPresenter whose only action is dismissing.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.contract2.SimpleActionPresenter;

public interface SimpleActionView {
    void setPresenter(SimpleActionPresenter presenter);
    void dismissAction();
}
