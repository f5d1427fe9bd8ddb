/*
 * Starts and stops the vibration for an incoming call. It decides whether to vibrate from the
 * ringer mode and from vendor-specific system settings. It switches the FeedbackHelper feature on
 * in startRing and off in stopRing. A ringing flag turns repeated startRing calls into no-ops
 * until stopRing resets it.
 */
package com.galvonex.meeting.common.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.galvonex.common.util.DeviceUtils;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.callstate.FeedbackHelper;

public class CallingRingHelper {
    private static final String TAG = CallingRingHelper.class.getSimpleName();

    private Vibrator vibrator;
    private AudioManager audioManager;
    private Context context;
    private boolean ringing = false;

    public CallingRingHelper(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void startRing() {
        // Prevents restarting the pattern while a ring is already active.
        if (ringing)
            return;
        try {
            FeedbackHelper.getInstance().getFeatureProvider().setFeatureEnabled(true);
            boolean enableVibrator = true;
            // With no AudioManager, enableVibrator stays true.
            if (audioManager == null) {
                Logger2.debug(TAG, "startRing: audioManager == null");
            } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                Logger2.debug(TAG, "startRing: RINGER_MODE_NORMAL");
                // In normal mode vibration is on by default. On Xiaomi and Smartisan devices it
                // follows a system setting that counts as enabled only when it equals 1 and reads
                // as 0 when it is absent.
                if (DeviceUtils.isXiaomi()) {
                    enableVibrator = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                            "vibrate_in_normal", 0) == 1;
                    Logger2.debug(TAG, "startRing: isXiaomi = " + enableVibrator);
                } else if (DeviceUtils.isSmartisan()) {
                    enableVibrator = Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                            "telephony_vibration_enabled", 0) == 1;
                    Logger2.debug(TAG, "startRing: isSmartisan = " + enableVibrator);
                }
            } else {
                // Outside normal mode only vibrate mode gives true, so silent mode does not
                // vibrate.
                enableVibrator = audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
                Logger2.debug(TAG, "startRing: RINGER_MODE_VIBRATE = " + enableVibrator);
            }
            Logger2.debug(TAG, "startRing: enableVibrator = " + enableVibrator);
            if (enableVibrator && vibrator.hasVibrator()) {
                // The first 200 ms is a wait, then 200 ms on and 200 ms off alternate. Repeat
                // index 1 loops from the second entry, so the cycle runs until cancel.
                long[] pattern = new long[]{200, 200, 200, 200, 200, 200};
                vibrator.vibrate(pattern, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set even when an exception occurs, so a failed start is not retried until stopRing.
            ringing = true;
        }
    }

    public void stopRing() {
        try {
            FeedbackHelper.getInstance().getFeatureProvider().setFeatureEnabled(false);
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even on failure, so the next startRing can run.
            ringing = false;
        }
    }
}
