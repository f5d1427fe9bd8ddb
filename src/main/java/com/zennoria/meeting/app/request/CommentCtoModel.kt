/*
 * Holds a meeting message record with its type, text, id, sender, event, meeting id, user status
 * and name. msg and msgId are private and read through accessors that fill in missing values. A
 * new instance gets a fresh random UUID as its msgId unless one is given.
 */
package com.zennoria.meeting.app.request

import com.galvonex.request.IProguardKeeper
import java.util.UUID

data class CommentCtoModel(
    /**
     * 消息类型
     */
    val type: Int = 0,
    /**
     * 消息内容
     */
    private var msg: String? = "",

    /**
     * 消息ID
     */
    private var msgId: String? = UUID.randomUUID().toString(),

    /**
     * 用户ID
     */
    val userId: String? = "",

    /**
     * 会议相关事件
     */
    val event: String? = "",

    /**
     * 会议ID
     */
    val meetingId: String? = "",

    /**
     * 会议相关状态
     */
    var meetingUserStatusModel: MeetingUserStatusModel? = null,

    /**
     * 用户姓名
     */
    val name: String? = null

) : IProguardKeeper {
    /**
     * Creates and stores a UUID if msgId is null, so later calls return that same id.
     */
    fun getExistMsgId(): String {
        if (msgId == null) {
            msgId = UUID.randomUUID().toString()
        }
        return msgId!!
    }

    /**
     * Stores "" in place of null, so msg is never null after this call.
     */
    fun getNoNullMsg(): String {
        if (msg == null) {
            msg = ""
        }

        return msg!!
    }

    /**
     * Treats null and "" alike and does not change msg; for example, msg "" with defaultMsg "hi"
     * returns "hi".
     */
    fun getDefaultMsg(defaultMsg: String): String {
        return if (msg.isNullOrEmpty()) defaultMsg else msg!!
    }
}
