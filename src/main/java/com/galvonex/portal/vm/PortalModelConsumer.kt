/*
 * Reacts to the portal list read from local storage: when the list comes back empty and the device
 * is online, it asks AppOpenHelper to sync portals.
 */
package com.galvonex.portal.vm

import com.melvenix.android.util.AppOpenHelper
import com.dornemex.eas.eclite.model.PortalModel
import com.galvonex.common.util.ConnectivityUtils
import io.reactivex.functions.Consumer

object PortalModelConsumer : Consumer<List<PortalModel>> {
    override fun accept(t: List<PortalModel>) {
        onPortalsLoaded(t)
    }

    private fun onPortalsLoaded(portalList: List<PortalModel>) {
        if (portalList.isEmpty() && ConnectivityUtils.isConnected()) {
            AppOpenHelper.syncPortals("")
        }
    }

}
