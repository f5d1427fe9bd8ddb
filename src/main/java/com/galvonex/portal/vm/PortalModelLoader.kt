/*
 * Emits the whole result of PortalModelDao.queryAll as one list and then completes, so each
 * subscriber gets a single list value.
 */
package com.galvonex.portal.vm

import com.melvenix.android.dao.PortalModelDao
import com.dornemex.eas.eclite.model.PortalModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object PortalModelLoader : ObservableOnSubscribe<List<PortalModel>> {
    override fun subscribe(e: ObservableEmitter<List<PortalModel>>) {
        e.onNext(PortalModelDao("").queryAll())
        e.onComplete()
    }
}
