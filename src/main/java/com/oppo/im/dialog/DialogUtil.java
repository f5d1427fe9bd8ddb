/*
 * Static helpers that build and show the app's dialogs and toasts. Most confirm and input dialogs
 * go through CustomDialog.Builder: the show methods display the dialog at once, and the create
 * methods return an unshown CustomDialog that the caller can adjust and then show. The
 * loading-progress pair shares the static mLoadingDialog. showLoadingProgressDialog replaces and
 * shows it, and hideLoadingProgressDialog dismisses it or drops the reference. The alert and list
 * dialogs inflate their own layouts under CustomDialogTheme and wire their own click handlers,
 * while createLoadingDialog builds a separate loading dialog whose lifetime the caller manages.
 */
package com.oppo.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.util.SafeToast;
import com.oppo.im.dialog.CustomDialog.DialogBtnClickListener;
import com.oppo.im.dialog.CustomDialog.InputDialogBtnClickListener;
import com.oppo.im.ttlib.R;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.utils.dialog.HookAlertDialog;

public class DialogUtil {
    /**
     * Holds the one loading dialog shared by showLoadingProgressDialog and
     * hideLoadingProgressDialog. A later show replaces it, and both hiding and the dismiss
     * listener reset it to null, so a null value means no tracked loading dialog.
     */
    public static Dialog mLoadingDialog;
    public static AlertDialog mAlertDialog;

    /**
     * 显示较大时间长度的弹窗
     */
    public static void showLongToast(final Context context, final int strId) {
        // Forwards the resource id to SafeToast; the int overload below does the same with a ready
        // string.
        SafeToast.showToast(context, strId, 0);
    }

    /**
     * 显示较大时间长度的弹窗
     */
    public static void showLongToast(final Context context, final String str) {
        SafeToast.showToast(context, str, 0);
    }

    /**
     * 显示加载loding的交换弹窗
     *
     * @param style 未使用
     */
    public static void showLoadingProgressDialog(Context context, int style,
                                                 int msgId, boolean isCancelable, boolean isCanceledOnTouchOut) {
        // The style argument is dropped here, so all state handling happens in the four-argument
        // overload.
        showLoadingProgressDialog(context, msgId, isCancelable, isCanceledOnTouchOut);
    }

