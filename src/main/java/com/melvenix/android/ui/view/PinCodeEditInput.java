/*
 * Four single-character numeric EditTexts laid out side by side with equal widths. Each box has a
 * TextWatcher and a key listener that share the cells array. Typing moves focus forward, and DEL
 * in an empty box clears the previous box and focuses it. After every text change the callback is
 * told whether all boxes are filled. getCode builds on that same completeness check.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of one-digit boxes for a short numeric code: typing a digit moves the focus to the next box,
 * deleting in an empty box moves it back, and the callback hears whether every box is filled.
 */
public class PinCodeEditInput extends LinearLayout {

    public interface CompleteInputCallBack {
        void onCompleteInputChanged(boolean complete);
    }

    /**
     * getCode's result always has exactly this many characters when it is not empty.
     */
    private static final int CELL_COUNT = 4;

    private final EditText[] cells = new EditText[CELL_COUNT];
    private CompleteInputCallBack completeInputCallBack;

    public PinCodeEditInput(Context context) {
        this(context, null);
    }

    public PinCodeEditInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CELL_COUNT; i++) {
            final int index = i;
            EditText cell = new EditText(context);
            cell.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Keeps each box to a single character, so one box holds one digit.
            cell.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            cell.setGravity(Gravity.CENTER);
            cell.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Focus moves forward only when the box gained text and is not the last one.
                    // Clearing a box leaves focus where it is, and the last box keeps focus after
                    // its digit.
                    if (s.length() > 0 && index < CELL_COUNT - 1) {
                        focusAt(index + 1);
                    }
                    // This is reported on every change, including clears, so the caller sees
                    // completeness drop back to false. With "1","2","3" typed, entering "4"
                    // reports true.
                    if (completeInputCallBack != null) {
                        completeInputCallBack.onCompleteInputChanged(isComplete());
                    }
                }
            });
            cell.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN is handled, so one press acts once. DEL in a filled box returns
                // false and is left to the EditText.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && cells[index].length() == 0 && index > 0) {
                    // Example: with "1","2","" and focus on the third box, DEL clears "2" and
                    // focuses the second box. That box's watcher then reports false and does not
                    // move focus forward, because its text is now empty.
                    cells[index - 1].setText("");
                    focusAt(index - 1);
                    return true;
                }
                return false;
            });
            cells[i] = cell;
            // Width 0 with weight 1 splits the row equally among the four boxes.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCompleteInputCallBack(CompleteInputCallBack callBack) {
        completeInputCallBack = callBack;
    }

    /**
     * Out-of-range indices are ignored.
     */
    public void focusAt(int index) {
        if (index >= 0 && index < CELL_COUNT) {
            cells[index].requestFocus();
        }
    }

    /** The typed digits, or "" while any box is still empty. */
    public String getCode() {
        if (!isComplete()) {
            return "";
        }
        // Example: boxes "1","2","3","4" give "1234".
        StringBuilder code = new StringBuilder();
        for (EditText cell : cells) {
            code.append(cell.getText());
        }
        return code.toString();
    }

    private boolean isComplete() {
        for (EditText cell : cells) {
            if (cell.length() == 0) {
                return false;
            }
        }
        return true;
    }
}
