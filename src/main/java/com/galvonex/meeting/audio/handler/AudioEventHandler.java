/*
 * Handles server pushes for meetings of type "voicecall" on top of AbsMeetingPushHandler. The JSON
 * field that holds the channel is named "channelId". Event 1 counts as a call start and event 3 as
 * a call push. Presentation events 2 to 6 become PptStatus objects posted on the event bus, and
 * they never count as notifiable. When a call starts, startCalling fetches the channel info, and
 * buildCalling wraps the person and id in AudioMeetingCallingImpl.
 */
package com.galvonex.meeting.audio.handler;

import android.text.TextUtils;

import com.melvenix.android.util.EventBusUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.model2.PptStatus;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingCallingImpl;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.common.task.AbsMeetingPushHandler;

import org.json.JSONObject;

public class AudioEventHandler extends AbsMeetingPushHandler {


    @Override
    public boolean isMeetingPush(String meetingType) {
        return TextUtils.equals(meetingType, "voicecall");
    }

    @Override
    protected String getCallerKey() {
        return "channelId";
    }

    @Override
    protected boolean isCallStartEvent(int eventType) {
        return eventType == 1;
    }

    @Override
    public boolean isCallPush(int eventType) {
        return eventType == 3;
    }

    @Override
    protected boolean isNotifiableEvent(int eventType, JSONObject content) {

        // Only events 0 and 1 return true. Events 2 to 6 are handled below and still return false,
        // and any other type also returns false.
        if (eventType == 1 || eventType == 0) {
            return true;
        }

        if (eventType == 2 || eventType == 6 || eventType == 3 || eventType == 4 || eventType == 5) {
            // The key is the channel id with the event type appended: channel "abc" with event 4
            // gives "abc4". The push's serverTime is passed with it, and 0 is used when serverTime
            // is missing. A status is posted only when MeetingJoinManager accepts the update;
            // otherwise the event is logged and dropped.
            if (MeetingJoinManager.getInstance().shouldProcessUpdate(content.optString(getCallerKey()) + eventType, content.optLong("serverTime", 0))) {
                PptStatus status = new PptStatus(eventType, content.optString(getCallerKey()));
                // Each event type copies its own extra fields into the status. Fields it leaves
                // unset stay at null or 0.
                if (eventType == 3) {
                    status.setShareUserId(content.optString("shareUserId"));
                }
                if (eventType == 6) {
                    status.setEventMsg(content.optString("eventMsg"));
                }
                if (eventType == 4) {
                    status.setFileId(content.optString("fileId"));
                    // currentPageIndex becomes -1 when absent, and updateTime becomes 0.
                    status.setCurrentPageIndex(content.optInt("currentPageIndex", -1));
                    status.setUpdateTime(content.optLong("updateTime", 0));
                }
                if (eventType == 5) {
                    status.setFromUserId(content.optString("fromUserId"));
                }
                EventBusUtil.post(status);
            } else {
                Logger2.debug(TAG, "ppt push is already done.  ignore event:" + eventType);
            }
        }
        return false;
    }

    @Override
    protected void startCalling(String channelId, final CallCallback callback) {
        AudioMeetingApi.getChannelInfo(channelId, new ToastResponseCallback<XVoiceGroup>() {

            @Override
            protected void onSuccess(XVoiceGroup data) {
                super.onSuccess(data);
                // The callback is called only when the channel status is 1. Any other status makes
                // no call to it.
                if (1 == data.status) {
                    callback.onCallReady(data.callCreator, VoiceMeetingResources.Strings.meeting_audio, null);
                }


            }


        });
    }

    @Override
    protected IMeetingCalling buildCalling(PersonDetail person, String id) {
        return new AudioMeetingCallingImpl(person, id);
    }


}
