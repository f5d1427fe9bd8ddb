package com.galvonex.ui.contract2;

/**
 * A screen that is handed its presenter.
 */
public interface BaseView {
    void bindPresenter(Object presenter);
}
