/*
 * Agenda and to-do system messages reuse the name-recognition card unchanged, passing activity and
 * parent straight through.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 待办、日程。实现和智能命名识别相同
 */
public class AgendaMsgHolder extends NameRecognitionMsgHolder {

    public AgendaMsgHolder(Activity c, ViewGroup p) {
        super(c, p);
    }
}
