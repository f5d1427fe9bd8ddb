/*
 * A text field whose styled attribute decides whether the soft keyboard may offer an action key
 * instead of Enter. The check runs each time an input connection is created.
 */
package com.melvenix.android.ui.view2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.melvenix.client.R;
import com.galvonex.log.Logger2;

public class ActionEditText extends AppCompatEditText {

    /**
     * Read from the styleable at index 0, with a default of true. True leaves the platform's
     * editor flags as they are.
     */
    private boolean normalEditText = true;
    public ActionEditText(Context context) {
        super(context);
    }


    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ActionEditText);
        normalEditText = ta.getBoolean(0, true);
        ta.recycle();
    }

    public void setNormalEditText(boolean normalEditText) {
        this.normalEditText = normalEditText;
    }
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Logger2.dumpSilently("ActionEditText","enter onCreateInputConnection, isNormalEditText = "+normalEditText);
        if (normalEditText) {
            return super.onCreateInputConnection(outAttrs);
        } else {
            InputConnection connection = super.onCreateInputConnection(outAttrs);
            // This must run after super has filled outAttrs. Clearing IME_FLAG_NO_ENTER_ACTION,
            // which the platform sets for multi-line fields, lets the keyboard show the imeOptions
            // action in place of a newline key.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            return connection;
        }
    }
}
