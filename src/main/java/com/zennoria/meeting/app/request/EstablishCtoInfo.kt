package com.zennoria.meeting.app.request

import com.galvonex.request.IProguardKeeper
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager

/**
 * 类描述：创建会议请求传的值
 *
 */
data class EstablishCtoInfo(
    /**
     * 会议类型
     */
    val meetingType: Int,
    /**
     * 进入会议是否自动静音
     */
    val muteRing: Boolean,

    /**
     * 参与人
     */
    val inviteeIds: List<String>? = null,
    /**
     * 关联组织id
     */
    val groupId: String? = null,
    /**
     * 业务id
     */
    val bizId: String? = null,
    /**
     * 业务类型
     */
    val bizType: String? = null,
    /**
     * 服务端支持类型
     */
    val support: String = MeetingSdkManager.getInstance().supportInfo
) : IProguardKeeper
