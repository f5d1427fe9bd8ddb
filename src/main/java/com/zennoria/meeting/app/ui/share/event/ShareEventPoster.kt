/*
 * Collects the sharing-related events as nested data classes, with one post function for each use.
 * Each function builds one event and passes it to EventBus.getInstance(). The object keeps no
 * state of its own. AskLocalMainDataEvent and ResponseLocalMainDataEvent form a request and reply
 * pair linked by uuid. LocalInviteEvent always carries a list plus a timestamp, whether one model
 * or many are invited.
 */
package com.zennoria.meeting.app.ui.share.event

import com.melvenix.android.util.EventBus
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel

/**
 * 共享事件发布器
 */
object ShareEventPoster {

    //ActiveShareFileEvent 共享一个文件
    data class ActiveShareFileEvent(val shareFileCtoModel: ShareFileCtoModel, val index: Int = 0)

    //ActiveLiveMainChangedEvent 开关摄像头
    data class ActiveLiveMainChangedEvent(val userId: String, val uid: String, val cameraStatus: Int)

    //AttendeeViewEvent 参会者视图
    data class AttendeeViewEvent(val end: Boolean = true)

    //ShareChangedEvent 共享聚合事件
    //key isShare=YES，开启共享
    //key isShare=NO , 关闭共享
    //key isFile=YES 文件共享
    data class ShareChangedEvent(val isShare: Boolean = true, val isFile: Boolean = true)

    //ActiveQuitShareEvent 主动退出共享事件
    //isFile=YES 主动退出文件共享
    data class ActiveQuitShareEvent(val isFile: Boolean)

    /**
     * Carries only a user name, posted by postShareFileUserName.
     */
    data class ShareFileUserNameEvent(val userName: String)

    //ActiveCloseConMikeEvent
    //me=YES 主动关麦
    data class ActiveCloseConMikeEvent(val me: Boolean = true)

    /**
     * The same class serves both apply posts: agree is false from postApply and true from
     * postApplyResult.
     */
    data class ActiveApplyEvent(val meetingUserStatusModel: MeetingUserStatusModel, val agree: Boolean)

    //本地邀请事件
    data class LocalInviteEvent(val meetingUserStatusModels: List<MeetingUserStatusModel>, val localTime: Long)

    //AskLocalMainDataEvent 请求本地主画面数据
    data class AskLocalMainDataEvent(val uuid: String)

    //ResponseLocalMainDataEvent 响应本地主画面数据
    data class ResponseLocalMainDataEvent(val uuid: String, val meetingUserStatusModels: List<MeetingUserStatusModel>)

    /**
     * 发布启动共享文件事件
     *
     * @param shareFileCtoModel 主共享文件模型
     */
    fun postShareFile(shareFileCtoModel: ShareFileCtoModel) {
        /**
         * Leaves index at its default, so events from this function always have index 0.
         */
        EventBus.getInstance().post(ActiveShareFileEvent(shareFileCtoModel))
    }

    fun postShareFileUserName(userName: String) {
        EventBus.getInstance().post(ShareFileUserNameEvent(userName))
    }

    /**
     * 发布共享开始或关闭事件
     *
     * @param isShare 是否为开启共享
     * @param isFile 是否为文件共享
     */
    fun postShareChanged(isShare: Boolean, isFile: Boolean) {
        // Both flags pass through unchanged, so any of the four combinations can be posted, for
        // example isShare=false with isFile=true.
        EventBus.getInstance().post(ShareChangedEvent(isShare, isFile))
    }

    /**
     * 发布主动退出事件
     *
     * @param isFile 是否为文件共享
     */
    fun postQuitShare(isFile: Boolean) {
        // isFile chooses between quitting a file share (true) and quitting another kind of share.
        EventBus.getInstance().post(ActiveQuitShareEvent(isFile))
    }

    /**
     * 发布摄像头状态事件
     */
    fun postCameraStatus(userId: String, uid: String, cameraStatus: Int) {
        // Passes all three values unchanged; cameraStatus is not checked here.
        EventBus.getInstance().post(ActiveLiveMainChangedEvent(userId, uid, cameraStatus))
    }

    /**
     * 发布申请事件
     */
    fun postApply(meetingUserStatusModel: MeetingUserStatusModel) {
        // agree=false marks this as a request rather than an approval.
        EventBus.getInstance().post(ActiveApplyEvent(meetingUserStatusModel, false))
    }

    /**
     * 发布同意申请事件
     */
    fun postApplyResult(meetingUserStatusModel: MeetingUserStatusModel) {
        // agree=true marks approval for the same kind of model that postApply sends.
        EventBus.getInstance().post(ActiveApplyEvent(meetingUserStatusModel, true))
    }

    /**
     * 发布参会者视图事件
     */
    fun postAttendeeView(end: Boolean) {
        // Overrides the class default of true with whatever the caller passes.
        EventBus.getInstance().post(AttendeeViewEvent(end))
    }

    /**
     * Wraps the single model in a one-element list and stamps it with the current wall-clock
     * milliseconds, so receivers handle it the same way as a list invite.
     */
    fun postLocalInvite(meetingUserStatusModel: MeetingUserStatusModel) {
        EventBus.getInstance()
            .post(LocalInviteEvent(listOf(meetingUserStatusModel), System.currentTimeMillis()))
    }

    /**
     * Uses the caller's localTime instead of reading the clock, and passes the list through as
     * given, including an empty list.
     */
    fun postLocalInviteWithTime(
        meetingUserStatusModels: List<MeetingUserStatusModel>,
        localTime: Long
    ) {
        EventBus.getInstance().post(LocalInviteEvent(meetingUserStatusModels, localTime))
    }

    /**
     * A responder sends this uuid back in ResponseLocalMainDataEvent.
     */
    fun postAskLocalMainData(uuid: String) {
        EventBus.getInstance().post(AskLocalMainDataEvent(uuid))
    }

    /**
     * Takes the request event itself and copies its uuid into the response, so the reply carries
     * the same uuid as the request it answers.
     */
    fun postResponseLocalMainData(
        meetingUserStatusModels: List<MeetingUserStatusModel>,
        askLocalMainDataEvent: AskLocalMainDataEvent
    ) {
        EventBus.getInstance()
            .post(ResponseLocalMainDataEvent(askLocalMainDataEvent.uuid, meetingUserStatusModels))
    }

    /**
     * 发布主动关麦事件
     */
    fun postCloseConMike() {
        // Always posts me=true, the class default; no function here posts me=false.
        EventBus.getInstance().post(ActiveCloseConMikeEvent())
    }
}
