/*
 * Answers the call-state listener's audio and video queries by returning the results of static
 * UpmPermissions checks.
 */
package com.galvonex.meeting.permission

import com.galvonex.meeting.common.callstate.CallStateListener
import com.galvonex.upm.UpmPermissions

class PermissionCheckerImpl : CallStateListener {
    override fun isAudioEnabled(): Boolean {
        return UpmPermissions.isVideoAllowed()
    }

    override fun isVideoEnabled(): Boolean {
        return UpmPermissions.isMeetingAllowed()
    }
}
