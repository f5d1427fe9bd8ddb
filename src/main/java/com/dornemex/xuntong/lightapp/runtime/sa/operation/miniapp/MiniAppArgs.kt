package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

/**
 * 小程序相关的Arguments.
 */
interface MiniAppArgs {

    /**
     * 拿到小程序中的appId.
     */
    val appId: String

}
