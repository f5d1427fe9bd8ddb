package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import com.galvonex.utils.dialog.AlertController;

import coui.appcompat.res.AppResourceIds;

/**
 * An {@link AlertDialog} whose content is managed by a {@link COUIAlertController}.
 */
public class COUIAlertDialog extends AlertDialog implements DialogInterface {

    /**
     * Final and set only in the constructor, to a COUIAlertController. The Builder writes its
     * params into it through package access before the dialog is returned.
     */
    final AlertController alertController;

    /**
     * Creates an alert dialog with the default COUI alert dialog theme.
     *
     * @param context the parent context
     */
    protected COUIAlertDialog(Context context) {
        // A theme of 0 is not a resource ID, so resolveDialogTheme replaces it with the context
        // theme's couiAlertDialogTheme attribute.
        this(context, 0);
    }

    /**
     * Creates an alert dialog with a specified theme.
     *
     * @param context the parent context
     * @param themeResId the resource ID of the theme against which to inflate
     *                   this dialog, or <code>0</code> to use the parent
     *                   <code>context</code>'s default COUI alert dialog theme
     */
    protected COUIAlertDialog(Context context, int themeResId) {
        // The base dialog gets the already resolved theme. Its constructor must run first, because
        // the controller below needs getContext() and getWindow().
        super(context,resolveDialogTheme(context, themeResId));
        // Built after super, so the controller sees the themed context and the window the base
        // dialog created.
        alertController = new COUIAlertController(getContext(), this, getWindow());
    }

    /**
     * Values whose top byte is at least 1 are treated as real resource IDs and returned unchanged.
     * For example, 0x7F0F0012 has top byte 0x7F. Because of the unsigned shift and mask, negative
     * ints (top byte 0x80 or higher) also pass. Anything else, 0 included, is replaced by the
     * couiAlertDialogTheme attribute. If that attribute is missing, the fresh TypedValue keeps
     * resourceId 0, so the result is 0.
     */
    static int resolveDialogTheme(Context context, int resId) {
        if (((resId >>> 24) & 0x000000FF) >= 0x00000001) {  // start of real resource IDs.
            return resId;
        } else {
            final TypedValue outValue = new TypedValue();
            // resolveRefs is true so references are followed, and resourceId names the final style
            // rather than an intermediate attribute.
            context.getTheme().resolveAttribute(AppResourceIds.attr.couiAlertDialogTheme, outValue, true);
            return outValue.resourceId;
        }
    }

    /**
     * Gets one of the buttons used in the dialog.
     *
     * @param whichButton The identifier of the button that should be returned.
     *            For example, this can be
     *            {@link DialogInterface#BUTTON_POSITIVE}.
     * @return The button from the dialog.
     */
    @Override
    public Button getButton(int whichButton) {
        return alertController.getButton(whichButton);
    }

    /**
     * Gets the list view used in the dialog.
     *
     * @return The {@link ListView} from the dialog.
     */
    @Override
    public ListView getListView() {
        return alertController.getListView();
    }

    /**
     * Sets the title to display in the dialog.
     *
     * @param title The title to display in the dialog.
     */
    @Override
    public void setTitle(CharSequence title) {
        // Both the base dialog and the controller receive the title, so the window title and the
        // title the controller shows stay in step.
        super.setTitle(title);
        alertController.setTitle(title);
    }

    /**
     * Sets a custom view to be used as the title.
     */
    @Override
    public void setCustomTitle(View customTitleView) {
        // Only the controller receives the custom title view. The base dialog's title text is left
        // as it was.
        alertController.setCustomTitle(customTitleView);
    }

    /**
     * @param message
     *            The message to display in the dialog.
     */
    @Override
    public void setMessage(CharSequence message) {
        alertController.setMessage(message);
    }

    /**
     * Set the view to display in the dialog.
     */
    @Override
    public void setView(View view) {
        alertController.setView(view);
    }

    /**
     * Set the view to display in the dialog along with the spacing around that view
     *
     * @param view The view to show in the content area of the dialog
     * @param viewSpacingLeft Spacing between the left edge of the view and
     *            the dialog frame
     * @param viewSpacingTop Spacing between the top edge of the view and
     *            the dialog frame
     * @param viewSpacingRight Spacing between the right edge of the view
     *            and the dialog frame
     * @param viewSpacingBottom Spacing between the bottom edge of
     *            the view and the dialog frame
     */
    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {
        alertController.setView(view, viewSpacingLeft, viewSpacingTop,
                viewSpacingRight, viewSpacingBottom);
    }