    /**
     * 显示加载loding的交换弹窗
     *
     * @param isCancelable 点击back按键，是否可以取消对话框
     */
    public static void showLoadingProgressDialog(Context activity, int msgId,
                                                 boolean isCancelable, boolean isCanceledOnTouchOut) {
        // Each call replaces the shared static reference, so a dialog still showing from an
        // earlier call is dismissed first.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new Dialog(activity);
        // The identity check matters because an older dialog dismissed by a later show must not
        // null out the newer dialog that now sits in the field. For example, call A's dialog is
        // dismissed while call B assigns its own dialog, and A's listener then sees a different
        // object and leaves B's reference alone.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mLoadingDialog == dialog) {
                    mLoadingDialog = null;
                }
            }
        });
        Window win = mLoadingDialog.getWindow();
        // requestFeature must run before setContentView on the same window, or Android throws, so
        // the title is removed before the layout is attached.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.loading_progress_dialog, null);
        TextView loadingTxt = (TextView) v.findViewById(R.id.loading_status_message);
        // msgId is used as a string resource id, so an id that does not resolve makes setText
        // throw.
        loadingTxt.setText(msgId);
        mLoadingDialog.setContentView(v);
        win.setBackgroundDrawableResource(R.color.transparent);
        // params is the window's own attribute object, so the WRAP_CONTENT size that setLayout
        // writes is still in it when setAttributes applies the centred gravity.
        WindowManager.LayoutParams params = win.getAttributes();
        win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
        mLoadingDialog.setCancelable(isCancelable);
        mLoadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOut);
        mLoadingDialog.show();
    }

    /**
     * 隐藏加载loding的交换弹窗
     */
    public static void hideLoadingProgressDialog(final Context context) {
        // The cast throws ClassCastException for a non-Activity context such as an application
        // context; a null context passes the cast and the dialog then stays shown. The dialog is
        // only dismissed while the activity is not finishing; otherwise only the reference is
        // cleared.
        Activity activity = (Activity) context;
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
            // Dismissing also fires the listener installed at show time, which clears the field
            // too; the direct reset keeps the field null at once.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        } else if (activity != null && activity.isFinishing()) {
            mLoadingDialog = null;
        }
    }

    /**
     * Shows a CustomDialog with OK and Cancel labels, giving each button its own callback. The
     * overloads below vary only by string or resource content and by whether a cancel callback is
     * passed.
     */
    public static void showSimpleDialog(Context context, String content, DialogBtnClickListener ensureCallback, DialogBtnClickListener cancelCallback) {
        new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(R.string.tt_ok, ensureCallback)
                .setNegativeButton(R.string.tt_cancel, cancelCallback)
                .show();
    }

    public static void showSimpleDialog(Context context, int content, DialogBtnClickListener ensureCallback, DialogBtnClickListener cancelCallback) {
        new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(R.string.tt_ok, ensureCallback)
                .setNegativeButton(R.string.tt_cancel, cancelCallback)
                .show();
    }

    public static void showSimpleDialog(Context context, String content, DialogBtnClickListener ensureCallback) {
        new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(R.string.tt_ok, ensureCallback)
                .setNegativeButton(R.string.tt_cancel, null)
                .show();
    }

    public static void showSimpleDialog(Context context, int content, DialogBtnClickListener ensureCallback) {
        new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(R.string.tt_ok, ensureCallback)
                .setNegativeButton(R.string.tt_cancel, null)
                .show();
    }

    /**
     * The dialog is created rather than shown by the builder, so that the touch-outside setting
     * can be applied before show.
     */
    public static void showSimpleDialog(Context context, int content, boolean isOuterTouchCance, DialogBtnClickListener ensureCallback) {
        CustomDialog customDialog = new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(R.string.tt_ok, ensureCallback)
                .setNegativeButton(R.string.tt_cancel, null).create();
        customDialog.setCanceledOnTouchOutside(isOuterTouchCance);
        customDialog.show();
    }

    public static void showSimpleDialog(Context context, int content, boolean isOuterTouchCance, DialogBtnClickListener ensureCallback, DialogBtnClickListener cancelCallback) {
        CustomDialog customDialog = new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(R.string.tt_ok, ensureCallback)
                .setNegativeButton(R.string.tt_cancel, cancelCallback).create();
        customDialog.setCanceledOnTouchOutside(isOuterTouchCance);
        customDialog.show();
    }

    /**
     * With singleButton the dialog has only an OK button carrying clickListener; otherwise
     * clickListener goes to OK and Cancel gets no callback. Either way the dialog is returned
     * unshown.
     */
    public static CustomDialog createSimpleDialog(Context context, int content, boolean singleButton, DialogBtnClickListener clickListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context, 2);
        builder.setContent(content);
        if (singleButton) {
            return builder.setSingleButton(R.string.tt_ok, clickListener).create();
        }
        return builder.setContent(content).setPositiveButton(R.string.tt_ok, clickListener).setNegativeButton(R.string.tt_cancel, null).create();
    }

    /**
     * Lets the caller choose both button labels and both callbacks; the dialog is returned
     * unshown.
     */
    public static CustomDialog createSimpleDialog(Context context, int content, @StringRes int ensure, DialogBtnClickListener ensureCallback, @StringRes int cancel, DialogBtnClickListener cancelCallback) {
        return new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(ensure, ensureCallback)
                .setNegativeButton(cancel, cancelCallback).create();
    }

    public static CustomDialog createSimpleDialog(Context context, String content, @StringRes int ensure, DialogBtnClickListener ensureCallback, @StringRes int cancel, DialogBtnClickListener cancelCallback) {
        return new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setPositiveButton(ensure, ensureCallback)
                .setNegativeButton(cancel, cancelCallback).create();
    }

    /**
     * Unlike the neighbouring overloads, both labels come before both callbacks, and the extra
     * subContent text is added through setSubContent.
     */
    public static CustomDialog createSimpleDialog(Context context, String content, String subContent, @StringRes int ensure, @StringRes int cancel, DialogBtnClickListener ensureCallback, DialogBtnClickListener cancelCallback) {
        return new CustomDialog.Builder(context, 2)
                .setContent(content)
                .setSubContent(subContent)
                .setPositiveButton(ensure, ensureCallback)
                .setNegativeButton(cancel, cancelCallback).create();
    }

    /**
     * The cancel label and callback come before the ensure ones in the parameter list, yet ensure
     * is bound to the positive button and cancel to the negative one.
     */
    public static void showNormalDialog(Context context, @StringRes int title, @StringRes int content, @StringRes int cancel, @StringRes int ensure, DialogBtnClickListener cancelCallback, DialogBtnClickListener ensureCallback) {
        new CustomDialog.Builder(context, 1)
                .setTitle(title)
                .setContent(content)
                .setPositiveButton(ensure, ensureCallback)
                .setNegativeButton(cancel, cancelCallback)
                .show();
    }

    /**
     * The single button always uses the copy_schedule_dialog_btn label, whatever the title and
     * content.
     */
    public static void showSingleBtnDialog(Context context, @StringRes int title, @StringRes int contentId, DialogBtnClickListener clickListener) {
        new CustomDialog.Builder(context, 3)
                .setTitle(title)
                .setContent(contentId)
                .setSingleButton(R.string.copy_schedule_dialog_btn, clickListener)
                .show();
    }

    /**
     * Same single-button shape with string title and content, built with an OK label.
     */
    public static void showSingleBtnCopyDialog(Context context, String title, String content, DialogBtnClickListener listener) {
        new CustomDialog.Builder(context, 5)
                .setTitle(title)
                .setContent(content)
                .setSingleButton(R.string.tt_ok, listener).show();
    }

    /**
     * The input dialog is returned unshown, so the caller must call show on it; both buttons take
     * input-aware listeners.
     */
    public static CustomDialog createInputDialog(Context context, int title, InputDialogBtnClickListener ensureCallback, InputDialogBtnClickListener cancelCallback) {
        return new CustomDialog.Builder(context, 4)
                .setTitle(title)
                .setInputPositiveButton(R.string.tt_ok, ensureCallback)
                .setInputNegativeButton(R.string.tt_cancel, cancelCallback).create();
    }

    /**
     * The title is set from a resource id, while the cancel and confirm labels come from the
     * layout as inflated. The dialog can always be cancelled by an outside touch.
     */
    public static void showCustomAlertDialog(final Context context, int title, final boolean showCancel, final DialogInterface.OnClickListener confirm) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog.Builder dialogBuilder = new HookAlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        View view = inflater.inflate(R.layout.custom_alert_dialog, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView dialog_confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        dialog_title.setText(title);
        // Hiding with GONE rather than INVISIBLE lets the layout reclaim the cancel button's
        // space.
        if (!showCancel) {
            dialog_cancel.setVisibility(View.GONE);
        }
        dialogBuilder.setView(view);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        alertDialog.show();
        // The handlers are attached after show; this works because they capture the same inflated
        // views that the dialog displays.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When confirm is given, the dialog is not dismissed here, so the listener must
                // dismiss it itself; with no listener, confirm just closes the dialog.
                if (confirm != null) {
                    confirm.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * items fill the list through a plain ArrayAdapter that uses one item layout. The layout is
     * inflated with the unthemed context, while the dialog itself uses CustomDialogTheme.
     */
    public static void showListDialog(Context context, final String[] items, final AdapterView.OnItemClickListener itemClickListener){
        final Dialog dialog = new Dialog(new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tt_custom_list_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.item_list);
        dialog.setContentView(view);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.list_line_bg)));
        // The divider height is in pixels, giving a one-pixel line in the list_line_bg colour.
        listView.setDividerHeight(1);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.tt_custom_list_dialog_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // itemClickListener is called without a null check, so it must be non-null. It
                // runs before the dialog closes, so the caller still sees the live list view.
                itemClickListener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        dialog.show();
        // fully transparent white
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
    }

    /**
     * Both labels are string resource ids applied after show, and the title is a ready string.
     * isOuterTouchCance controls whether an outside touch cancels the dialog.
     */
    public static void showAlertDialog(final Context context, String title, boolean isOuterTouchCance, int confirm, final DialogInterface.OnClickListener confirmCallback, int cancle, final DialogInterface.OnClickListener cancleCallback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog.Builder dialogBuilder = new HookAlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialogTheme));
        View view = inflater.inflate(R.layout.custom_alert_dialog, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView dialog_confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        dialog_title.setText(title);
        dialogBuilder.setView(view);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(isOuterTouchCance);
        alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        alertDialog.show();
        dialog_cancel.setText(cancle);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback, if present, runs first, and then the dialog is dismissed in every
                // case, so callbacks must not dismiss expecting to keep it open.
                if (cancleCallback != null) {
                    cancleCallback.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                }
                alertDialog.dismiss();
            }
        });
        dialog_confirm.setText(confirm);
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the cancel handler: the optional confirmCallback gets BUTTON_POSITIVE,
                // then the dialog closes.
                if (confirmCallback != null) {
                    confirmCallback.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Unlike showLoadingProgressDialog, the dialog is neither stored in mLoadingDialog nor shown,
     * so the caller must show and dismiss it. It is themed with CustomDialogTheme_LoadingDialog.
     */
    public static Dialog createLoadingDialog(Context activity, int msgId, boolean isCancelable, boolean isCanceledOnTouchOut) {
        Dialog loadingDialog = new Dialog(new ContextThemeWrapper(activity, R.style.CustomDialogTheme_LoadingDialog));
        Window window = loadingDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.tt_common_loading_dialog, null);
        TextView loadingTxt = (TextView) v.findViewById(R.id.loading_status_message);
        // The message is resolved here rather than set by id, so that an empty result can hide the
        // text view instead of showing a blank line; a missing resource id throws.
        String msg = activity.getResources().getString(msgId);
        if (StringUtils2.isEmpty(msg)) {
            loadingTxt.setVisibility(View.GONE);
        } else {
            loadingTxt.setText(msg);
        }
        loadingDialog.setContentView(v);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // As in the shared loading dialog, the window is made transparent, sized to its content
        // and centred before the cancel flags are applied.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOut);
        return loadingDialog;
    }
}
