/*
 * Shows a two-button confirmation dialog about sending a location, with title, body and button
 * texts from string resources. The left cancel button gets a listener that does nothing, so only
 * the caller's right-button listener does any work.
 */
package com.galvonex.im.chat.helper;

import android.app.Activity;
import android.view.View;

import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class ChatLocationDialog {
    public static void showLocationDialog(Activity activity, MyDialogBase.ButtonClickListener right) {
        DialogUtils.createDefaultDialog(activity,
                activity.getString(R.string.chat_type_location_txt),
                activity.getString(R.string.chat_type_location_content),
                activity.getString(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                    }
                }, activity.getString(R.string.chat_type_location_right_btn), right);
    }
}
