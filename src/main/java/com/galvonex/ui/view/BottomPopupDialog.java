/*
 * Every setContentView overload goes through wrapInBottomSheet. It inflates a root layout, puts
 * the given layout or view in that layout's bottom frame, and passes the root to the superclass as
 * the real content. A theme id of 0 resolves to the context's bottomSheetDialogTheme attribute, or
 * to a fixed style if that attribute is absent. onCreate stretches the window to full size. The
 * two cancel flags are set only through the overridden setters and read by the root's click
 * listener.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.alnedex.im.R;

/**
 * Dialog that fills the window and holds its content in a frame at the bottom. Taps that reach the
 * surrounding container cancel it when it is cancelable and cancels on touch outside.
 */
public class BottomPopupDialog extends AppCompatDialog {

    /**
     * Both flags start true to match the dialog's default cancel behaviour.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public BottomPopupDialog(Context context) {
        this(context, 0);
    }

    public BottomPopupDialog(Context context, int themeResId) {
        // getThemeResId is static because it must run before the superclass constructor.
        super(context, getThemeResId(context, themeResId));
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {

            if (Build.VERSION.SDK_INT >= 21) {
                // Clearing and then adding the flag leaves translucent status set whatever its
                // earlier state.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(wrapInBottomSheet(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(0, view, params));
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            // Enabling cancel on touch outside also makes the dialog cancelable, as the platform
            // Dialog does, so the listener's check stays consistent.
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
    }

    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {

        final View container = View.inflate(getContext(), R.layout.bottom_popup_dialog_root, null);
        FrameLayout bottomSheet = container.findViewById(R.id.frame_bottom);
        if (layoutResId != 0 && view == null) {
            // Inflating against bottomSheet without attaching lets the frame generate layout
            // params from the layout's root attributes.
            view = getLayoutInflater().inflate(layoutResId, bottomSheet, false);
        }
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }

        // Any tap that no child view consumes reaches the container and cancels the dialog when
        // it is cancelable and cancels on touch outside.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && canceledOnTouchOutside) {
                    BottomPopupDialog.this.cancel();
                }
            }
        });
        return container;
    }

    private static int getThemeResId(Context context, int themeId) {
        if (themeId == 0) {

            TypedValue outValue = new TypedValue();
            // For example, a theme that defines bottomSheetDialogTheme yields that style's
            // resource id, with references followed because the last argument is true.
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }
}
