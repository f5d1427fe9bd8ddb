package com.galvonex.utils.dialog;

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

import androidx.appcompat.R;
import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog whose setters, button and list lookups and key events are all split by
 * DensityUtils.isPad. Phones use the AppCompat implementation unchanged, while tablets go through
 * alertController.
 */
public class HookAlertDialog extends AlertDialog implements DialogInterface {
    /**
     * This is set only through setContext and read only by show() on tablets. It stays null until
     * setContext is called.
     */
    Context context;
    AlertController alertController;

    /**
     * Phones use the plain AppCompat dialog; tablets route everything through {@link #alertController}.
     */
    private boolean isPhone() {
        // The result is recomputed on every call rather than stored. Every tablet branch below
        // relies on alertController, which the constructor creates only when it saw a pad.
        return !DensityUtils.isPad(getContext());
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * themeResId may be 0. It is resolved to a concrete theme before it reaches the base class.
     */
    protected HookAlertDialog(Context context, int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
        if (!isPhone()){
            // This is created after super, so getWindow() already returns the dialog's window. It
            // must exist before onCreate calls installContent on it and before any setter takes
            // the tablet branch.
            alertController = new AlertController(getContext(), this, getWindow());
        }
    }

    @Override
    public void show() {
        // super.show() comes first because it runs onCreate, so the controller's content is
        // installed before the dialog is resized. context is whatever setContext stored.
        // Builder.create and Builder.show set it; a dialog built another way has it only if
        // setContext was called.
        super.show();
        if (!isPhone()){
            DensityUtils.autoSize(context,this);
        }
    }

    /**
     * Returns {@code resId} when it is already a resource id, otherwise the theme's alertDialogTheme.
     */
     static int resolveDialogTheme(Context context, int resId) {
        // Resource ids carry a package index in their top byte, so any id whose top byte is
        // non-zero is returned as is. 0 and any value below 0x01000000 fall through to the theme
        // lookup. Example: 0x7f0e0001 >>> 24 is 0x7f, so it is returned unchanged, while 0
        // resolves the attribute. The unsigned shift keeps an id with the high bit set from
        // turning negative.
        if (((resId >>> 24) & 0x000000ff) >= 0x00000001) {
            return resId;
        } else {
            TypedValue outValue = new TypedValue();
            // The id comes from the current theme's alertDialogTheme attribute. Passing true makes
            // resolveAttribute follow references until it reaches a concrete resource id.
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            return outValue.resourceId;
        }
    }

    @Override
    public Button getButton(int whichButton) {
        if (isPhone())
            return super.getButton(whichButton);
        return alertController.getButton(whichButton);
    }

    @Override
    public ListView getListView() {
        if (isPhone())
            return super.getListView();
        return alertController.getListView();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Unlike the other setters, super runs on both paths, so the base dialog's title stays
        // current on tablets too. The controller then gets the same text.
        super.setTitle(title);
        if (isPhone())
            return;
        alertController.setTitle(title);
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        if (isPhone())
            super.setCustomTitle(customTitleView);
        else
            alertController.setCustomTitle(customTitleView);
    }

    @Override
    public void setMessage(CharSequence message) {
        if (isPhone())
            super.setMessage(message);
        else
            alertController.setMessage(message);
    }

    @Override
    public void setView(View view) {
        if (isPhone())
            super.setView(view);
        else
            alertController.setView(view);
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {
        if (isPhone())
            super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
        else
            alertController.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    /**
     * This is package-private. On phones the hint is dropped and has no effect.
     */
    void setButtonPanelLayoutHint(int layoutHint) {
        if (isPhone())
            return;
        alertController.setButtonPanelLayoutHint(layoutHint);
    }

    @Override
    public void setButton(int whichButton, CharSequence text,
                          Message msg) {
        // The controller's setButton takes (which, text, listener, message, icon), so a
        // Message-only button passes null for the listener and the icon.
        if (isPhone())
            super.setButton(whichButton, text, msg);
        else
            alertController.setButton(whichButton, text, null, msg, null);
    }

    @Override
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener) {
        if (isPhone())
            super.setButton(whichButton, text, listener);
        else
            alertController.setButton(whichButton, text, listener, null, null);
    }

    @Override
    public void setButton(int whichButton, CharSequence text,
                          Drawable icon,
                          DialogInterface.OnClickListener listener) {
        if (isPhone())
            super.setButton(whichButton, text, icon, listener);
        else
            alertController.setButton(whichButton, text, listener, null, icon);
    }

    @Override
    public void setIcon(int resId) {
        if (isPhone())
            super.setIcon(resId);
        else
            alertController.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        if (isPhone())
            super.setIcon(icon);
        else
            alertController.setIcon(icon);
    }

    @Override
    public void setIconAttribute(int attrId) {
        if (isPhone())
            super.setIconAttribute(attrId);
        else {
            // The attribute is resolved against the dialog's own theme, and only the resulting
            // resource id reaches the controller.
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(attrId, typedValue, true);
            alertController.setIcon(typedValue.resourceId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so on tablets the controller's installContent is the last to
        // act on the window.
        super.onCreate(savedInstanceState);
        if (isPhone())
            return;
        alertController.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isPhone())
            return super.onKeyDown(keyCode, event);
        // The controller sees the key first; only keys it does not consume reach the base dialog.
        if (alertController.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isPhone())
            return super.onKeyUp(keyCode, event);
        // This uses the same order as onKeyDown: the controller first, then the base dialog.
        if (alertController.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * On phones every call goes to AlertDialog.Builder unchanged. On tablets calls only fill
     * alertParams, and create() builds a HookAlertDialog from them. The two parameter sets are
     * separate, so a value written on one path is never seen by the other.
     */
    public static class Builder extends AlertDialog.Builder {
        private AlertController.AlertParams alertParams;

        @Override
        public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            // Every inherited setter forwards to a named method returning HookAlertDialog.Builder.
            // Chains started through the base type and through this type therefore take the same
            // phone/tablet split.
            return setAdapterItems(adapter, listener);
        }

        @Override
        public AlertDialog.Builder setCancelable(boolean cancelable) {
            return setCancelableFlag(cancelable);
        }

        @Override
        public AlertDialog.Builder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            return setCursorItems(cursor, listener, labelColumn);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View customTitleView) {
            return setCustomTitleView(customTitleView);
        }

        @Override
        public AlertDialog.Builder setIcon(int iconId) {
            return setIconResId(iconId);
        }

        @Override
        public AlertDialog.Builder setIcon(Drawable icon) {
            return setIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setIconAttribute(int attrId) {
            return setIconFromAttribute(attrId);
        }

        @Override
        @Deprecated
        public AlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            return setInverseBackgroundForcedFlag(useInverseBackground);
        }

        @Override
        public AlertDialog.Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItemsResId(itemsId, listener);
        }

        @Override
        public AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return setItemsArray(items, listener);
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            return setMessageResId(messageId);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return setMessageText(message);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                                       DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItemsResId(itemsId, checkedItems, listener);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                                       DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceCursor(cursor, isCheckedColumn, labelColumn, listener);
        }

        @Override
        public AlertDialog.Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                       DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceTextItems(items, checkedItems, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButtonResId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButtonIcon(Drawable icon) {
            return setNegativeButtonIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButtonResId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNeutralButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setNeutralButtonIcon(Drawable icon) {
            return setNeutralButtonIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            return setCancelCallback(onCancelListener);
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            return setDismissCallback(onDismissListener);
        }

        @Override
        public AlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            return setItemSelectedCallback(listener);
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            return setKeyCallback(onKeyListener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButtonResId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButtonIcon(Drawable icon) {
            return setPositiveButtonIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setRecycleOnMeasureEnabled(boolean shouldRecycleOnMeasure) {
            return setRecycleOnMeasureFlag(shouldRecycleOnMeasure);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(int itemsId, int checkedItem,
                                                        DialogInterface.OnClickListener listener) {
            return setSingleChoiceItemsResId(itemsId, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                                        DialogInterface.OnClickListener listener) {
            return setSingleChoiceCursor(cursor, checkedItem, labelColumn, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                                        DialogInterface.OnClickListener listener) {
            return setSingleChoiceAdapter(adapter, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                        DialogInterface.OnClickListener listener) {
            return setSingleChoiceTextItems(items, checkedItem, listener);
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            return setTitleResId(titleId);
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        @Override
        public AlertDialog.Builder setView(int viewLayoutResId) {
            return setViewResId(viewLayoutResId);
        }

        @Override
        public AlertDialog.Builder setView(View view) {
            return setViewInstance(view);
        }

        @Override
        @Deprecated
        public AlertDialog.Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                                           int viewSpacingRight, int viewSpacingBottom) {
            return setViewWithSpacing(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
        }

        /**
         * This goes through the overridden getContext(), so on tablets the check sees the themed
         * wrapper held by alertParams, not the constructor's context. isPhoneFor exists for the
         * constructors, where the fields that getContext() reads are still unset.
         */
        private boolean isPhone() {
            return !DensityUtils.isPad(getContext());
        }

        private boolean isPhoneFor(Context context) {
            return !DensityUtils.isPad(context);
        }

        /**
         * Both fields are assigned only on the tablet path. On phones mTheme stays 0 and context
         * stays null.
         */
        private int mTheme;
        private Context context;
        /**
         * Creates a builder that uses the context's default alert dialog theme.
         *
         * @param context the parent context
         */
        public Builder(Context context) {
            // This passes the already resolved alertDialogTheme id, so mTheme holds that id rather
            // than 0. The two-argument constructor has already stored context on tablets.
            this(context, HookAlertDialog.resolveDialogTheme(context, 0));
            if (!isPhoneFor(context)) {
                this.context = context;
            }
        }

        /**
         * Creates a builder that uses an explicit theme resource.
         *
         * @param context    the parent context
         * @param themeResId the resource ID of the theme, or {@code 0} to use the parent
         *                   {@code context}'s default alert dialog theme
         */
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            // The check uses the constructor argument because alertParams and this.context are not
            // assigned yet, and the overridden getContext() would read them. On phones nothing
            // below runs, so alertParams, mTheme and context keep their defaults and no tablet
            // branch may be reached.
            if (!isPhoneFor(context)) {
                // Every resource lookup on the tablet path (getText, getTextArray,
                // resolveAttribute) goes through this themed wrapper.
                alertParams = new AlertController.AlertParams(new ContextThemeWrapper(context,
                        HookAlertDialog.resolveDialogTheme(context, themeResId)));
                // The raw id is kept. create() hands it to the HookAlertDialog constructor, which
                // resolves 0 to alertDialogTheme again.
                mTheme = themeResId;
                this.context = context;
            }

        }

        /**
         * Returns the context used to create the views for this {@link HookAlertDialog.Builder}.
         *
         * @return a context whose theme was resolved with
         * {@link HookAlertDialog#resolveDialogTheme(android.content.Context, int)}
         */
        @Override
        public Context getContext() {
            // On tablets this returns the themed wrapper from alertParams, not the context passed
            // in, so views inflated with it get the dialog theme.
            if (isPhoneFor(context))
                return super.getContext();
            return alertParams.mContext;
        }

        /**
         * Set the title using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setTitleResId(int titleId) {
            if (isPhone())
                super.setTitle(titleId);
            else
                alertParams.mTitle = alertParams.mContext.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setTitleText(CharSequence title) {
            if (isPhone())
                super.setTitle(title);
            else
                alertParams.mTitle = title;
            return this;
        }

        /**
         * Set the title using the custom view {@code customTitleView}.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setCustomTitleView(View customTitleView) {
            if (isPhone())
                super.setCustomTitle(customTitleView);
            else
                alertParams.mCustomTitleView = customTitleView;
            return this;
        }

        /**
         * Set the message using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setMessageResId(int messageId) {
            if (isPhone())
                super.setMessage(messageId);
            else
                alertParams.mMessage = alertParams.mContext.getText(messageId);
            return this;
        }

        /**
         * Set the message to display.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setMessageText(CharSequence message) {
            if (isPhone())
                super.setMessage(message);
            else
                alertParams.mMessage = message;
            return this;
        }

        /**
         * Set the resource id of the {@link Drawable} to be used in the title.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setIconResId(int iconId) {
            if (isPhone())
                super.setIcon(iconId);
            else
                alertParams.mIconId = iconId;
            return this;
        }

        /**
         * Set the {@link Drawable} to be used in the title.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setIconDrawable(Drawable icon) {
            if (isPhone())
                super.setIcon(icon);
            else
                alertParams.mIcon = icon;
            return this;
        }

        /**
         * Set an icon as supplied by a theme attribute.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setIconFromAttribute(int attrId) {
            if (isPhone()) {
                super.setIconAttribute(attrId);
            } else {
                final TypedValue out = new TypedValue();
                // The attribute is resolved against the wrapper, so the icon follows the dialog
                // theme rather than the caller's theme.
                alertParams.mContext.getTheme().resolveAttribute(attrId, out, true);
                alertParams.mIconId = out.resourceId;
            }
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setPositiveButtonResId(int textId, final OnClickListener listener) {
            if (isPhone()) {
                super.setPositiveButton(textId, listener);
            } else {
                // As with the title, the button text is read at call time and only the text is
                // kept.
                alertParams.mPositiveButtonText = alertParams.mContext.getText(textId);
                alertParams.mPositiveButtonListener = listener;
            }
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setPositiveButtonText(CharSequence text, final OnClickListener listener) {
            if (isPhone())
                super.setPositiveButton(text, listener);
            else {
                alertParams.mPositiveButtonText = text;
                alertParams.mPositiveButtonListener = listener;
            }
            return this;
        }

        /**
         * Set the Drawable to be used in the button.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setPositiveButtonIconDrawable(Drawable icon) {
            if (isPhone())
                super.setPositiveButtonIcon(icon);
            else
                alertParams.mPositiveButtonIcon = icon;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setNegativeButtonResId(int textId, final OnClickListener listener) {
            if (isPhone())
                super.setNegativeButton(textId, listener);
            else {
                alertParams.mNegativeButtonText = alertParams.mContext.getText(textId);
                alertParams.mNegativeButtonListener = listener;
            }
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setNegativeButtonText(CharSequence text, final OnClickListener listener) {
            if (isPhone())
                super.setNegativeButton(text, listener);
            else {
                alertParams.mNegativeButtonText = text;
                alertParams.mNegativeButtonListener = listener;
            }
            return this;
        }

        /**
         * Set the Drawable to be used in the button.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setNegativeButtonIconDrawable(Drawable icon) {
            if (isPhone())
                super.setNegativeButtonIcon(icon);
            else
                alertParams.mNegativeButtonIcon = icon;
            return this;

        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setNeutralButtonResId(int textId, final OnClickListener listener) {
            if (isPhone())
                super.setNeutralButton(textId, listener);
            else {
                alertParams.mNeutralButtonText = alertParams.mContext.getText(textId);
                alertParams.mNeutralButtonListener = listener;
            }
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is pressed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setNeutralButtonText(CharSequence text, final OnClickListener listener) {
            if (isPhone())
                super.setNeutralButton(text, listener);
            else {
                alertParams.mNeutralButtonText = text;
                alertParams.mNeutralButtonListener = listener;
            }
            return this;
        }

        /**
         * Set the Drawable to be used in the button.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setNeutralButtonIconDrawable(Drawable icon) {
            if (isPhone())
                super.setNeutralButtonIcon(icon);
            else
                alertParams.mNeutralButtonIcon = icon;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setCancelableFlag(boolean cancelable) {
            if (isPhone())
                super.setCancelable(cancelable);
            else
                alertParams.mCancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         * @see #setCancelableFlag(boolean)
         * @see #setOnDismissListener(DialogInterface.OnDismissListener)
         */
        public HookAlertDialog.Builder setCancelCallback(OnCancelListener onCancelListener) {
            if (isPhone())
                super.setOnCancelListener(onCancelListener);
            else
                alertParams.mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is dismissed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setDismissCallback(OnDismissListener onDismissListener) {
            if (isPhone())
                super.setOnDismissListener(onDismissListener);
            else
                alertParams.mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setKeyCallback(OnKeyListener onKeyListener) {
            if (isPhone()){
                super.setOnKeyListener(onKeyListener);
            } else   alertParams.mOnKeyListener = onKeyListener;
            return this;
        }

        /**
         * Set a list of items from an array resource to be displayed in the dialog as the content.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setItemsResId(int itemsId, final OnClickListener listener) {
            if (isPhone()) {
                super.setItems(itemsId, listener);
            } else {
                // The array is loaded now, through the themed context's resources.
                alertParams.mItems = alertParams.mContext.getResources().getTextArray(itemsId);
                alertParams.mOnClickListener = listener;
            }
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setItemsArray(CharSequence[] items, final OnClickListener listener) {
            if (isPhone()) {
                super.setItems(items, listener);
            } else {
                // Setting items does not clear an adapter or cursor set earlier. mOnClickListener
                // is shared by plain items, adapters, cursors and single-choice lists, so the
                // listener from the last such call wins.
                alertParams.mItems = items;
                alertParams.mOnClickListener = listener;
            }
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link ListAdapter}, to be
         * displayed in the dialog as the content.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setAdapterItems(final ListAdapter adapter, final OnClickListener listener) {
            if (isPhone()) {
                super.setAdapter(adapter, listener);
            } else {
                alertParams.mAdapter = adapter;
                alertParams.mOnClickListener = listener;
            }
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link Cursor}, to be
         * displayed in the dialog as the content.
         *
         * @param cursor              the {@link Cursor} to supply the list of items
         * @param listener            notified when an item on the list is clicked
         * @param labelColumn         The column name on the cursor containing the string to display in the
         *                            label.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setCursorItems(final Cursor cursor, final OnClickListener listener,
                                               String labelColumn) {
            if (isPhone()) {
                super.setCursor(cursor, listener, labelColumn);
            } else {
                alertParams.mCursor = cursor;
                // mLabelColumn is shared with the multi-choice and single-choice cursor setters;
                // the last call decides the column.
                alertParams.mLabelColumn = labelColumn;
                alertParams.mOnClickListener = listener;
            }
            return this;
        }

        /**
         * Set a multi-choice list of items from an array resource.
         *
         * @param itemsId      the resource id of an array
         * @param checkedItems specifies which items are checked
         * @param listener     notified when an item on the list is clicked
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setMultiChoiceItemsResId(int itemsId, boolean[] checkedItems,
                                                         final OnMultiChoiceClickListener listener) {
            if (isPhone()) {
                super.setMultiChoiceItems(itemsId, checkedItems, listener);
            } else {
                alertParams.mItems = alertParams.mContext.getResources().getTextArray(itemsId);
                alertParams.mOnCheckboxClickListener = listener;
                alertParams.mCheckedItems = checkedItems;
                // The multi-choice and single-choice flags are only ever set to true by this
                // builder, never cleared.
                alertParams.mIsMultiChoice = true;
            }
            return this;
        }

        /**
         * Set a multi-choice list of items.
         *
         * @param items        the text of the items to be displayed in the list.
         * @param checkedItems specifies which items are checked
         * @param listener     notified when an item on the list is clicked
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setMultiChoiceTextItems(CharSequence[] items, boolean[] checkedItems,
                                                        final OnMultiChoiceClickListener listener) {
            if (isPhone())
                super.setMultiChoiceItems(items, checkedItems, listener);
            else {
                alertParams.mItems = items;
                alertParams.mOnCheckboxClickListener = listener;
                alertParams.mCheckedItems = checkedItems;
                alertParams.mIsMultiChoice = true;
            }
            return this;
        }

        /**
         * Set a multi-choice list of items, which are supplied by the given {@link Cursor}.
         *
         * @param cursor              the {@link Cursor} to supply the list of items
         * @param isCheckedColumn     The column name on the cursor to use to determine whether a checkbox
         *                            is checked or not.
         * @param labelColumn         The column name on the cursor containing the string to display in the
         *                            label.
         * @param listener            notified when an item on the list is clicked
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setMultiChoiceCursor(Cursor cursor, String isCheckedColumn,
                                                     String labelColumn, final OnMultiChoiceClickListener listener) {
            if (isPhone())
                super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            else {
                alertParams.mCursor = cursor;
                alertParams.mOnCheckboxClickListener = listener;
                alertParams.mIsCheckedColumn = isCheckedColumn;
                alertParams.mLabelColumn = labelColumn;
                alertParams.mIsMultiChoice = true;
            }
            return this;
        }

        /**
         * Set a single-choice list of items from an array resource.
         *
         * @param itemsId     the resource id of an array
         * @param checkedItem specifies which item is checked
         * @param listener    notified when an item on the list is clicked
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setSingleChoiceItemsResId(int itemsId, int checkedItem,
                                                          final OnClickListener listener) {
            if (isPhone())
                super.setSingleChoiceItems(itemsId, checkedItem, listener);
            else {
                alertParams.mItems = alertParams.mContext.getResources().getTextArray(itemsId);
                alertParams.mOnClickListener = listener;
                alertParams.mCheckedItem = checkedItem;
                alertParams.mIsSingleChoice = true;
            }
            return this;
        }

        /**
         * Set a single-choice list of items, which are supplied by the given {@link Cursor}.
         *
         * @param cursor       the {@link Cursor} to supply the list of items
         * @param checkedItem  specifies which item is checked
         * @param labelColumn  The column name on the cursor containing the string to display in the
         *                     label.
         * @param listener     notified when an item on the list is clicked
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setSingleChoiceCursor(final Cursor cursor, final int checkedItem,
                                                      final String labelColumn, final OnClickListener listener) {
            if (isPhone()) {
                super.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            } else {
                alertParams.mCursor = cursor;
                alertParams.mOnClickListener = listener;
                alertParams.mCheckedItem = checkedItem;
                alertParams.mLabelColumn = labelColumn;
                alertParams.mIsSingleChoice = true;
            }
            return this;
        }

        /**
         * Set a single-choice list of items.
         *
         * @param items       an array of the text of the items to be displayed in the list.
         * @param checkedItem specifies which item is checked
         * @param listener    notified when an item on the list is clicked
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setSingleChoiceTextItems(CharSequence[] items, int checkedItem,
                                                         final OnClickListener listener) {
            if (isPhone())
                super.setSingleChoiceItems(items, checkedItem, listener);
            else {
                alertParams.mItems = items;
                alertParams.mOnClickListener = listener;
                alertParams.mCheckedItem = checkedItem;
                alertParams.mIsSingleChoice = true;
            }
            return this;
        }

        /**
         * Set a single-choice list of items, which are supplied by the given {@link ListAdapter}.
         *
         * @param adapter     the {@link ListAdapter} to supply the list of items
         * @param checkedItem specifies which item is checked
         * @param listener    notified when an item on the list is clicked
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setSingleChoiceAdapter(final ListAdapter adapter, final int checkedItem,
                                                       final OnClickListener listener) {
            if (isPhone())
                super.setSingleChoiceItems(adapter, checkedItem, listener);
            else {
                alertParams.mAdapter = adapter;
                alertParams.mOnClickListener = listener;
                alertParams.mCheckedItem = checkedItem;
                alertParams.mIsSingleChoice = true;
            }
            return this;
        }

        /**
         * Sets a listener to be invoked when an item in the list is selected.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setItemSelectedCallback(final AdapterView.OnItemSelectedListener listener) {
            if (isPhone())
                super.setOnItemSelectedListener(listener);
            else
                alertParams.mOnItemSelectedListener = listener;
            return this;
        }

        /**
         * Set a custom view resource to be the contents of the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setViewResId(int viewLayoutResId) {
            if (isPhone()) {
                super.setView(viewLayoutResId);
            } else {
                // Clearing mView and the spacing flag leaves the layout id as the only content
                // source.
                alertParams.mView = null;
                alertParams.mViewLayoutResId = viewLayoutResId;
                alertParams.mViewSpacingSpecified = false;
            }
            return this;
        }

        /**
         * Sets a custom view to be the contents of the alert dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public HookAlertDialog.Builder setViewInstance(View view) {
            if (isPhone()) {
                super.setView(view);
            } else {
                // Zeroing the layout id leaves this view as the only content source. Spacing is
                // reset, and only setViewWithSpacing turns it on.
                alertParams.mView = view;
                alertParams.mViewLayoutResId = 0;
                alertParams.mViewSpacingSpecified = false;
            }
            return this;
        }

        /**
         * Sets a custom view to be the contents of the alert dialog and specify
         * the spacing to appear around that view.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        @Deprecated
        public HookAlertDialog.Builder setViewWithSpacing(View view, int viewSpacingLeft, int viewSpacingTop,
                                                   int viewSpacingRight, int viewSpacingBottom) {
            if (isPhone()) {
                super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
            } else {
                alertParams.mView = view;
                alertParams.mViewLayoutResId = 0;
                // The flag and the four spacing values are always written together, so stale
                // spacing from an earlier call never pairs with a new view.
                alertParams.mViewSpacingSpecified = true;
                alertParams.mViewSpacingLeft = viewSpacingLeft;
                alertParams.mViewSpacingTop = viewSpacingTop;
                alertParams.mViewSpacingRight = viewSpacingRight;
                alertParams.mViewSpacingBottom = viewSpacingBottom;
            }
            return this;
        }

        @Deprecated
        public HookAlertDialog.Builder setInverseBackgroundForcedFlag(boolean useInverseBackground) {
            if (isPhone()) {
                super.setInverseBackgroundForced(useInverseBackground);
            } else {
                alertParams.mForceInverseBackground = useInverseBackground;
            }
            return this;
        }

        public HookAlertDialog.Builder setRecycleOnMeasureFlag(boolean shouldRecycleOnMeasure) {
            if (isPhone()) {
                super.setRecycleOnMeasureEnabled(shouldRecycleOnMeasure);
            } else {
                alertParams.mRecycleOnMeasure = shouldRecycleOnMeasure;
            }
            return this;
        }

        /**
         * Creates an {@link AlertDialog} with the arguments supplied to this
         * builder without displaying it.
         */
        @Override
        public AlertDialog create() {
            if (isPhone())
                return super.create();
            // The dialog is built from the builder's themed wrapper, so its own pad check sees a
            // tablet context and its constructor creates alertController. mTheme is the raw id,
            // which the constructor resolves again.
            final HookAlertDialog dialog = new HookAlertDialog(alertParams.mContext, mTheme);
            // This needs the controller made by the constructor just above; on this path it is
            // non-null.
            alertParams.a(dialog.alertController);
            dialog.setCancelable(alertParams.mCancelable);
            // Touch-outside cancelling is turned on only for cancelable dialogs. A non-cancelable
            // dialog keeps the window's default.
            if (alertParams.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Cancel and dismiss listeners are set even when null, replacing any earlier ones. The
            // key listener is set only when present.
            dialog.setOnCancelListener(alertParams.mOnCancelListener);
            dialog.setOnDismissListener(alertParams.mOnDismissListener);
            if (alertParams.mOnKeyListener != null) {
                dialog.setOnKeyListener(alertParams.mOnKeyListener);
            }
            // The builder's original context, not the themed wrapper, is what show() later passes
            // to DensityUtils.autoSize. The check always holds, since dialog is declared as
            // HookAlertDialog.
            if (dialog instanceof HookAlertDialog) {
                dialog.setContext(context);
            }
            return dialog;
        }

        /**
         * Creates an {@link AlertDialog} with the arguments supplied to this
         * builder and immediately displays the dialog.
         */
        @Override
        public AlertDialog show() {
            if (isPhone())
                return super.show();
            // create() already stores the context. It must be in place before dialog.show(), which
            // reads it for autoSize.
            final AlertDialog dialog = create();
            if (dialog instanceof HookAlertDialog) {
                ((HookAlertDialog) dialog).setContext(context);
            }
            dialog.show();
            return dialog;
        }
    }
}
