/*
 * A three-option flash menu (keep on, auto, off) shown as a popup. The constructor inflates the
 * layout, marks the button matching the current FlashState as selected, and routes all three
 * buttons to onClick. A click reports a FlashState to the listener given through setListener and
 * then closes the popup. Every dismiss call, whether from a click or from elsewhere, tells that
 * listener onDismissed before the window closes. showAt places the popup at fixed dp offsets.
 */
package com.galvonex.camera.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtils;
import com.galvonex.camera.business.FlashState;
import com.galvonex.capture.res.R;

public class FlashPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface FlashSelectListener {
        void onStateSelected(FlashState state);

        void onDismissed();
    }

    /**
     * Filled in the constructor (90dp and 52dp) and passed to showAtLocation with NO_GRAVITY, so
     * the popup is placed relative to the top-left of the anchor's window, not of the anchor view.
     */
    private int mXOffset = 0;
    private int mYOffset = 0;
    private FlashSelectListener listener;
    /**
     * Only read in onClick: when it equals 1003 the keep-on button reports on, otherwise torch.
     */
    private int mode;

    public FlashPopupWindow(Context context, FlashState selectedState, int mode) {
        this.mode = mode;
        View view = View.inflate(context, R.layout.popwindow_flash_switch, null);
        TextView tvKeepOn = (TextView) view.findViewById(R.id.keepOnBtn);
        TextView tvAuto = (TextView) view.findViewById(R.id.autoBtn);
        TextView tvOff = (TextView) view.findViewById(R.id.closeBtn);

        tvKeepOn.setText(R.string.ms_tip_keep_on);
        applySelectedState(tvKeepOn, tvAuto, tvOff, selectedState);

        bindClickListeners(tvKeepOn, tvAuto, tvOff);

        setContentView(view);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is fixed at 28dp, so the layout must fit one row at that height.
        setHeight(DensityUtils.dip2px(context, 28f));

        mXOffset = DensityUtils.dip2px(context, 90f);
        mYOffset = DensityUtils.dip2px(context, 52f);
        // 设置弹出窗体可点击
        setTouchable(true);
        // Focusable together with outside-touchable lets a touch outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置背景
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.color.transparent, null));
        // 设置动画
        setAnimationStyle(R.style.showFlashLightSwitchStyle);
    }

    private void bindClickListeners(TextView reconnect, TextView exit23Score, TextView changeMode) {
        reconnect.setOnClickListener(this);
        exit23Score.setOnClickListener(this);
        changeMode.setOnClickListener(this);
    }

    // 更新弹出菜单的状态
    private void applySelectedState(TextView reconnect, TextView exit23Score, TextView changeMode, FlashState selectedState) {
        // Both on and torch light the keep-on button. A null state throws NullPointerException
        // from the switch.
        switch (selectedState) {
            case on:
            case torch:
                reconnect.setSelected(true);
                exit23Score.setSelected(false);
                changeMode.setSelected(false);
                break;
            case auto:
                reconnect.setSelected(false);
                exit23Score.setSelected(true);
                changeMode.setSelected(false);
                break;
            case off:
                reconnect.setSelected(false);
                exit23Score.setSelected(false);
                changeMode.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing and the popup stays open.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.closeBtn) {
            listener.onStateSelected(FlashState.off);
            dismiss();
        } else if (id == R.id.autoBtn) {
            listener.onStateSelected(FlashState.auto);
            dismiss();
        } else if (id == R.id.keepOnBtn) {
            // For example, a mode of 1003 yields FlashState.on, and any other mode yields
            // FlashState.torch.
            listener.onStateSelected(mode == 1003 ? FlashState.on : FlashState.torch);
            dismiss();
        }
    }

    public void setListener(FlashSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The listener is told before the window closes. A button click therefore produces
        // onStateSelected followed by onDismissed.
        if (listener != null) {
            listener.onDismissed();
        }
        super.dismiss();
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, mXOffset, mYOffset);
    }
}
