package com.galvonex.meeting.common.callstate.picker;

import android.app.Activity;

import java.util.List;

/**
 * Opens the host app's person picker; the host hands it in through FeedbackHelper.
 */
public interface PersonPicker {

    /** Picks at most maxCount persons. */
    void pickPersons(Activity activity, int maxCount, PersonPickCallback callback);

    /** Picks persons, showing the given user ids as already chosen. */
    void pickPersons(Activity activity, List<String> selectedUserIds, PersonPickCallback callback);
}
