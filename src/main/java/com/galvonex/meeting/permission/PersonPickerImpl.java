package com.galvonex.meeting.permission;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callstate.MeetingPersonLoader;
import com.galvonex.meeting.common.callstate.picker.PersonPickCallback;
import com.galvonex.meeting.common.callstate.picker.PersonPicker;

import java.util.List;

/**
 * Opens the app's pickers for the meeting module and hands what is chosen there to the callback; a
 * picker left without confirming calls nothing.
 */
public class PersonPickerImpl implements PersonPicker {

    private final PersonSelectorImpl selector = new PersonSelectorImpl();

    /**
     * Its callers relate the meeting to the picked ids as group ids, up to the groups left, so the
     * app's group picker is opened; it hands the groups back as PersonDetail items.
     */
    @Override
    public void pickPersons(Activity activity, int maxCount, PersonPickCallback callback) {
        selector.selectGroups(activity, maxCount, listener(callback));
    }

    @Override
    public void pickPersons(Activity activity, List<String> selectedUserIds, PersonPickCallback callback) {
        selector.selectPersons(activity, selectedUserIds, listener(callback));
    }

    private static MeetingPersonLoader.OnSelectListener listener(final PersonPickCallback callback) {
        return new MeetingPersonLoader.OnSelectListener() {
            @Override
            public void onSuccess(List<PersonDetail> selected) {
                callback.onSuccess(selected);
            }
        };
    }
}
