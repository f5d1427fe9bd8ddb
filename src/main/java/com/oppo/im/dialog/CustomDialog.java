package com.oppo.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * The app's confirm, single-button and input dialogs. The builder's style says which of them:
 * 1 title, content and two buttons; 2 content and two buttons; 3 and 5 one button; 4 an input
 * field with two buttons.
 */
public class CustomDialog extends AlertDialog {

    public static final int STYLE_INPUT = 4;

    /** A button of the dialog was clicked; the dialog is dismissed after the call. */
    public interface DialogBtnClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    /** A button of the input dialog was clicked; {@code input} is the text entered. */
    public interface InputDialogBtnClickListener {
        void onClick(DialogInterface dialog, String input);
    }

    private final EditText input;

    protected CustomDialog(Context context, int style) {
        super(context);
        input = style == STYLE_INPUT ? new EditText(context) : null;
        if (input != null) {
            setView(input);
        }
    }

    public String getInputText() {
        return input == null ? "" : input.getText().toString();
    }

    public static class Builder {
        private final Context context;
        private final int style;
        private CharSequence title;
        private CharSequence content;
        private CharSequence subContent;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogBtnClickListener positive;
        private DialogBtnClickListener negative;
        private InputDialogBtnClickListener inputPositive;
        private InputDialogBtnClickListener inputNegative;
        private boolean single;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int content) {
            return setContent(context.getString(content));
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setSubContent(CharSequence subContent) {
            this.subContent = subContent;
            return this;
        }

        public Builder setPositiveButton(int text, DialogBtnClickListener listener) {
            positiveText = context.getString(text);
            positive = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogBtnClickListener listener) {
            negativeText = context.getString(text);
            negative = listener;
            return this;
        }

        /** One button only; any negative button set before is dropped. */
        public Builder setSingleButton(int text, DialogBtnClickListener listener) {
            single = true;
            return setPositiveButton(text, listener);
        }

        public Builder setInputPositiveButton(int text, InputDialogBtnClickListener listener) {
            positiveText = context.getString(text);
            inputPositive = listener;
            return this;
        }

        public Builder setInputNegativeButton(int text, InputDialogBtnClickListener listener) {
            negativeText = context.getString(text);
            inputNegative = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, style);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            CharSequence message = content;
            if (!TextUtils.isEmpty(subContent)) {
                message = TextUtils.isEmpty(content) ? subContent : TextUtils.concat(content, "\n", subContent);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, listener(dialog, positive, inputPositive));
            }
            if (negativeText != null && !single) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, listener(dialog, negative, inputNegative));
            }
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener listener(final CustomDialog dialog,
                final DialogBtnClickListener click, final InputDialogBtnClickListener inputClick) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (click != null) {
                        click.onClick(d, which);
                    } else if (inputClick != null) {
                        inputClick.onClick(d, dialog.getInputText());
                    }
                }
            };
        }
    }
}
