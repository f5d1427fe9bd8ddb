/*
 * Bridge operation for "createVoiceMeeting"; it reuses the shared create-operation base and
 * supplies the audio-meeting creator from the call manager.
 */
package com.galvonex.meeting.call.js;

import android.app.Activity;

import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.common.jsbridge.AbsMeetingCreateOperation;

public class CreateVoiceMeetingJsOperation extends AbsMeetingCreateOperation {

    public CreateVoiceMeetingJsOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    protected MeetingCreator getCreatePresenter() {
        return MeetingCallManager.getInstance().createAudioMeeting();
    }
}
