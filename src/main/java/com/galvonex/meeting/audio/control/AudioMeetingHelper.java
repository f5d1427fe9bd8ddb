/*
 * Helpers for the audio meeting. One builds the quit marker message. The other sends a heartbeat
 * for a meeting and leaves the meeting when the server reply says it has ended. The heartbeat
 * takes the uid from the MeetingAudioManager singleton, and its callback suppresses error toasts
 * so a failed heartbeat stays silent.
 */
package com.galvonex.meeting.audio.control;

import com.galvonex.meeting.audio.model2.AudioMessage;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.model.AudioHeartCtoModel;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;

public class AudioMeetingHelper {

    /**
     * Builds a message whose content is the literal "quit" and whose creator is the given id, as isQuitBy reads it.
     */
    protected static AudioMessage buildQuitMessage(String creatorId) {
        AudioMessage quitMessage = new AudioMessage();
        quitMessage.setContent("quit");
        quitMessage.setCreateBy(creatorId);
        return quitMessage;
    }

    protected static void sendHeartbeat(String meetingId) {
        AudioMeetingApi.sendHeartbeat(meetingId, MeetingAudioManager.getInstance().getUid(),
                new ToastResponseCallback() {

                    @Override
                    protected void onSuccess(Object res) {
                        // The response is cast to AudioHeartCtoModel, so any other result type
                        // here would throw ClassCastException.
                        onHeartbeat((AudioHeartCtoModel) res);
                    }

                    protected void onHeartbeat(AudioHeartCtoModel res) {
                        // The base callback's own success handling runs first; the end check comes
                        // after it.
                        super.onSuccess(res);
                        // Only a reply marked as ended triggers leaveAndNotify; any other reply
                        // just keeps the meeting going.
                        if (res.isEnd())
                            MeetingAudioManager.getInstance().leaveAndNotify();
                    }

                    @Override
                    public boolean shouldSuppressToast(NetworkException ex) {
                        // Returning true for every NetworkException keeps heartbeat failures from
                        // showing a toast.
                        return true;
                    }

                });
    }
}
