/*
 * Base for the face dialogs: onCreate drops the title, inflates the subclass layout, sizes the
 * window to the screen, then calls initViews so subclasses find their views only after the layout
 * exists.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.utils.dialog.HookDialog;

public abstract class FaceDialogBase extends HookDialog {
    public FaceDialogBase(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature can no longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());

        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            WindowManager m = dialogWindow.getWindowManager();
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

            if (m != null) {
                // Landscape uses 47% of the width and portrait 84%; a 1080-pixel-wide portrait
                // screen gives (int)(1080 * 0.84) = 907 pixels.
                if (m.getDefaultDisplay().getWidth() > m.getDefaultDisplay().getHeight()) {
                    p.width = (int) (m.getDefaultDisplay().getWidth() * 0.47);
                } else {
                    p.width = (int) (m.getDefaultDisplay().getWidth() * 0.84);
                }
            }

            dialogWindow.setAttributes(p);
            dialogWindow.setWindowAnimations(ResourceIds.Style.dialog_alpha);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Runs last, after the content view is set, so findViewById in subclasses resolves.
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();

}
