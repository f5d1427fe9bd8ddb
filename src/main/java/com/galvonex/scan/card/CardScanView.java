/*
 * Declares the screen callbacks CardScanPresenter uses for crop size and progress.
 */
package com.galvonex.scan.card;

public interface CardScanView {

    interface Callback {
        int[] getCropSize();

        void onCaptureStart();

        void showProgress();

        void hideProgress();
    }
}
