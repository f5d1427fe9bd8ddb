package com.galvonex.meeting.audio.callback;

/**
 * String resources of the permission prompt: the reason, and the settings tip that takes the
 * permission label.
 */
public interface AudioTextConfig {
    int getPermissionReasonRes();

    int getPermissionSettingTipRes();
}
