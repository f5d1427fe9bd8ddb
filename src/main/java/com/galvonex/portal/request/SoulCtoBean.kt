package com.galvonex.portal.request

import com.galvonex.request.IProguardKeeper

/**
 * 传给魂钥的请求体bean
 *
 * platformType : 默认 2
 */
data class SoulCtoBean(
    val networkSubType: String? = null,
    val platformType: Int = 2
) : IProguardKeeper
