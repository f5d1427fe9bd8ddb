/*
 * Base dialog fragment that removes the window title, sizes the width to a fraction of the screen,
 * and offers helpers to inflate content and to make the dialog impossible to cancel. Subclasses
 * call super.onCreateDialog first and then set their own content view.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.KingdeeDialogFragment;

public class NormalDialogFragment extends KingdeeDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which is why subclasses set
        // their content after this call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager w = window.getWindowManager();
            WindowManager.LayoutParams params = window.getAttributes();
            Point size = new Point();
            // Screen size in pixels; its orientation decides the width fraction.
            w.getDefaultDisplay().getSize(size);
            params.width = computeWidth(size.x, size.y);
            window.setAttributes(params);
        }
        return dialog;
    }

    protected View inflateLayout(@LayoutRes int layoutId) {
        // Inflated with no parent, so the root's layout params are not applied.
        return LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    /**
     * 屏蔽dialog的取消事件
     */
    public void disableCancel(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key prevents dismissal by back; all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Landscape 1920x1080 gives 1920 * 0.47 = 902; portrait 1080x1920 gives 1080 * 0.84 = 907; a
     * square screen uses the portrait fraction.
     */
    public static int computeWidth(int x, int y) {
        if (x > y) {
            return (int) (x * 0.47);
        }
        return (int) (x * 0.84);
    }
}
