/*
 * Builds the engine's video-call parameters from the local user, a camera flag and a server host.
 * Everything else is fixed: microphone on, remote-audio auto-pause off, 640x480 video, no render
 * delay, at most 30 fps and 1700 kbps, hardware codec on, and VP8 as the preferred encoder.
 */
package com.oppo.video.util;

import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.videocall.VideoCallParameters;

public class VideoCallParamsFactory {
    public static VideoCallParameters buildVideoCallParams(
            UserInfo userInfo,
            boolean isEnableCam,
            String serverHostName) {
        VideoCallParameters param = new VideoCallParameters();
        param.setSelfUserInfo(userInfo);
        param.setEnableCamFlag(isEnableCam);
        param.setEnableMicFlag(true);
        param.enableAutoPauseRemoteAudio(false);
        param.setVideoResolution(640, 480);
        param.setServerHostName(serverHostName);
        param.setRenderDelay(0);
        param.setVideoMaxFrameRate(30);
        param.setVideoMaxBitrateKbps(1700);
        param.setEnableHWCodecFlag(true);
        param.setPreferVideoEncoder(OrtcParams.VideoCodec.VP8);
        return param;
    }
}