    /**
     * 设置按钮布局模式
     *
     * @param layoutHint 布局模式
     */
    void setButtonPanelLayoutHint(int layoutHint) {
        // Package-private. The meaning of layoutHint values is up to the controller.
        alertController.setButtonPanelLayoutHint(layoutHint);
    }

    /**
     * Sets a button of the dialog that sends a message when pressed.
     * @param whichButton 下列之一
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE} or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text 显示文本
     * @param msg 按下按钮时发送的消息
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        // Controller arguments are text, listener, message, icon. Here the message is the only
        // action, and the listener and icon are null.
        alertController.setButton(whichButton, text, null, msg, null);
    }

    /**
     * Sets a button of the dialog with a listener to be invoked when it is pressed.
     * @param whichButton 下列之一
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE} or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text 显示文本
     * @param listener 监听事件
     */
    @Override
    public void setButton(int whichButton, CharSequence text, final DialogInterface.OnClickListener listener) {
        // Same controller call as the message variant, with the listener in place of the message.
        alertController.setButton(whichButton, text, listener, null, null);
    }

    /**
     * Sets a button of the dialog with an icon and a listener to be invoked when it is pressed.
     * @param whichButton 下列之一
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE} or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text 显示文本
     * @param icon 设置icon
     * @param listener 监听事件
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Drawable icon, final DialogInterface.OnClickListener listener) {
        // The only setButton variant that passes an icon to the controller. The message slot is
        // null.
        alertController.setButton(whichButton, text, listener, null, icon);
    }

    /**
     * @see #setIcon(Drawable)
     * @param resId
     *            The resource id of the drawable to use as the icon or 0
     *            if you don't want an icon.
     */
    @Override
    public void setIcon(int resId) {
        alertController.setIcon(resId);
    }

    /**
     * Sets the drawable to use as the icon.
     */
    @Override
    public void setIcon(Drawable icon) {
        alertController.setIcon(icon);
    }

    /**
     * Set an icon as supplied by a theme attribute. e.g. android.R.attr.alertDialogIcon
     *
     * @param attrId ID of a theme attribute that points to a drawable resource.
     */
    @Override
    public void setIconAttribute(int attrId) {
        TypedValue out = new TypedValue();
        getContext().getTheme().resolveAttribute(attrId, out, true);
        // If attrId does not resolve, out.resourceId stays 0, which setIcon(int) documents as "no
        // icon".
        alertController.setIcon(out.resourceId);
    }

    /**
     * Sets whether the dialog is cancelable or not.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // After construction this check is always true. It keeps the cast from throwing if the
        // field's type ever widens.
        if (alertController instanceof COUIAlertController) {
            ((COUIAlertController) alertController).setCancelableState(flag);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Uses the same setCancelableState as setCancelable, so whichever of the two runs last
        // decides the controller's state.
        super.setCanceledOnTouchOutside(cancel);
        if (alertController instanceof COUIAlertController) {
            ((COUIAlertController) alertController).setCancelableState(cancel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content views are installed by the controller from whatever state it holds when the
        // dialog is first created.
        alertController.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees the key first. Returning true stops the event from reaching the base
        // dialog.
        if (alertController.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same order as onKeyDown: the controller first, then the base dialog only if the
        // controller did not consume the key.
        if (alertController.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * {@link COUIAlertDialog}构造器类.
     * <p>
     * 可以使用{@link #create()} 方法获取【alert】对话框，
     * 其中包含在构造器中设置的所有属性，然后使用{@link #show()}
     * 检索对话框并将其显示给用户。
     */
    public static class Builder extends AlertDialog.Builder {
        /**
         * Holds every setting. Each base setter is routed to an apply method that writes here, so
         * the base Builder's own state is never filled.
         */
        private final COUIAlertController.COUIAlertParams params;
        /**
         * Theme ID as passed to the constructor. createDialog passes it to the dialog constructor,
         * which resolves it again.
         */
        private final int mTheme;

        /**
         * 使用默认主题创建构造器.
         * @param context 给定的上下文，主题将从中派生。这是检索到的上下文
         *                来自{@link #getContext()}.
         */
        public Builder(Context context) {
            // Resolves before delegating, so mTheme already holds the COUI theme ID, or 0 if the
            // attribute is absent. Resolving a real ID again returns it unchanged.
            this(context, resolveDialogTheme(context, 0));
        }

