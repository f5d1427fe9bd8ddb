/*
 * Base for the focus push dialogs. onCreate sets the subclass layout, then sizes and places the
 * window by PopupType, and only then calls initViews, so subclasses can look up their views there.
 * The window background is set to transparent, so only the layout's own background shows.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookDialog;

public abstract class abstractFocusPushDialogBase extends HookDialog {
    protected Context mContext;
    private PopupType popupType;

    public abstractFocusPushDialogBase(Context context, PopupType type) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        popupType = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Window window = getWindow();
        // With no window the method returns before sizing and before initViews, so the subclass
        // views are not looked up.
        if (window == null) {
            return;
        }

        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();


        if (popupType == PopupType.bottom) {
            lp.width = wm.getDefaultDisplay().getWidth();
            window.setWindowAnimations(R.style.dialog_bottom);
            window.setGravity(Gravity.BOTTOM);
        } else {
            // Center dialogs take a share of the screen width: 47% in landscape and 84% otherwise.
            // For example, a 2000x1000 screen gives 940 px and a 1080x2340 screen gives 907 px.
            int oldWidth = wm.getDefaultDisplay().getWidth();
            int oldHeight = wm.getDefaultDisplay().getHeight();
            if (oldWidth > oldHeight) {
                lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.47);
            } else {
                lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.84);
            }

            window.setWindowAnimations(R.style.dialog_alpha);
            window.setGravity(Gravity.CENTER);

        }


        // The changed attributes only take effect once they are written back to the window.
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * 弹窗类型
     */
    public enum PopupType {
        /**
         * 中间
         */
        center,
        /**
         * 底部
         */
        bottom
    }
}
