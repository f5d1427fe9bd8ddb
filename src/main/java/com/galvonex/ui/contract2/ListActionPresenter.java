/*
 * Callbacks to start loading, report a progress value and hide loading.
 */
package com.galvonex.ui.contract2;

public interface ListActionPresenter {
    void hideLoading();

    void showProgress(int progress);

    void startLoading();
}
