package com.oplus.ortc.videocall;

import android.content.Context;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.audio.OrtcAudioSource;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.ext.magicfilter.MagicFilterType;
import com.oplus.ortc.videocall.impl.VideoCallEngineImpl;

import org.json.JSONObject;

/**
 * OrtcEngine的封装类，涉及SDK内部实现的逻辑都放在此处，而engine只负责ortc相关底层能力。
 */
public abstract class VideoCallEngine {
    /**
     * 创建CallEngine
     *
     * @param context    context
     * @param parameters 参数
     * @param listener   回调
     * @return VideoCallEngine
     */
    public static VideoCallEngine create(Context context, VideoCallParameters parameters,
            VideoCallListener listener) {
        // The returned engine starts its own handler thread; callers must call destroy to stop it.
        return new VideoCallEngineImpl(context, parameters, listener);
    }

    /**
     * 销毁CallEngine
     */
    public abstract void destroy();

    /**
     * 获取EGL context
     *
     * @return EGL context
     */
    public abstract EglBase.Context getSharedEglContext();

    /**
     * 初始化渲染的view
     *
     * @param render 渲染的view
     * @return 引擎返回值，引擎已销毁时为-1
     */
    public abstract int initVideoRender(VideoSink render);

    /**
     * 初始化渲染的view
     *
     * @param render 渲染的view
     * @param colors 传给引擎的参数
     * @return 引擎返回值，引擎已销毁时为-1
     */
    public abstract int initVideoRender(VideoSink render, int[] colors);

    /**
     * 设置本地预览Video渲染view
     *
     * @param render 渲染的view
     * @return true
     */
    public abstract boolean setLocalVideoRenderer(VideoSink render);

    /**
     * 设置远端Video渲染view
     *
     * @param streamId 远端StreamID
     * @param render   渲染的view
     * @return true
     */
    public abstract boolean setRemoteVideoRenderer(String streamId, VideoSink render);

    /**
     * 设置美颜类型
     *
     * @param filterType 美颜类型
     */
    public abstract void setMagicFilterType(MagicFilterType filterType);

    /**
     * 启动预览
     *
     * @return 0
     */
    public abstract int startPreview();

    /**
     * 停止预览
     *
     * @return 0
     */
    public abstract int stopPreview();

    /**
     * 暂停指定远端StreamID的音视频、视频功能
     *
     * @param streamId 远端StreamID
     */
    public abstract void pauseStream(String streamId);

    /**
     * 恢复指定远端StreamID的音视频、视频功能
     *
     * @param streamId 远端StreamID
     */
    public abstract void resumeStream(String streamId);

    /**
     * 进入房间
     *
     * @param authInfo 认证信息
     * @param channel  channel信息
     * @return true
     */
    public abstract boolean enterRoom(AuthInfo authInfo, String channel);

    /**
     * 设置麦克风开启状态
     *
     * @param enable true:enable mic；false:disable mic
     * @return 未连接时false，否则true
     */
    public abstract boolean setMicEnable(boolean enable);

    /**
     * 调节采集音量
     *
     * @param volume 音量值
     * @return true
     */
    public abstract boolean adjustLocalRecordVolume(int volume);

    /**
     * 切换摄像头
     *
     * @return true
     */
    public abstract boolean switchCamera();

    /**
     * 打开/关闭本地音频播放
     *
     * @param mute true:关闭音频播放，false:打开音频播放
     */
    public abstract void muteLocalAudioPlay(boolean mute);

    /**
     * 设置预览镜像
     *
     * @param needMirror true:本地预览镜像，false:本地不镜像
     */
    public abstract void setLocalPreviewMirror(boolean needMirror);

    /**
     * 设置应用自定义AudioSource
     */
    public abstract void setExternalAudioSource(OrtcAudioSource audioSource);

    /**
     * 发送文字消息
     *
     * @param text text
     */
    public abstract void sendMessage(String channel, String text);

    /**
     * 发送App状态信息给server，用于业务自定义数据上报
     *
     * @param statName 状态名
     * @param json     当前状态
     */
    public abstract void sendAppStatReport(String statName, JSONObject json);

    /**
     * 获取房间里的人数
     *
     * @return int 房间人数，引擎已销毁时为-1
     */
    public abstract int getUserCount();

    /**
     * 离开房间
     */
    public abstract void leaveRoom();

    /**
     * 获取连接状态
     *
     * @return RoomConnectState
     */
    public abstract RoomConnectState getConnectionState();

    /**
     * Posted to the handler thread; ignored once the engine is destroyed.
     */
    public abstract void setAudioStreamVolume(String streamId, double volume);

    /**
     * Posted to the handler thread; the int is passed to the engine as given, with no range check
     * here.
     */
    public abstract void setAudioStreamType(int streamType);

    /**
     * A fixed build number, separate from the version name logged at creation.
     */
    public abstract int getSdkVersionCode();
}
