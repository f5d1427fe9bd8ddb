/*
 * Handles "createvoicemeeting" when it arrives as a Uri, creating an audio meeting from that Uri.
 */
package com.galvonex.meeting.call.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.action.MeetingUriHandler;

public class P2PCallHandler implements MeetingUriHandler {
    @Override
    public boolean isSupported(String action) {
        // This is the same action string as the JSON voice handler; the two differ only in the
        // payload type of their interface.
        return TextUtils.equals(action, "createvoicemeeting");
    }

    @Override
    public void start(FragmentActivity activity, Uri uri) {
        MeetingCallManager.getInstance().createAudioMeeting().createFromUri(activity, uri);
    }
}
