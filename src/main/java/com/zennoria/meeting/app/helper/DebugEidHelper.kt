/*
 * Holds a fixed set of eid strings. The set is built lazily on first access and handed out through
 * getDebugEidSets2 typed as a read-only Set.
 */
package com.zennoria.meeting.app.helper

object DebugEidHelper {
    private val debugEidSets by lazy {
        mutableSetOf<String>().also {
            it.add("13639248")
            it.add("1816114")
            it.add("14504481")
            it.add("20105117")
            it.add("50014069")
        }
    }

    fun getDebugEidSets2(): Set<String> {
        return debugEidSets
    }
}
