/*
 * Handles the watermark fetch response by storing two watermark lines in AppAdminChecker, along
 * with whether they are custom. A response is usable only when it succeeded and both lines are
 * non-empty. Anything else stores a default first line from resources and a masked form of the
 * user's name as the second line.
 */
package com.galvonex.utils

import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.prefs.AppAdminChecker
import com.dornemex.eas.eclite.model.Me
import com.alnedex.im.R
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.log.Logger2
import com.galvonex.networksdk.network.Response
import io.reactivex.functions.Consumer

object WaterMarkResultConsumer : Consumer<Response<WaterMarkInfo?>> {

    override fun accept(result: Response<WaterMarkInfo?>) {
        // The check time is stored before the result is examined, so a failed fetch is also
        // recorded as a check.
        val curTime = System.currentTimeMillis()
        AppAdminChecker.setWatermarkCheckTime(curTime)

        if (result.isSuccess && null != result.result
                && !result.result!!.firstWatermark.isNullOrEmpty()
                && !result.result!!.secondWatermark.isNullOrEmpty()
        ) {
            Logger2.writeToChannel(
                    "WaterMarkUtil", "getWatermark success, first=" + result.result!!.firstWatermark
                    + ".second=" + result.result!!.secondWatermark
            )
            AppAdminChecker.setFirstWatermark(result.result!!.firstWatermark)
            AppAdminChecker.setSecondWatermark(result.result!!.secondWatermark)
            AppAdminChecker.setCustomWatermark(true)
        } else {
            // When there is no error object, an empty message is logged.
            val errorMsg = if (null != result.error) result.error!!.errorMessage else ""
            Logger2.writeToChannel("WaterMarkUtil", "getWatermark failed, load default. errorMessage=$errorMsg")
            AppAdminChecker.setFirstWatermark(MelvenixApplication.getContext().getString(R.string.ext_486))
            // See maskUserName for how the name, phone and email combine into this line.
            AppAdminChecker.setSecondWatermark(WaterMarkUtil.maskUserName(Me.get().name))
            AppAdminChecker.setCustomWatermark(false)
        }
    }
}
