package com.galvonex.ui.view;

/**
 * The screen that a {@link com.galvonex.ui.presenter.PhoneCallPresenter} dials from.
 */
public interface PhoneCallView {
}
