/*
 * Handles success for meeting requests that return an XVoiceGroup. It casts the result, lets the
 * toast-based parent handle it, then stores the group's provider app id in the MeetingAudioManager
 * singleton.
 */
package com.galvonex.meeting.audio.request;

import com.galvonex.meeting.audio.control.MeetingAudioManager;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.request.ToastResponseCallback;

public class AudioGroupCallback extends ToastResponseCallback{
    @Override
    protected void onSuccess(Object result) {
        // The cast only holds when the request was built to parse into XVoiceGroup.class.
        onGroupSuccess((XVoiceGroup) result);
    }

    protected void onGroupSuccess(XVoiceGroup result){
        super.onSuccess(result);
        MeetingAudioManager.getInstance().setAppId2(result.getProviderSDKAttrs().getAppId());
    }
}
