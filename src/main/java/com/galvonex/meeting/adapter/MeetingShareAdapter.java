/*
 * Implements MeetingShareCallback by forwarding to app share utilities. A file share becomes a
 * mini-program share whose thumbnail is read from the given image file and re-encoded as Base64
 * JPEG. A link share passes straight through to ActivityIntentTools.
 */
package com.galvonex.meeting.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.meeting.common.callstate.MeetingShareCallback;
import com.galvonex.utils.BitmapUtils;

import java.io.File;

public class MeetingShareAdapter implements MeetingShareCallback {
    @Override
    public void shareFile(Activity context, String deviceId, int meetingNo, String remindMode, String attenderUserId, String param, String fileId, File pathName) {
        SharedUtil util = new SharedUtil(context);
        // The card image goes to WeChat as Base64; the trailing true asks for a share ticket.
        String thumb = BitmapUtils.bitmapToJpegBase64(BitmapFactory.decodeFile(pathName.getAbsolutePath()));
        util.shareMiniProgram(deviceId, meetingNo, remindMode, attenderUserId, param,
                fileId, thumb, true);
    }

    @Override
    public void shareLink(Activity context, String title, String text, String meetingNo, String type, String processType, String meetingId, int pathName) {
        // Every argument, including the int named pathName, is forwarded unchanged and in the same
        // order.
        ActivityIntentTools.share(context, title, text, meetingNo, type, processType, meetingId, pathName);
    }
}
