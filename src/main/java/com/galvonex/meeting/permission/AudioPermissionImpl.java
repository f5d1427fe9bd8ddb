/*
 * Supplies what a voice meeting needs when the microphone is missing: the permission to request, a
 * label and reason text for the prompt, a tip for the settings step, and the way to open the app's
 * settings page.
 */
package com.galvonex.meeting.permission;

import android.Manifest;
import android.app.Activity;

import com.alnedex.im.R;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.meeting.audio.callback.AudioPermissionConfig;
import com.galvonex.meeting.audio.callback.AudioTextConfig;
import com.melvenix.android.util.ResourceUtils;

/**
 * A voice meeting needs the microphone; without it the prompt explains why and offers the app's
 * settings page.
 */
public class AudioPermissionImpl implements AudioPermissionConfig, AudioTextConfig {

    @Override
    public String[] getPermissions() {
        // A single-entry array, so the microphone is the only permission requested.
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public String getPermissionLabel() {
        // The label is resolved to text on each call, while the reason and tip below are handed
        // back as resource ids.
        return ResourceUtils.getString(R.string.meeting_dialog_open_device_for_audio);
    }

    @Override
    public void openSettings(Activity activity) {
        ActivityHelper.showPermissionPage(activity);
    }

    @Override
    public int getPermissionReasonRes() {
        return R.string.no_mic_permission;
    }

    @Override
    public int getPermissionSettingTipRes() {
        return R.string.meeting_av_format_permission_tip;
    }
}
