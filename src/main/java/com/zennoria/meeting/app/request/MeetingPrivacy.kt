/*
 * Holds three nullable integer meeting settings, compares instances by all three values, and
 * reports whether the privacy value lets everyone watch. Privacy can only be written after
 * construction, while the other two fields can be both read and written.
 */
package com.zennoria.meeting.app.request

class MeetingPrivacy(
    private var privacy: Int?,
    private var forward: Int?,
    private var displayConnect: Int?
) {
    fun setPrivacy(privacy: Int?) {
        this.privacy = privacy
    }

    fun getForward(): Int? {
        return forward
    }

    fun setForward(forward: Int?) {
        this.forward = forward
    }

    fun getDisplayConnect(): Int? {
        return displayConnect
    }

    fun setDisplayConnect(displayConnect: Int?) {
        this.displayConnect = displayConnect
    }

    /**
     * Only an explicit 0 means everyone can watch; null does not.
     */
    fun isLookAll(): Boolean {
        return privacy != null && privacy == 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeetingPrivacy) return false

        // Nullable == treats two nulls as equal, so instances that both leave a field unset still
        // match.
        return privacy == other.privacy && forward == other.forward && displayConnect == other.displayConnect
    }

    override fun hashCode(): Int {
        // A null field hashes to 0. For example, privacy=1, forward=null, displayConnect=2 gives
        // 1, then 31*1+0=31, then 31*31+2=963.
        var result = privacy.hashCode()
        result = 31 * result + forward.hashCode()
        result = 31 * result + displayConnect.hashCode()
        return result
    }

    override fun toString(): String {
        return "MeetingPrivacy(privacy=$privacy, forward=$forward, " +
                "displayConnect=$displayConnect)"
    }
}
