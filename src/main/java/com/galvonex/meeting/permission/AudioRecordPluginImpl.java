package com.galvonex.meeting.permission;

import android.content.Context;

import com.galvonex.meeting.audio.callback.AudioPluginHelper;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.data.prefs.AppAdminChecker;

import java.io.File;

/**
 * Voice meeting recordings: kept in the app's own "voicemeeting" folder, and made only when the
 * team turns on autoRecordVoiceMeeting (0 by default).
 */
public class AudioRecordPluginImpl implements AudioPluginHelper {

    @Override
    public String getLogDir() {
        return PathUtils.getBasePath() + "voicemeeting";
    }

    /** Nothing in the app hands a recording over; the folder page lists them. */
    @Override
    public void download(Context context, File file) {
    }

    /** Nothing in the app uploads the folder. */
    @Override
    public void upload(Context context, File dir) {
    }

    @Override
    public boolean isEnable() {
        return AppAdminChecker.getIntWithDefault("autoRecordVoiceMeeting", 0) == 1;
    }
}
