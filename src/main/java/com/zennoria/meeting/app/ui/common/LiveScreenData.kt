/*
 * Holds a user id, stream uid and camera status, with equality and hash over all three, so a
 * camera status change alone makes instances unequal.
 */
package com.zennoria.meeting.app.ui.common

/**
 * 包含了用户Id和需要渲染的流的Id，以此作为Data变化的内容主键
 */
class LiveScreenData(val userId: String, val uid: String, val cameraStatus: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals this class.
        if (javaClass != other?.javaClass) return false

        other as LiveScreenData

        if (userId != other.userId) return false
        if (uid != other.uid) return false
        if (cameraStatus != other.cameraStatus) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + cameraStatus
        return result
    }

    override fun toString(): String {
        return "LiveMainScreenData(userId=$userId, uid=$uid, cameraStatus=$cameraStatus)"
    }
}
