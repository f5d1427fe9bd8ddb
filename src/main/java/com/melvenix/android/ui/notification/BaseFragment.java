package com.melvenix.android.ui.notification;

import android.net.Uri;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

/**
 * The ring of the meeting-call notification channel: the app's meeting ring tone and a ringing
 * vibration.
 */
public final class BaseFragment {

    public static final BaseFragment instance = new BaseFragment();

    /** Off, then one second on and one second off, as a phone rings. */
    private static final long[] VIBRATION_PATTERN = {0, 1000, 1000, 1000, 1000};

    private BaseFragment() {
    }

    public long[] getVibrationPattern() {
        return VIBRATION_PATTERN.clone();
    }

    /** The meeting ring tone shipped in res/raw, or null when no context is set yet. */
    public Uri getRingtoneUri() {
        if (ResourceUtils.getContext() == null) {
            return null;
        }
        return Uri.parse("android.resource://" + ResourceUtils.getContext().getPackageName()
                + "/" + R.raw.meeting_phone_ring);
    }
}