        /**
         * 使用指定的主题创建构造器.
         * @param context 给定的上下文，主题将从中派生。这是检索到的上下文
         *                来自{@link #getContext()}.
         * @param themeResId 主题资源ID。
         */
        public Builder(Context context, int themeResId) {
            // The base Builder gets the unresolved ID, while params gets a context wrapped with
            // the COUI-resolved theme. All resource lookups in the apply methods use that wrapped
            // context.
            super(context, themeResId);
            params = new COUIAlertController.COUIAlertParams(new ContextThemeWrapper(context,
                    resolveDialogTheme(context, themeResId)));
            mTheme = themeResId;
        }

        /**
         * 返回带有对话框主题的上下文。
         * @return 对话框构造器使用的上下文
         */
        @Override
        public Context getContext() {
            // Returns the themed wrapper held in params, not the context passed to the
            // constructor.
            return params.mContext;
        }

        @Override
        public AlertDialog create() {
            // Builds from params through createDialog. The base Builder's own create logic is not
            // used.
            return createDialog();
        }

        /**
         * Every override below only forwards to its apply counterpart, which stores into params
         * and returns this builder.
         */
        @Override
        public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            return applyAdapter(adapter, listener);
        }

        @Override
        public AlertDialog.Builder setCancelable(boolean cancelable) {
            return applyCancelable(cancelable);
        }

