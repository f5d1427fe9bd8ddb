package com.galvonex.im.chat.adapter.viewholder;

import android.widget.TextView;

import com.galvonex.im.chat.adapter.data.ContentHolder;

/**
 * Content of a character-expression message: one bubble TextView that the provider fills.
 */
public class CharExprMsgHolder extends ContentHolder {

    public CharExprMsgHolder(TextView textView) {
        super(textView);
    }
}
