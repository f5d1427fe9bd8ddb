package com.galvonex.ui.contract;

import com.galvonex.ui.presenter.ListActionPresenter;

public interface ListActionView {
    void setPresenter(ListActionPresenter presenter);
    void dismissAction();
}
