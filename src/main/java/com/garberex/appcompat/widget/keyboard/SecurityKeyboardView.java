package com.garberex.appcompat.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The key area of {@link COUIKeyboardView}: the platform's keyboard view, which also keeps the
 * shift state of its keyboard (0 lower case, 1 shifted for one character, 2 caps lock).
 */
public class SecurityKeyboardView extends KeyboardView {

    private int mNewShifted;

    public SecurityKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getNewShifted() {
        return mNewShifted;
    }

    public void setNewShifted(int shifted) {
        mNewShifted = shifted;
        setShifted(shifted > 0);
        invalidateAllKeys();
    }
}
