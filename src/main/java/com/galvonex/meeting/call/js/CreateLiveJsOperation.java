/*
 * Bridge operation for "createLive"; the shared create-operation base does the work, and this
 * subclass only supplies the live-meeting creator.
 */
package com.galvonex.meeting.call.js;

import android.app.Activity;

import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.common.jsbridge.AbsMeetingCreateOperation;

public class CreateLiveJsOperation extends AbsMeetingCreateOperation {


    public CreateLiveJsOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    protected MeetingCreator getCreatePresenter() {
        return MeetingCallManager.getInstance().createLiveMeeting();
    }
}
