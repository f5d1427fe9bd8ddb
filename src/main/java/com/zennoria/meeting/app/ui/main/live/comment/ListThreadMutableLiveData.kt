/*
 * Extends ThreadMutableLiveData with two private mutable lists of T, both starting empty.
 */
package com.zennoria.meeting.app.ui.main.live.comment

import com.galvonex.livedata.ThreadMutableLiveData

class ListThreadMutableLiveData<T> : ThreadMutableLiveData<T>() {

    private val list: MutableList<T> = mutableListOf()

    private val backingList: MutableList<T> = mutableListOf()

}
