/*
 * Collects the live comment feed of chat messages, notices and join/leave lines into one ordered
 * list, dropping repeats by message id. Every post hands its payload to emitValue along with a
 * closure that does the work. Each accepted item triggers the base notifier, and onNotified then
 * pushes a copy of the list to the registered callback. Chat and join/leave posts are ignored
 * until setListChangedListener has been called; notices are not gated.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import com.melvenix.android.util.ResourceUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.ThrottledNotifier
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.list.ListCallback

class LiveCommentHelper : ThrottledNotifier("CommentDataHelper") {

    /**
     * Set by setListChangedListener and never cleared; addCommentWithUser, postJoinMessage and
     * postLeaveMessage return early while it is false.
     */
    private var started = false
    /**
     * Ids of accepted comments; add returns false for an id already seen, so that comment is
     * skipped.
     */
    private val existMsgIds by lazy {
        mutableSetOf<String>()
    }
    private val commentModels = mutableListOf<CommentCtoModel>()
    private var listener: ListCallback<CommentCtoModel>? = null

    fun setListChangedListener(onListChangedListener: ListCallback<CommentCtoModel>) {
        listener = onListChangedListener
        started = true
    }

    /**
     * 发送提示文本
     */
    fun postNotice(notice: String) = emitValue(notice, {
        // Notices use type -1 and pass forceAdd, so the type filter in addComment does not reject
        // them.
        addComment(CommentCtoModel(-1, it), true)
    })

    /**
     * 添加聊天文本
     */
    fun addCommentWithUser(model: CommentCtoModel, personDetail: PersonDetail?) {
        if (!started) return
        emitValue(model, {
            val userStatusModel =
                MeetingUserStatusModel.generate(model.userId, personDetail)
            userStatusModel.setName(it.name)
            it.meetingUserStatusModel = userStatusModel
            addComment(it, false)
        })
    }

    private fun addComment(model: CommentCtoModel, forceAdd: Boolean) {
        // Without forceAdd, only types 0 and 1 are kept. Because of short-circuiting, a rejected
        // type never adds its id to existMsgIds.
        if ((forceAdd || model.type == 0 || model.type == 1) && existMsgIds.add(model.getExistMsgId())
        ) {
            commentModels.add(model)
            notifyChanged()
        }
    }

    /**
     * 发送进入会议消息
     */
    fun postJoinMessage(meetingUserStatusModel: MeetingUserStatusModel) {
        if (!started) return
        emitValue(meetingUserStatusModel, {
            // Join lines use type -2 with forceAdd so they bypass the type filter; the user model
            // is attached for later use.
            addComment(
                CommentCtoModel(
                    -2,
                    ResourceUtils.getStringFormatted(R.string.meeting_live_msg_join, it.personName),
                    userId = it.userId,
                    meetingUserStatusModel = it
                ), true
            )
        })
    }

    /**
     * 发送离开会议消息
     */
    fun postLeaveMessage(meetingUserStatusModel: MeetingUserStatusModel) {
        if (!started) return
        emitValue(meetingUserStatusModel, {
            // Same shape as the join line, type -2 and forced, with only the string resource
            // changed.
            addComment(
                CommentCtoModel(
                    -2,
                    ResourceUtils.getStringFormatted(R.string.meeting_live_msg_leave, it.personName),
                    userId = it.userId,
                    meetingUserStatusModel = it
                ), true
            )
        })
    }

    private fun notifyChanged() = notifyChanged(NoopNotifyListener())

    override fun onNotified(needToDelay: Boolean) {
        super.onNotified(needToDelay)
        // ArrayList makes a copy, so later additions do not change the list the listener already
        // received.
        listener?.onItemsLoaded(ArrayList(commentModels))
        markNotified()
    }
}
