package com.galvonex.meeting.common.callstate;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Opens the app's person and group pickers for the meeting module and hands back the choice.
 */
public interface MeetingPersonLoader {

    void selectGroupMembers(Activity activity, String groupId, int maxCount, boolean selectAll,
                            OnSelectListener listener);

    void selectPersons(Activity activity, List<String> existedContacts, OnSelectListener listener);

    void selectGroups(Activity activity, int maxCount, OnSelectListener listener);

    interface OnSelectListener {
        void onSuccess(List<PersonDetail> selected);
    }
}
