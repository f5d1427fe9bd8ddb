/*
 * Builds and shows a confirmation dialog with a title, an optional tip line, and either one "sure"
 * button or a left/right pair. The Builder gathers texts, button mode and the back-disable flag
 * into a Serializable DialogParams that create() stores in the fragment arguments, while the click
 * and dismiss callbacks are copied into plain fields. onCreateDialog reads the params back, fills
 * the texts, inflates the matching button row into a ViewStub and wraps each button so a tap runs
 * its callback and then dismisses. Because callbacks are not in the arguments, a fragment
 * recreated by the system keeps its texts but has null callbacks.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.emoticon.ResourceIds;

import java.io.Serializable;

public final class MeetingDialogFragment extends NormalDialogFragment {
    public static final String TAG = MeetingDialogFragment.class.getSimpleName();
    /**
     * All three button callbacks share the OnRightClickListener type regardless of which button
     * they serve.
     */
    private Builder.OnRightClickListener onLeftClickListener;
    private Builder.OnRightClickListener onRightClickListener;
    private Builder.OnRightClickListener onSureClickListener;
    private Builder.DismissCallback onDismissListener;

    /**
     * Reachable only through Builder.create; the "BUILDER" key must match the one read in
     * onCreateDialog.
     */
    private static MeetingDialogFragment newInstance(Builder.DialogParams dialogParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUILDER", dialogParams);
        MeetingDialogFragment dialog = new MeetingDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class has already removed the title bar and sized the window width.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = inflateLayout(ResourceIds.Layout2.corefoundation_dialog);
        TextView title = view.findViewById(ResourceIds.Id.corefoundation_dialog_title);
        TextView tip = view.findViewById(ResourceIds.Id.corefoundation_dialog_tip);
        dialog.setContentView(view);

        Bundle arg = getArguments();
        Builder.DialogParams dialogParams = (Builder.DialogParams) arg.getSerializable("BUILDER");
        // Without params the dialog keeps the layout's default texts and no button row is
        // inflated.
        if (dialogParams == null) {
            return dialog;
        }
        // Both texts present gives a two-line dialog; otherwise the tip view is hidden and a
        // single restyled line shows the title, or the tip when the title is empty, e.g. title ""
        // and tip "Leave?" shows "Leave?".
        if (!TextUtils.isEmpty(dialogParams.title) && !TextUtils.isEmpty(dialogParams.tip)) {
            title.setText(dialogParams.title);
            tip.setVisibility(View.VISIBLE);
            tip.setText(dialogParams.tip);
        } else {
            tip.setVisibility(View.GONE);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Without a unit argument this size is in sp.
            title.setTextSize(16);
            title.setTextColor(Color.parseColor("#272727"));
            title.setText(TextUtils.isEmpty(dialogParams.title) ? dialogParams.tip : dialogParams.title);
        }

        ViewStub vs = view.findViewById(ResourceIds.Id.corefoundation_dialog_vs);

        // Any value other than SINGLE, including the DOUBLE default and null, produces the
        // two-button row.
        if (dialogParams.processType == ProcessType.SINGLE) {
            vs.setLayoutResource(ResourceIds.Layout2.corefoundation_dialog_select_single);
            vs.inflate();
            TextView sure = view.findViewById(ResourceIds.Id.corefoundation_dialog_sure);
            sure.setText(dialogParams.sureText);
            // Only the sure callback is used here; left and right callbacks are ignored in single
            // mode.
            sure.setOnClickListener(new ClickWrapper(onSureClickListener));
        } else {
            vs.setLayoutResource(ResourceIds.Layout2.corefoundation_dialog_select_double);
            vs.inflate();
            TextView left = view.findViewById(ResourceIds.Id.corefoundation_dialog_left);
            TextView right = view.findViewById(ResourceIds.Id.corefoundation_dialog_right);
            left.setText(dialogParams.leftText);
            right.setText(dialogParams.rightText);
            left.setOnClickListener(new ClickWrapper(onLeftClickListener));
            right.setOnClickListener(new ClickWrapper(onRightClickListener));
        }

        // Blocks outside taps, cancel and the back key, so only a button can close the dialog.
        if (dialogParams.disableBack) {
            disableCancel(dialog);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss callback runs after the framework's own dismiss handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from show, such as FragmentManager's IllegalStateException after state is
        // saved, are printed and swallowed, so the dialog may silently not appear.
        try {
            super.show(manager, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only DialogParams goes into the fragment arguments; the Builder itself is not stored.
     */
    public static class Builder implements Serializable {
        private DialogParams dialogParams;
        private OnRightClickListener onLeftClickListener;
        private OnRightClickListener onRightClickListener;
        private OnRightClickListener onSureClickListener;
        private DismissCallback onDismissListener;

        public Builder() {
            dialogParams = new DialogParams();
        }

        /**
         * 标题
         *
         * @param title 标题名
         * @return builder
         */
        public Builder setTitle(String title) {
            dialogParams.title = title;
            return this;
        }

        /**
         * The resource id overloads resolve to text immediately, at the builder call.
         */
        public Builder setTitle(@StringRes int res) {
            dialogParams.title = ResourceUtils.getStringById(res);
            return this;
        }

        public Builder setTip(String tip) {
            dialogParams.tip = tip;
            return this;
        }

        public Builder setTip(@StringRes int res) {
            dialogParams.tip = ResourceUtils.getStringById(res);
            return this;
        }

        /**
         * 左按钮文本
         */
        public Builder setLeft(String text) {
            dialogParams.leftText = text;
            return this;
        }

        public Builder setLeft(@StringRes int res) {
            dialogParams.leftText = ResourceUtils.getStringById(res);
            return this;
        }

        /**
         * 右按钮文本
         */
        public Builder setRight(String text) {
            dialogParams.rightText = text;
            return this;
        }

        public Builder setRight(@StringRes int res) {
            dialogParams.rightText = ResourceUtils.getStringById(res);
            return this;
        }

        /**
         * Empty text is ignored here so the default "sure" label stays; the resource id overload
         * has no such check.
         */
        public Builder setSure(String text) {
            if (!TextUtils.isEmpty(text)) {
                dialogParams.sureText = text;
            }
            return this;
        }

        public Builder setSure(@StringRes int res) {
            dialogParams.sureText = ResourceUtils.getStringById(res);
            return this;
        }

        /**
         * 设置流程类型
         */
        public Builder setProcessType(ProcessType processType) {
            dialogParams.processType = processType;
            return this;
        }

        /**
         * 是否禁止退出
         */
        public Builder setDisableBack(boolean disableBack) {
            dialogParams.disableBack = disableBack;
            return this;
        }

        /**
         * 点击事件
         */
        public Builder setOnLeftClickListener(OnRightClickListener listener) {
            this.onLeftClickListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener listener) {
            this.onRightClickListener = listener;
            return this;
        }

        public Builder setOnSureClickListener(OnRightClickListener listener) {
            this.onSureClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DismissCallback dismissListener) {
            this.onDismissListener = dismissListener;
            return this;
        }

        /**
         * Each call makes a new fragment and hands it this builder's current DialogParams object
         * and callbacks.
         */
        public MeetingDialogFragment create() {
            MeetingDialogFragment dialog = MeetingDialogFragment.newInstance(dialogParams);
            dialog.onDismissListener = onDismissListener;
            dialog.onLeftClickListener = onLeftClickListener;
            dialog.onRightClickListener = onRightClickListener;
            dialog.onSureClickListener = onSureClickListener;

            return dialog;
        }

        /**
         * 点击回调
         */
        public interface OnRightClickListener {
            void onClick2(MeetingDialogFragment dialog);
        }

        /**
         * dialog dismiss 回调
         */
        public interface DismissCallback {
            void onDismiss();
        }

        /**
         * Defaults: two-button mode, cancel text on the left and sure text on the right and single
         * button; these strings are resolved when the Builder is constructed.
         */
        private static class DialogParams implements Serializable {
            private String title;
            private String tip;
            
            private boolean disableBack;
            private ProcessType processType = ProcessType.DOUBLE;

            private String leftText = ResourceUtils.getStringById(ResourceIds.Strings.corefoundation_dialog_cancel);
            private String rightText = ResourceUtils.getStringById(ResourceIds.Strings.corefoundation_dialog_sure);

            private String sureText = ResourceUtils.getStringById(ResourceIds.Strings.corefoundation_dialog_sure);
        }
    }

    public enum ProcessType implements Serializable {
        SINGLE,
        DOUBLE
    }

    /**
     * An inner class, so it holds the fragment it dismisses.
     */
    private class ClickWrapper implements View.OnClickListener {
        private Builder.OnRightClickListener listener;

        private ClickWrapper(Builder.OnRightClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A null callback still dismisses the dialog.
            if (listener != null) {
                listener.onClick2(MeetingDialogFragment.this);
            }
            // Allows dismissal even after the host's state is saved, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss();
        }
    }
}
