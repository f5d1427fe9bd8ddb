/*
 * Adds drag handling with a fading effect to a phone-recognition float window. The view rests at
 * 0.86 alpha, turns fully opaque when a drag starts, and animates back to 0.86 after its position
 * changes; snapping is turned off.
 */
package com.galvonex.telephone_rec;

import android.view.View;

import com.galvonex.common.floatwindow.FloatDragHelper;
import com.galvonex.common.floatwindow.FloatWindow;

public class PhoneRecognitionWindow extends FloatDragHelper {

    public PhoneRecognitionWindow(FloatWindow floatWindow) {
        super(floatWindow);
        setMoveCallback(new FloatMoveCallback() {
            @Override
            public void onDragStart() {
                // Cancelling the running animation first stops a pending fade from overriding the
                // opaque alpha set next.
                View view = getFloatWindow().getView();
                if (view != null) {
                    view.animate().cancel();
                    view.setAlpha(1f);
                }
            }

            @Override
            public void onDragMove() {

            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onPositionChanged(int x, int y) {
                View view = getFloatWindow().getView();
                if (view != null) {
                    view.animate().alpha(0.86f).start();
                }
            }

        });
        // Sets the resting alpha before any drag; unlike the callbacks, this line requires the
        // window to already have a view.
        getFloatWindow().getView().setAlpha(0.86f);
    }

    @Override
    protected boolean isSnapEnabled() {
        return false;
    }
}
