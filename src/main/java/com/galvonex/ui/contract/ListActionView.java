/*
 * Minimal view driven by a ListActionPresenter whose only action is dismissing.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.contract2.ListActionPresenter;

public interface ListActionView {
    void setPresenter(ListActionPresenter presenter);
    void dismissAction();
}
