/*
 * Forwards one init result to every registered DefaultSdkInitializeListener. Because listeners are
 * kept in a set, the same object added twice is called once.
 */
package com.galvonex.meeting.zoom

/**
 * page : 用于管理多个监听对象并全部派发收到的回调，各监听对象自行判断处理哪部分回调
 */
open class InitListenerDispatcher : DefaultSdkInitializeListener() {

    private val listeners = mutableSetOf<DefaultSdkInitializeListener>()

    override fun onInitResult(success: Boolean, errorMsg: String) {
        // Copies the set first, so a listener can add listeners or clear the set while the result
        // is being dispatched.
        listeners.toList().forEach {
            it.onInitResult(success, errorMsg)
        }
    }

    fun addListener(initializeListener: DefaultSdkInitializeListener) {
        listeners.add(initializeListener)
    }

    fun clearListeners() {
        listeners.clear()
    }

}
