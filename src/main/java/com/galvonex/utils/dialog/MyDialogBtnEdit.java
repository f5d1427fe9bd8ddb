/*
 * A dialog with a title, one text input, up to two buttons, and an image area that also holds a
 * progress bar. initViews binds the views and wires the buttons. Each button dismisses the dialog,
 * puts the input's current text on the clicked view as its tag, then calls its listener. configure
 * shows the dialog first and then sets the title, hint, text, password mode, button layout and
 * listeners. The autoFocus flag links show and dismiss: when it is set, show focuses the input and
 * raises the keyboard, and dismiss hides the keyboard.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.log.Logger2;

@SuppressWarnings("deprecation")
public class MyDialogBtnEdit extends MyDialogBase {

    /**
     * 带输入框的dialog
     */
    public MyDialogBtnEdit(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.Layout2.mydialog_btn_edit;
    }

    @Override
    public void initViews() {
        // Views are looked up in the layout given by getLayoutId. The right button's background is
        // saved here so that configure can restore it after a single-button selector has replaced
        // it.
        titleView = (TextView) findViewById(ResourceIds.Id.mydialog_title);
        editText = (EditText) findViewById(ResourceIds.Id.mydialog_edit);
        leftButton = (TextView) findViewById(ResourceIds.Id.mydialog_btn_left);
        divider = findViewById(ResourceIds.Id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(ResourceIds.Id.mydialog_btn_right);
        rightButtonDefaultBackground = rightButton.getBackground();
        imageView = (ImageView) findViewById(ResourceIds.Id.mydialog_iv);
        mProgressBar = (ProgressBar) findViewById(ResourceIds.Id.pb_loading);
        imageArea = findViewById(ResourceIds.Id.mydialog_img_area);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The entered string reaches the
                // listener only through v.getTag().
                dismiss();
                v.setTag(editText.getText().toString());
                if (leftListener != null) {
                    leftListener.onBtnClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                v.setTag(editText.getText().toString());
                if (rightListener != null) {
                    rightListener.onBtnClick(v);
                }
            }
        });

        // Clearing the input also fires the watcher below, which disables the right button.
        findViewById(ResourceIds.Id.iv_et_clear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });


        //输入框为空时禁用右侧按钮
        rightButton.setEnabled(false);
        // The watcher runs after every edit, including setText from configure and from the clear
        // icon. Typing "a" enables the right button, and deleting back to length 0 disables it
        // again. A hint alone never counts as content.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
            }
        });
    }

    protected TextView leftButton;
    protected TextView rightButton;
    /**
     * This is the right button's background as inflated, captured in initViews before any selector
     * swap.
     */
    private Drawable rightButtonDefaultBackground;
    protected View divider;

    protected EditText editText;
    protected ProgressBar mProgressBar;
    protected ImageView imageView;
    protected ButtonClickListener leftListener;
    protected ButtonClickListener rightListener;

    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
    }

    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    public void setRightButtonBackground(int resource_id) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(resource_id);
        }
    }

    public void setLeftButtonText(String str) {
        if (leftButton != null) {
            leftButton.setText(str);
        }
    }

    public void setRightButtonText(String str) {
        if (rightButton != null) {
            rightButton.setText(str);
        }
    }

    /**
     * Both show and dismiss read this flag, so it must be set before show for the keyboard to
     * open. setEditContent sets it ahead of configure for that reason.
     */
    private boolean autoFocus;

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    @Override
    public void show() {
        super.show();
        if (editText != null && autoFocus) {
            editText.requestFocus();
            // Posting defers the keyboard request to a later pass of the main thread's message
            // queue instead of running it inside show.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    ActivityHelper.showSoftInput(editText);
                }
            });
        }

    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through whichever TextView holds focus, not only the input, and
        // only when autoFocus is set. This happens before super.dismiss() runs.
        View focusView = getCurrentFocus();
        if (autoFocus && focusView instanceof TextView) {
            //隐藏键盘
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        super.dismiss();

    }

    /** configure, then whether the input takes the focus (and the keyboard) when shown. */
    public void setEditContent(String title, String hint, String text, String leftWord, ButtonClickListener leftListener, String rightWord, ButtonClickListener rightListener, boolean ssInputPwd, boolean autoFocus) {
        setAutoFocus(autoFocus);
        configure(title, hint, text, leftWord, leftListener, rightWord, rightListener, ssInputPwd);
    }

    public void configure(String title, String hint, String text, String leftWord, final ButtonClickListener leftListener, String rightWord, final ButtonClickListener rightListener, boolean ssInputPwd) {
        // The dialog is shown before it is filled in. If show throws, the failure is only logged
        // and the rest of the setup still runs.
        try {
            show();
        } catch (Exception e) {
            Logger2.info("MyDialog", "mydialog info error：" + e.getMessage());
        }
        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitle(title);
        }

        // A null or empty hint or text leaves the input as it was, so a reused dialog keeps the
        // values from an earlier call.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            // Non-empty text also enables the right button through the watcher.
            moveCursorToEnd(editText);
        }
              
        // Only a true flag changes the input type. A false flag keeps whatever type the input
        // already has.
        if (ssInputPwd) {
        	editText.setInputType(InputType.TYPE_CLASS_TEXT | 
        			InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}


        // With no left word, the right button stands alone: the left button and divider are hidden
        // and the right button gets the single-button selector. With a left word, the saved
        // default background comes back, so repeated calls can switch between the two layouts.
        if (TextUtils.isEmpty(leftWord)) {
            setLeftButtonVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            setRightButtonBackground(ResourceIds.Drawable2.selector_mydialog_btn_single);
        } else {
            setLeftButtonVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            rightButton.setBackgroundDrawable(rightButtonDefaultBackground);
            setLeftButtonText(leftWord);
        }

        if (TextUtils.isEmpty(rightWord)) {
            setRightButtonVisibility(View.GONE);
        } else {
            setRightButtonVisibility(View.VISIBLE);
            setRightButtonText(rightWord);
        }

        // Listeners are stored last and replace those of any earlier call. A null listener makes
        // its button only dismiss.
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    public static void moveCursorToEnd(EditText editText) {
        // For the text "abc", the selection collapses at index 3, which places the cursor after
        // the last character.
        Editable editable = editText.getText();
        Selection.setSelection(editable, editable.length());
    }

    private View imageArea;

    public void configureWithImage(String title, String hint, String text, String leftWord, final ButtonClickListener leftListener, String rightWord, final ButtonClickListener rightListener, boolean ssInputPwd, boolean imageAreaVisible) {
        configure(title, hint, text, leftWord, leftListener, rightWord, rightListener, ssInputPwd);
        // When requested, the image area becomes visible and input is limited to 4 characters.
        // setFilters replaces any existing filters, and because configure set the text first, the
        // limit applies to later edits. A false flag leaves the area's visibility untouched.
        if (imageAreaVisible) {
            imageArea.setVisibility(View.VISIBLE);
            InputFilter[] filters = {new InputFilter.LengthFilter(4)};
            editText.setFilters(filters);
        }
    }

    /**
     * These getters expose the image and progress views inside the image area, so callers can fill
     * them after configureWithImage.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
