package com.galvonex.ui.contract;

import com.galvonex.ui.presenter.SimpleActionPresenter;

public interface SimpleActionView {
    void setPresenter(SimpleActionPresenter presenter);
    void dismissAction();
}
