/*
 * Runs a source through the inherited subscribeSource and passes each result to the public
 * consumer, keeping each subscription under a random UUID key until it delivers. release calls the
 * parent release first, then disposes every subscription still in the map.
 */
package com.zennoria.meeting.app.ui.main

import com.zennoria.meeting.app.helper.ThrottledNotifier
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.UUID

open class BaseListPresenter<T> : ThrottledNotifier("DiffResultHelper") {

    private val pendingSubscriptions = mutableMapOf<String, Disposable>()

    var consumer: Consumer<T>? = null

    protected fun subscribe2(observableOnSubscribe: ObservableOnSubscribe<T>) {
        val key = UUID.randomUUID().toString()
        pendingSubscriptions[key] = subscribeSource(observableOnSubscribe, Consumer<T> {
            consumer?.accept(it)
            pendingSubscriptions.remove(key)
        })
    }

    override fun release() {
        super.release()
        pendingSubscriptions.values.toList().forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }
}
