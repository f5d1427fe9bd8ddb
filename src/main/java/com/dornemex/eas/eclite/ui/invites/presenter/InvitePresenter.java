/*
 * Defines the invite presenter contract. bindView attaches an InviteCallback, and the other
 * methods take an Intent, tag strings to split, a count update, and view click, long-click and
 * touch events, each tagged with an int flag.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.base.BaseEventMessage;
import com.dornemex.eas.eclite.ui.invites.callback.InviteCallback;

public interface InvitePresenter extends BaseEventMessage {
    void bindView(InviteCallback view);

    String[] parseTags(String source);

    void updateCount(int flag);

    void setIntent(Intent intent);

    void onViewClick(View v, int flag);

    void onViewLongClick(View v, int flag);

    void onViewTouch(View v, int flag);
}
