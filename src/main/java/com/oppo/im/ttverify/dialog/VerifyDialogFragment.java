/*
 * Shows a dialog whose content view comes from an IDialogInterface set before display; with no
 * interface, onCreateView returns null. When there is content, canCancelOutside chooses between
 * dismissing on an outside touch through setCancelListener and a dialog that cannot be cancelled.
 * The back key, and an outside touch when that is enabled, each dismiss the dialog, call
 * dismissFingerView if the interface is an IFingerDialogInterface, and finish the host activity
 * through FoldUIConfigUtils. onStart sizes the window to the screen width minus 40 density-scaled
 * pixels, centered.
 */
package com.oppo.im.ttverify.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.oppo.im.ttverify.R;
import com.galvonex.common.util.ScreenUtils2;
import com.galvonex.utils.dialog.HookDialogFragment;

/**
 * @Title：VerifyDialogFragment
 * @Describe：验证view弹窗
 */
public class VerifyDialogFragment extends HookDialogFragment {

    private IDialogInterface dialogInterface;
    private  int DEFAULT_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    private int DEFAULT_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Read only in onCreateView, so setCanCancelOutside must be called before the view is created.
     */
    private boolean canCancelOutside = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        //弹窗内容由接口返回view
        if (dialogInterface != null) {
            // The dialog is passed in so the supplied content can act on it directly.
            view = dialogInterface.initView(inflater, container, getDialog());
        }
        // With a null view neither branch runs, so the dialog's own cancel settings stay as they
        // are.
        if (view != null) {
            if (canCancelOutside) {
                setCancelListener(getDialog());
            } else {
                getDialog().setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
            }
        }

        // This is registered even when there is no content view. Returning true for back consumes
        // the key, so only this cleanup path runs.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (dialogInterface != null && dialogInterface instanceof IFingerDialogInterface) {
                        ((IFingerDialogInterface) dialogInterface).dismissFingerView();
                    }
                    // Ends the host screen as well, not just the dialog.
                    FoldUIConfigUtils.finishActivity(getActivity());
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度为屏宽减去两侧边距，居中显示。
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams wlp = window.getAttributes();
                // Leaves 20 density-scaled pixels on each side; for example, width 1080 and
                // density 3 gives 1080 - 120 = 960 pixels.
                wlp.width = (int) (ScreenUtils2.getScreenWidth() - ScreenUtils2.getDensity() * 40.0F);
                wlp.height = DEFAULT_HEIGHT;
                wlp.gravity = Gravity.CENTER;
                wlp.windowAnimations = R.style.DialogAnimationStyle;
                window.setAttributes(wlp);
            }
        }
    }

    public void setCanCancelOutside(boolean canCancelOutside) {
        this.canCancelOutside = canCancelOutside;
    }

    public IDialogInterface getDialogInterface() {
        return dialogInterface;
    }

    public void setDialogInterface(IDialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    private void setCancelListener(final Dialog dialog) {

        final Window window = dialog.getWindow();
        getDialog().setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // NOT_TOUCH_MODAL lets touches outside the window go to windows behind it, and
        // WATCH_OUTSIDE_TOUCH sends this window an ACTION_OUTSIDE event. Both flags are needed for
        // the check below to see outside taps.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // Checks isShowing first, because the dialog may already be closed when the
                    // outside event arrives.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (dialogInterface != null && dialogInterface instanceof IFingerDialogInterface) {
                        ((IFingerDialogInterface) dialogInterface).dismissFingerView();
                    }
                    // Repeats the back-key cleanup so both exits leave the same state.
                    FoldUIConfigUtils.finishActivity(getActivity());

                }
                // Marks every event that reaches this listener as handled, not just outside taps.
                return true;
            }
        });
    }

    /**
     * Adds nothing to the superclass; the interface reference and listeners are not cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
