/*
 * Routes keypad taps to a presenter and screens entered codes. Each tapped key's view tag is
 * passed to presenter.input, except for "empty". A code of four or more characters goes to
 * onWeakCode if it matches a fixed list of easy codes, and to submitCode otherwise.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.text.TextUtils;
import android.view.View;

public class KeypadController {
    F2FCreateGroupContract.Presenter presenter;

    /**
     * Matching is whole-string equality, so a longer code such as "12345" is not treated as weak.
     */
    private String[] weakCodes = new String[]{"1234", "0000", "1111", "2222", "3333", "4444",
            "5555", "6666", "7777", "8888", "9999"};

    public KeypadController(F2FCreateGroupContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void bindKeyboard(final KeyBoardAdapter keyBoardAdapter) {
        keyBoardAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // Both "delete" and digit tags fall through to presenter.input unchanged; only
                // "empty" is dropped.
                switch (tag) {
                    case "empty":
                        return;
                    case "delete":
                        break;
                    default:
                        break;
                }
                presenter.input(tag);
            }
        });
    }

    public void validateCode(final String key) {
        // Null, empty or short keys (fewer than 4 characters) are neither checked nor submitted.
        if (TextUtils.isEmpty(key) || key.length() < 4) {
            return;
        }
        // check weak code
        boolean isWeakCode = false;
        for (int i = 0; i < weakCodes.length; i++) {
            if (TextUtils.equals(key, weakCodes[i])) {
                isWeakCode = true;
                break;
            }
        }
        // A weak match returns here, so submitCode is never called for it.
        if (isWeakCode) {
            presenter.onWeakCode();
            return;
        }
        presenter.submitCode(key);
    }
}
