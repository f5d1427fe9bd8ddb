package com.melvenix.android.ui.view;

/**
 * The screen a result presenter reports to: the upload or save succeeded with a value, or failed
 * with a message.
 */
public interface ResultView {

    void showSuccess(String result);

    void showFailure(String message);
}
