package com.galvonex.utils;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;

/**
 * Opens the app's pickers for a result.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Opens the person picker for one person (external friends when isExtFriend); the picked
     * person comes back through ContactManager with RESULT_OK on requestCode.
     */
    public static void openPersonPicker(Activity activity, boolean isExtFriend, int requestCode) {
        Intent intent = new Intent(activity, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend", isExtFriend);
        intent.putExtra("is_multiple_choice", false);
        activity.startActivityForResult(intent, requestCode);
    }
}
