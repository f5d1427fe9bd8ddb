/*
 * Mutable data holder pairing a list of app beans with a flag, defaulting to true and an empty
 * list.
 */
package com.galvonex.portal.request

import com.galvonex.domain.CommonAppBean
import com.galvonex.request.IProguardKeeper

data class HomeAppListModel(
    var singleLine: Boolean = true,
    var apps: List<CommonAppBean> = listOf()
) : IProguardKeeper
