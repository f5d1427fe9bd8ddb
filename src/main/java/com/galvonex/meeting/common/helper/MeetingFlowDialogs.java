/*
 * Singleton that shows confirmation dialogs when a meeting is created or continued off Wi-Fi. It
 * reports the user's choice through FlowDialogCallback: onStop for the left button and onResume
 * for the right. showChangeTip remembers the last id and whether its tip was answered, so the same
 * id is not asked twice, and clear resets that memory. dismissTip closes only dialogs shown under
 * the change-tip tag.
 */
package com.galvonex.meeting.common.helper;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class MeetingFlowDialogs {

    private String lastId;

    private MeetingFlowDialogs() {

    }

    private static MeetingFlowDialogs instance;

    public static MeetingFlowDialogs getInstance() {
        if (instance == null) {
            instance = new MeetingFlowDialogs();
        }
        return instance;
    }

    public void clear() {
        lastId = null;
        wifiTipShown = false;
    }

    public interface FlowDialogCallback {
        void onStop();

        void onResume();
    }

    /**
     * On Wi-Fi, or when justResume is set, no dialog appears and onResume is called synchronously.
     * Otherwise the title uses the video or audio wording, chosen by the video flag.
     */
    public void showCreateTip(FragmentActivity activity, boolean video, FlowDialogCallback callback, boolean justResume) {
        if (!ResourceUtils.DeviceUtils.isWifiNetwork() && !justResume) {
            new MeetingDialogFragment.Builder()
                    .setTitle(ResourceUtils.getStringWithResIds(R.string.meeting_flow_tip_wifi_create,
                            video ? R.string.meeting_flow_tip_wifi_create_video : R.string.meeting_flow_tip_wifi_create_audio))
                    .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialog) {
                            callback.onStop();
                        }
                    }).setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                @Override
                public void onClick2(MeetingDialogFragment dialog) {
                    callback.onResume();
                }
            }).create().show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
        } else {
            callback.onResume();
        }
    }

    /**
     * Tag used by showChangeTip and looked up by dismissTip; showCreateTip shows under
     * MeetingDialogFragment.TAG instead, so dismissTip does not close the create tip.
     */
    private static final String tag = "fragment_dialog_flow";
    /**
     * Becomes true once the user answers the change tip for lastId with either button.
     */
    private boolean wifiTipShown;

    public void showChangeTip(FragmentActivity activity, String id, FlowDialogCallback callback) {
        // A finishing activity cannot host the dialog, so the flow continues as if the user had
        // accepted.
        if (ActivityUtils.isActivityFinishing(activity)) {
            callback.onResume();
            return;
        }

        // With the same id and an answered tip the dialog is skipped. With the same id but no
        // answer yet, such as a dialog closed without pressing a button, the dialog is shown
        // again.
        if (TextUtils.equals(lastId, id)) {
            if (wifiTipShown) {
                callback.onResume();
                return;
            }
        }
        // Recorded before the user answers, and wifiTipShown is reset here, so a new id
        // followed by the old one can show the tip again.
        lastId = id;
        wifiTipShown = false;

        new MeetingDialogFragment.Builder()
                .setTitle(R.string.meeting_flow_tip_wifi_changed)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        callback.onStop();
                        wifiTipShown = true;
                    }
                }).setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
            @Override
            public void onClick2(MeetingDialogFragment dialog) {
                callback.onResume();
                wifiTipShown = true;
            }
        }).create().show(activity.getSupportFragmentManager(), tag);
    }

    public void dismissTip(FragmentActivity activity) {

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
