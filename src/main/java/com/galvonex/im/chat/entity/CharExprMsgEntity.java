package com.galvonex.im.chat.entity;

import android.text.SpannableString;

/**
 * A text message made only of one expression, such as "[smile]"; spannableString holds it with the
 * expression image in place.
 */
public class CharExprMsgEntity extends TextMsgEntity {

    public SpannableString spannableString;

    public CharExprMsgEntity(TextMsgEntity src) {
        super(src);
    }
}
