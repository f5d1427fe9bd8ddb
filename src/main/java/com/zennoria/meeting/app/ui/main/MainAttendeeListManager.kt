/*
 * Fills in person details on meeting attendee status models through a MeetingPersonSyncHelper.
 * insertPersonDetails checks each model with ensurePersonDetail and gathers the user ids it could
 * not resolve, then requests all of them in one fetchPersons call with the given listener. release
 * passes through to the helper.
 */
package com.zennoria.meeting.app.ui.main

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.log.Logger2
import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class MainAttendeeListManager {

    private val tag = "MeetingPersonSyncHelper"

    val personSyncHelper = MeetingPersonSyncHelper()

    fun release() {
        personSyncHelper.release()
    }

    fun getPersonDetail(userId: String): PersonDetail? {
        return personSyncHelper.getPersonDetail(userId)
    }

    fun syncStatusModels(meetingUserStatusModels: List<MeetingUserStatusModel>) {
        insertPersonDetails(meetingUserStatusModels, false)
    }

    /**
     * With getFromCache true every model counts as resolved, so fetchPersons is never called;
     * syncStatusModels passes false. An empty list returns after the first log line, before any
     * lookup.
     */
    fun insertPersonDetails(meetingUserStatusModels: List<MeetingUserStatusModel>,
                            getFromCache: Boolean, syncMultiListener: MeetingPersonSyncHelper.PersonListListener = MeetingPersonSyncHelper.PersonDetailCallback()) {

        val now = System.currentTimeMillis()
        Logger2.debug(tag, "insertPersonDetail: start ${meetingUserStatusModels.size} | thread = ${Thread.currentThread().name}")
        if (meetingUserStatusModels.isEmpty()) {
            return
        }
        val noDetails = mutableListOf<String>()
        meetingUserStatusModels.forEach {
            val result = ensurePersonDetail(it, getFromCache)
            if (!result) {
                noDetails.add(it.userId)
            }
        }
        if (noDetails.isNotEmpty()) {
            personSyncHelper.fetchPersons(noDetails, syncMultiListener)
        }
        Logger2.debug(tag, "insertPersonDetail: end ${meetingUserStatusModels.size} | noDetails size = ${noDetails.size} | thread = ${Thread.currentThread().name} | time = ${System.currentTimeMillis() - now}")
    }

    /**
     * Returns false only when the model has no user info, getFromCache is false and
     * fetchPersonDetail returns null. With getFromCache the model takes whatever getPersonDetail
     * returns, even null, and still counts as resolved.
     */
    private fun ensurePersonDetail(model: MeetingUserStatusModel, getFromCache: Boolean): Boolean {
        if (model.containUserInfo()) {
            return true
        }
        Logger2.debug(tag, "checkAndInsertPersonDetail: ${model.userId}")
        if (getFromCache) {
            val personDetail = personSyncHelper.getPersonDetail(model.userId)
            model.personDetail = personDetail
            return true
        }
        val cache = personSyncHelper.fetchPersonDetail(model.userId)
        cache ?: return false
        model.personDetail = cache

        return true
    }

}
