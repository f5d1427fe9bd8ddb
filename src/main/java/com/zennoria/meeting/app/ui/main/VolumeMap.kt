package com.zennoria.meeting.app.ui.main

import com.zennoria.meeting.app.helper.MeetingManager

class VolumeMap : HashMap<String, Int>() {

    override fun get(key: String): Int? {
        return super.get(key)
    }

    /**
     * For the current user without an own entry, falls back to the media engine's uid.
     */
    fun getVolume(key: String?): Int {
        return if (key != null) {
            get(key) ?: if (MeetingManager.getInstance().isSelfUid(key)) {
                MeetingManager.getInstance().mediaEngine?.uid?.let { get(it) ?: 0 } ?: 0
            } else 0
        } else 0
    }
}
