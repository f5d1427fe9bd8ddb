/*
 * Turns the SDK's raw init result into a success flag and a message, then hands both to
 * onInitResult, which subclasses override.
 */
package com.galvonex.meeting.zoom

import us.zoom.sdk.ZoomSDKInitializeListener

open class DefaultSdkInitializeListener : ZoomSDKInitializeListener {
    /**
     * Success depends on errorCode alone. For example, codes 0 and 7 give true with a message
     * ending in "0 7".
     */
    override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
        onInitResult(
            errorCode == 0,
            "onZoomSDKInitializeResult : $errorCode $internalErrorCode"
        )
    }

    override fun onZoomAuthIdentityExpired() {}

    open fun onInitResult(success: Boolean, errorMsg: String) {

    }
}
