/*
 * Decides whether a call may start at once or must first be confirmed because the device is not on
 * Wi-Fi. On Wi-Fi, or when the caller passes isDirect, it calls the listener's onResume straight
 * away. Otherwise it shows a two-button dialog whose confirm button calls onResume and whose
 * cancel button calls onStop. The lazily created singleton keeps no state between calls.
 */
package com.oppo.video.util;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.call.res.R;
import com.melvenix.android.util.ResourceUtils;
import com.oppo.im.dialog.DialogUtil;

public class FlowTipHelper {
    private static FlowTipHelper instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FlowTipHelper getInstance(){
        if(instance==null){
            instance=new FlowTipHelper();
        }
        return instance;
    }

    private FlowTipHelper(){

    }
    /**
     * 显示音视频的流量提示弹框
     */
    public void showFlowTipDialog(FragmentActivity activity, boolean isMeeting,
                                         FlowTipListener listener, boolean isDirect) {
        // isDirect skips the dialog even on mobile data, so a caller passing true goes straight to
        // onResume.
        if (ResourceUtils.DeviceUtils.isWifiNetwork() || isDirect) {
            listener.onResume();
        } else {
            // The message is built from two string ids, and the second is picked by isMeeting: the
            // video wording when true, the audio wording when false.
            DialogUtil.showSimpleDialog(activity,
                    ResourceUtils.getStringWithResIds(R.string.meeting_flow_tip_wifi_create,
                            isMeeting ? R.string.meeting_flow_tip_wifi_create_video : R.string.meeting_flow_tip_wifi_create_audio),
                    (dialog, which) -> resumeOnConfirm(listener, dialog, which),
                    (dialog, which) -> stopOnCancel(listener, dialog, which));
        }
    }
    private static void resumeOnConfirm(FlowTipListener listener, DialogInterface dialog, int which) {
        listener.onResume();
    }

    private static void stopOnCancel(FlowTipListener listener, DialogInterface dialog, int which) {
        listener.onStop();
    }
    public interface FlowTipListener {
        /**
         * 重新开始
         */
        void onResume();

        /**
         * 停止
         */
        void onStop();
    }
}