        @Override
        public AlertDialog.Builder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            return applyCursor(cursor, listener, labelColumn);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View customTitleView) {
            return applyCustomTitleView(customTitleView);
        }

        @Override
        public AlertDialog.Builder setIcon(int iconId) {
            return applyIconRes(iconId);
        }

        @Override
        public AlertDialog.Builder setIcon(Drawable icon) {
            return applyIcon(icon);
        }

        @Override
        public AlertDialog.Builder setIconAttribute(int attrId) {
            return applyIconAttr(attrId);
        }

        @Override
        @Deprecated
        public AlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            return applyForceInverseBackground(useInverseBackground);
        }

        @Override
        public AlertDialog.Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return applyItemsRes(itemsId, listener);
        }

        @Override
        public AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return applyItems(items, listener);
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            return applyMessageRes(messageId);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return applyMessage(message);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            return applyMultiChoiceRes(itemsId, checkedItems, listener);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                DialogInterface.OnMultiChoiceClickListener listener) {
            return applyMultiChoiceCursor(cursor, isCheckedColumn, labelColumn, listener);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            return applyMultiChoiceItems(items, checkedItems, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return applyNegativeButtonRes(textId, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return applyNegativeButton(text, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButtonIcon(Drawable icon) {
            return applyNegativeButtonIcon(icon);
        }

        @Override
        public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return applyNeutralButtonRes(textId, listener);
        }

        @Override
        public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return applyNeutralButton(text, listener);
        }

        @Override
        public AlertDialog.Builder setNeutralButtonIcon(Drawable icon) {
            return applyNeutralButtonIcon(icon);
        }

        @Override
        public AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            return applyOnCancelListener(onCancelListener);
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            return applyOnDismissListener(onDismissListener);
        }

        @Override
        public AlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            return applyOnItemSelectedListener(listener);
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            return applyOnKeyListener(onKeyListener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return applyPositiveButtonRes(textId, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return applyPositiveButton(text, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButtonIcon(Drawable icon) {
            return applyPositiveButtonIcon(icon);
        }

        @Override
        public AlertDialog.Builder setRecycleOnMeasureEnabled(boolean recycleOnMeasure) {
            return applyRecycleOnMeasure(recycleOnMeasure);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(int itemsId, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return applySingleChoiceRes(itemsId, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                DialogInterface.OnClickListener listener) {
            return applySingleChoiceCursor(cursor, checkedItem, labelColumn, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return applySingleChoiceAdapter(adapter, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return applySingleChoiceItems(items, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            return applyTitleRes(titleId);
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return applyTitle(title);
        }

        @Override
        public AlertDialog.Builder setView(int layoutResId) {
            return applyViewRes(layoutResId);
        }

        @Override
        public AlertDialog.Builder setView(View view) {
            return applyView(view);
        }

        @Override
        @Deprecated
        public AlertDialog.Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                int viewSpacingRight, int viewSpacingBottom) {
            return applyViewWithSpacing(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
        }

        @Override
        public AlertDialog show() {
            // Creates from params and shows the dialog, the same as showDialog.
            return showDialog();
        }

        /**
         * 使用字符串资源设置标题。
         */
        public COUIAlertDialog.Builder applyTitleRes(int titleId) {
            // getText resolves against the themed context. An unknown ID throws
            // Resources.NotFoundException.
            params.mTitle = params.mContext.getText(titleId);
            return this;
        }

        /**
         * 设置标题。
         * 此方法可以与{@link #setCustomTitle(View)}组合使用。
         */
        public COUIAlertDialog.Builder applyTitle(CharSequence title) {
            params.mTitle = title;
            return this;
        }

        /**
         * 设置自定义标题视图。
         * 此方法可以与{@linkplain #setTitle(CharSequence) the title setter}组合使用。
         */
        public COUIAlertDialog.Builder applyCustomTitleView(View customTitleView) {
            params.mCustomTitleView = customTitleView;
            return this;
        }

        /**
         * 使用字符串资源设置消息。
         */
        public COUIAlertDialog.Builder applyMessageRes(int messageId) {
            // Resolved right away with the themed context, so later theme changes do not affect
            // the stored text.
            params.mMessage = params.mContext.getText(messageId);
            return this;
        }

        /**
         * 设置消息。
         */
        public COUIAlertDialog.Builder applyMessage(CharSequence message) {
            params.mMessage = message;
            return this;
        }

        /**
         * 使用资源ID设置图标。
         */
        public COUIAlertDialog.Builder applyIconRes(int iconId) {
            // The icon ID and the icon Drawable are separate fields. Setting one leaves the other
            // as it was.
            params.mIconId = iconId;
            return this;
        }

        /**
         * 设置图标。
         */
        public COUIAlertDialog.Builder applyIcon(Drawable icon) {
            params.mIcon = icon;
            return this;
        }

        /**
         * 设置一个由主题属性提供的图标。e.g. android.R.attr.alertDialogIcon
         *
         * @param attrId ID of a theme attribute that points to a drawable resource.
         */
        public COUIAlertDialog.Builder applyIconAttr(int attrId) {
            TypedValue out = new TypedValue();
            params.mContext.getTheme().resolveAttribute(attrId, out, true);
            // An attribute that does not resolve leaves resourceId at 0, so mIconId becomes 0.
            params.mIconId = out.resourceId;
            return this;
        }

        /**
         * 设置正面按钮。
         * @param textId 正面按钮的文本资源ID
         * @param listener 监听事件
         */
        public COUIAlertDialog.Builder applyPositiveButtonRes(int textId,
                                                          final DialogInterface.OnClickListener listener) {
            params.mPositiveButtonText = params.mContext.getText(textId);
            // The text is resolved now. A null listener is stored as is.
            params.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * 设置正面按钮。
         * @param text 正面按钮的文本
         * @param listener 监听事件
         */
        public COUIAlertDialog.Builder applyPositiveButton(CharSequence text,
                                                       final DialogInterface.OnClickListener listener) {
            params.mPositiveButtonText = text;
            params.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * 设置正面按钮的图标。
         */
        public Builder applyPositiveButtonIcon(Drawable icon) {
            // Stored apart from the text and listener, so it can be set before or after
            // applyPositiveButton.
            params.mPositiveButtonIcon = icon;
            return this;
        }

        /**
         * 设置负面按钮。
         * @param textId 负面按钮的文本资源ID
         * @param listener 监听事件
         */
        public COUIAlertDialog.Builder applyNegativeButtonRes(int textId,
                                                          final DialogInterface.OnClickListener listener) {
            params.mNegativeButtonText = params.mContext.getText(textId);
            params.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * 设置负面按钮。
         * @param text 负面按钮的文本
         * @param listener 监听事件
         */
        public COUIAlertDialog.Builder applyNegativeButton(CharSequence text,
                                                       final DialogInterface.OnClickListener listener) {
            params.mNegativeButtonText = text;
            params.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * 设置负面按钮的图标。
         */
        public Builder applyNegativeButtonIcon(Drawable icon) {
            params.mNegativeButtonIcon = icon;
            return this;
        }

        /**
         * 设置中性按钮。
         * @param textId 中性按钮的文本资源ID
         * @param listener 监听事件
         */
        public COUIAlertDialog.Builder applyNeutralButtonRes(int textId,
                                                         final DialogInterface.OnClickListener listener) {
            params.mNeutralButtonText = params.mContext.getText(textId);
            params.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * 设置中性按钮。
         * @param text 中性按钮的文本
         * @param listener 监听事件
         */
        public COUIAlertDialog.Builder applyNeutralButton(CharSequence text,
                                                      final DialogInterface.OnClickListener listener) {
            params.mNeutralButtonText = text;
            params.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * 设置中性按钮的图标。
         */
        public Builder applyNeutralButtonIcon(Drawable icon) {
            params.mNeutralButtonIcon = icon;
            return this;
        }

        /**
         * 设置对话框是否可取消。
         */
        public COUIAlertDialog.Builder applyCancelable(boolean cancelable) {
            // Only stored here. createDialog applies it, and when it is true also enables cancel
            // on touch outside.
            params.mCancelable = cancelable;
            return this;
        }

        /**
         * 设置取消监听器。
         */
        public COUIAlertDialog.Builder applyOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            params.mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * 设置关闭监听器。
         */
        public Builder applyOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            params.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * 设置按键监听器。
         */
        public COUIAlertDialog.Builder applyOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            // createDialog installs this only when it is non-null.
            params.mOnKeyListener = onKeyListener;
            return this;
        }

        /**
         * 使用资源ID确定的列表项设置对话框的内容。
         *
         * @param itemsId 列表项数组的资源ID
         * @param listener 点击列表项时执行的回调
         */
        public COUIAlertDialog.Builder applyItemsRes(int itemsId, final DialogInterface.OnClickListener listener) {
            // The items, adapter and cursor setters all share mOnClickListener, so the last of
            // them to run decides the listener.
            params.mItems = params.mContext.getResources().getTextArray(itemsId);
            params.mOnClickListener = listener;
            return this;
        }

        /**
         * 使用给定的列表项设置对话框的内容。
         *
         * @param items 列表项。
         * @param listener 点击列表项时执行的回调
         */
        public COUIAlertDialog.Builder applyItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            params.mItems = items;
            params.mOnClickListener = listener;
            return this;
        }

        /**
         * 设置由适配器提供的列表。
         * @param adapter 提供要显示的列表的适配器
         * @param listener 点击列表项时执行的回调
         */
        public COUIAlertDialog.Builder applyAdapter(final ListAdapter adapter,
                                                final DialogInterface.OnClickListener listener) {
            params.mAdapter = adapter;
            params.mOnClickListener = listener;
            return this;
        }

        /**
         * 设置对话框的内容为
         * 使用{@code labelColumn}指定的列填充的列表。
         * @param cursor 提供列表项的游标。
         * @param listener 点击列表项时执行的回调.
         * @param labelColumn 用作标签的列。
         */
        public COUIAlertDialog.Builder applyCursor(final Cursor cursor, final DialogInterface.OnClickListener listener,
                                               String labelColumn) {
            // labelColumn names the cursor column whose value is shown as each item's text.
            params.mCursor = cursor;
            params.mLabelColumn = labelColumn;
            params.mOnClickListener = listener;
            return this;
        }

        /**
         * 设置对话框的内容为
         * 资源数组的多选列表。
         * 选中状态由{@code checkedItems} 参数给出.
         * @param itemsId 列表项数组的资源ID。
         * @param checkedItems 指定哪些项目被选中。
         * @param listener 单击时执行的回调。
         */
        public COUIAlertDialog.Builder applyMultiChoiceRes(int itemsId, boolean[] checkedItems,
                                                       final DialogInterface.OnMultiChoiceClickListener listener) {
            params.mItems = params.mContext.getResources().getTextArray(itemsId);
            params.mOnCheckboxClickListener = listener;
            // The caller's array is kept by reference. The same array object reaches the
            // controller when the params are applied.
            params.mCheckedItems = checkedItems;
            params.mIsMultiChoice = true;
            return this;
        }

        /**
         * 设置对话框的内容为
         * 给定数组的多选列表。
         * 选中状态由{@code checkedItems} 参数给出.
         * @param items 要显示的项目。
         * @param checkedItems 指定哪些项目被选中。
         * @param listener 单击时执行的回调。
         */
        public COUIAlertDialog.Builder applyMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                         final DialogInterface.OnMultiChoiceClickListener listener) {
            params.mItems = items;
            params.mOnCheckboxClickListener = listener;
            params.mCheckedItems = checkedItems;
            params.mIsMultiChoice = true;
            return this;
        }

        /**
         * 设置对话框的内容为
         * 游标提供的多选列表。
         * {@code isCheckedColumn} 指定{@linkplain Cursor}中
         * 保存项目是否被选中的列。
         * @param cursor 要列出的项目。
         * @param isCheckedColumn 保存项目是否被选中的列。
         * @param labelColumn 用作标签的列。
         * @param listener 单击时执行的回调.
         */
        public COUIAlertDialog.Builder applyMultiChoiceCursor(Cursor cursor, String isCheckedColumn, String labelColumn,
                                                           final DialogInterface.OnMultiChoiceClickListener listener) {
            params.mCursor = cursor;
            params.mOnCheckboxClickListener = listener;
            // isCheckedColumn names the cursor column that holds each item's checked state.
            params.mIsCheckedColumn = isCheckedColumn;
            params.mLabelColumn = labelColumn;
            params.mIsMultiChoice = true;
            return this;
        }

        /**
         * 使用资源数组的单选列表设置对话框的内容。
         * @param itemsId 列表项数组的资源ID
         * @param checkedItem 被选中的项
         * @param listener 点击项目时执行回调.
         */
        public COUIAlertDialog.Builder applySingleChoiceRes(int itemsId, int checkedItem,
                                                        final DialogInterface.OnClickListener listener) {
            params.mItems = params.mContext.getResources().getTextArray(itemsId);
            params.mOnClickListener = listener;
            // checkedItem is stored without any range check against the item count.
            params.mCheckedItem = checkedItem;
            params.mIsSingleChoice = true;
            return this;
        }

        /**
         * 使用游标提供的单选列表设置对话框的内容。
         * @param cursor 提供列表项的游标
         * @param checkedItem 被选中的项.
         * @param labelColumn 用作标签的列。
         * @param listener 单击项目时执行的回调.
         */
        public COUIAlertDialog.Builder applySingleChoiceCursor(Cursor cursor, int checkedItem, String labelColumn,
                                                            final DialogInterface.OnClickListener listener) {
            params.mCursor = cursor;
            params.mOnClickListener = listener;
            params.mCheckedItem = checkedItem;
            params.mLabelColumn = labelColumn;
            params.mIsSingleChoice = true;
            return this;
        }

        /**
         * 使用给定数组的单选列表设置对话框的内容。
         * @param items 要显示的项目。
         * @param checkedItem 被选中的项
         * @param listener 用户选择项目时执行的回调
         */
        public COUIAlertDialog.Builder applySingleChoiceItems(CharSequence[] items, int checkedItem,
                                                          final DialogInterface.OnClickListener listener) {
            params.mItems = items;
            params.mOnClickListener = listener;
            params.mCheckedItem = checkedItem;
            params.mIsSingleChoice = true;
            return this;
        }

        /**
         * 使用适配器提供的单选列表设置对话框的内容。
         * @param adapter 提供列表项的适配器
         * @param checkedItem 被选中的项
         * @param listener 用户选择项目时执行的回调.
         */
        public COUIAlertDialog.Builder applySingleChoiceAdapter(final ListAdapter adapter, int checkedItem,
                                                        final DialogInterface.OnClickListener listener) {
            params.mAdapter = adapter;
            params.mOnClickListener = listener;
            params.mCheckedItem = checkedItem;
            params.mIsSingleChoice = true;
            return this;
        }

        /**
         * 设置当用户选择项目时执行的回调
         *
         * @param listener 用户选择项目时执行的回调
         */
        public COUIAlertDialog.Builder applyOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            params.mOnItemSelectedListener = listener;
            return this;
        }

        /**
         * 设置在对话框中使用的自定义布局
         * 内容。
         *
         * @param layoutResId 要用作内容的布局资源ID
         *                    在此{@code builder}中的对话框。
         *
         * @see #setView(View)
         */
        public Builder applyViewRes(int layoutResId) {
            // Clearing mView leaves the layout ID as the only custom content. applyView does the
            // reverse, so the later of the two calls wins. Spacing is reset as well.
            params.mView = null;
            params.mViewLayoutResId = layoutResId;
            params.mViewSpacingSpecified = false;
            return this;
        }

        /**
         * 设置在对话框中使用的自定义视图
         * 内容。
         * @param view 用作内容的{@link View}
         *                               在此对话框中
         */
        public COUIAlertDialog.Builder applyView(View view) {
            params.mView = view;
            params.mViewLayoutResId = 0;
            // A plain view marks any earlier spacing values as unused.
            params.mViewSpacingSpecified = false;
            return this;
        }

        /**
         * 设置对话框的自定义视图及其四周的间距。
         *
         * @param view 要设置为对话框内容的视图
         * @param viewSpacingLeft 视图左边缘与对话框框架的间距
         * @param viewSpacingTop 视图上边缘与对话框框架的间距
         * @param viewSpacingRight 视图右边缘与对话框框架的间距
         * @param viewSpacingBottom 视图下边缘与对话框框架的间距
         * @deprecated see {@link #setView(View)}
         */
        @Deprecated
        public COUIAlertDialog.Builder applyViewWithSpacing(View view, int viewSpacingLeft,
                                                        int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            params.mView = view;
            params.mViewLayoutResId = 0;
            // The four spacing values below are used only while this flag is true.
            params.mViewSpacingSpecified = true;
            params.mViewSpacingLeft = viewSpacingLeft;
            params.mViewSpacingTop = viewSpacingTop;
            params.mViewSpacingRight = viewSpacingRight;
            params.mViewSpacingBottom = viewSpacingBottom;
            return this;
        }

        /**
         * 设置是否强制使用反向背景。
         * @param useInverseBackground 是否强制使用反向背景
         * @deprecated 此方法不建议使用
         */
        @Deprecated
        public COUIAlertDialog.Builder applyForceInverseBackground(boolean useInverseBackground) {
            params.mForceInverseBackground = useInverseBackground;
            return this;
        }

        /**
         * 设置{@link ListView}是否在测量时回收列表项视图。
         * @param recycleOnMeasure 布尔。
         * @return A reference to the builder so that calls can be chained.
         */
        public COUIAlertDialog.Builder applyRecycleOnMeasure(boolean recycleOnMeasure) {
            // Only stored here. The flag reaches the list through params.apply.
            params.mRecycleOnMeasure = recycleOnMeasure;
            return this;
        }

        /**
         * 创建一个{@link COUIAlertDialog}，并将此{@link COUIAlertDialog.Builder}的参数应用于它。
         * <p>
         * 通常使用以下语句创建并显示对话框:
         * <pre>
         *      COUIAlertDialog.Builder builder = new COUIAlertDialog.Builder(context);
         *      // ...配置构造函数
         *      builder.create().show();
         * </pre>
         *
         * @return A new {@link COUIAlertDialog} with parameters of builder applied to it.
         */
        public COUIAlertDialog createDialog() {
            // Context has already been wrapped with the appropriate theme.
            final COUIAlertDialog dialog = new COUIAlertDialog(params.mContext, mTheme);
            // Params go into the controller before the dialog-level flags and listeners are set.
            params.apply(dialog.alertController);
            // This also forwards to the controller's setCancelableState.
            dialog.setCancelable(params.mCancelable);
            if (params.mCancelable) {
                // Calls setCancelableState(true) again. When mCancelable is false, touch-outside
                // is left untouched.
                dialog.setCanceledOnTouchOutside(true);
            }
            // The cancel and dismiss listeners are set even when they are null. The key listener
            // is set only when one was given.
            dialog.setOnCancelListener(params.mOnCancelListener);
            dialog.setOnDismissListener(params.mOnDismissListener);
            if (params.mOnKeyListener != null) {
                dialog.setOnKeyListener(params.mOnKeyListener);
            }
            return dialog;
        }

        /**
         * 创建一个{@link COUIAlertDialog}并显示，其中所有参数所指定的
         * {@link COUIAlertDialog.Builder} 已经应用于对话框。
         * <p>
         * 调用此方法时，在内部执行以下步骤:
         * <ol>
         * <li>{@link #createDialog()}</li>
         * <li>{@link COUIAlertDialog#show()}</li>
         * </ol>
         *
         * @return 创建了{@link COUIAlertDialog}与参数{@link COUIAlertDialog.Builder}相应的应用。
         */
        public COUIAlertDialog showDialog() {
            // The returned dialog is already showing.
            final COUIAlertDialog dialog = createDialog();
            dialog.show();
            return dialog;
        }
    }
}
