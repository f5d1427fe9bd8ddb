/*
 * On each connectivity broadcast, reads the Wi-Fi and mobile NetworkInfo entries from
 * ConnectivityManager. It composes a Chinese status sentence from their connected and available
 * flags.
 */
package com.galvonex.account.login.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * 网络相关工具类
 */
object NetUtil {

    class NetworkReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val sb = StringBuffer()
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

            sb.setLength(0)

            // If either network type has no NetworkInfo, both are described as disconnected.
            // Otherwise the four connected/disconnected combinations pick the text, and
            // availability is appended only for a network that is connected.
            if (wifiNetInfo != null && mobileNetInfo != null) {
                when {
                    // When both are connected, both availability phrases are appended back to back
                    // with no separator between them. For example, "WIFI可用" is followed directly
                    // by "移动网络不可用".
                    wifiNetInfo.isConnected && mobileNetInfo.isConnected -> {
                        sb.append("WIFI已连接,移动数据已连接,")
                        sb.append("WIFI" + if (wifiNetInfo.isAvailable) "可用" else "不可用")
                        sb.append("移动网络" + if (mobileNetInfo.isAvailable) "可用" else "不可用")
                    }
                    wifiNetInfo.isConnected && !mobileNetInfo.isConnected -> {
                        sb.append("WIFI已连接,移动数据已断开,")
                        sb.append("WIFI" + if (wifiNetInfo.isAvailable) "可用" else "不可用")
                    }
                    !wifiNetInfo.isConnected && mobileNetInfo.isConnected -> {
                        sb.append("WIFI已断开,移动数据已连接,")
                        sb.append("移动网络" + if (mobileNetInfo.isAvailable) "可用" else "不可用")
                    }
                    else -> {
                        sb.append("WIFI已断开，移动数据已断开")
                    }
                }
            } else {
                sb.append("WIFI已断开，移动数据已断开")
            }
        }
    }
}
