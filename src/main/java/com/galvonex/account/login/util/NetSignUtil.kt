/*
 * Signs requests with an HMAC-SHA256 over the request path, a GMT timestamp and the joined
 * parameters, and returns the headers carrying it. buildSignedHeaders builds the string, decrypts
 * a secret with a key from EnvConfig, and passes both to computeHmac, which yields a hex digest.
 * jsonToTreeMap turns a JSON object into a key-sorted map.
 */
package com.galvonex.account.login.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.DateUtils2
import com.dornemex.eas.eclite.ui.utils.AesCipher
import com.galvonex.config.EnvConfig
import com.galvonex.log.Logger2
import org.apache.commons.codec.binary.Hex
import java.lang.reflect.Type
import java.util.HashMap
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object NetSignUtil {

    /**
     * A parse failure is logged and yields an empty map instead of an exception.
     */
    fun jsonToTreeMap(jsonStr: String): TreeMap<String, String> {
        val gson = Gson()
        var temp = TreeMap<String, String>()
        try {
            val typeToken: Type? = TreeMapTypeToken().type
            temp = gson.fromJson(jsonStr, typeToken)
        } catch (e: Exception) {
            Logger2.error("SIGN_NETWORK", "json2TreeMap异常：" + e.message)
        }
        return temp
    }

    fun computeHmac(content: String, key: String): String {
        val sha256HMAC = Mac.getInstance("HmacSHA256")
        val secret = SecretKeySpec(key.toByteArray(), "HmacSHA256")
        sha256HMAC.init(secret)
        // The key and content bytes use the platform default charset, and Hex.encodeHex yields
        // lowercase hex.
        return String(Hex.encodeHex(sha256HMAC.doFinal(content.toByteArray())))
    }

    fun buildSignedHeaders(paramsMap: Map<String, String>, url: String): HashMap<String, String> {
        val urlPath: String = "/sso-service" + url.split("/sso-service")
            .toTypedArray()[1]
        val keySet = paramsMap.keys
        val iterator = keySet.iterator()
        val paramsBuffer = StringBuffer()
        while (iterator.hasNext()) {
            val key = iterator.next()
            paramsBuffer.append(key).append("=").append(paramsMap[key]).append("&")
        }
        // Drops the trailing "&", so {a=1,b=2} gives "a=1&b=2" in the map's iteration order, and
        // no parameters give "".
        var paramsStr = if (paramsBuffer.isEmpty()) "" else paramsBuffer.substring(0, paramsBuffer.length - 1)
        val timestamp = DateUtils2.getGmtDate()
        val signStr = urlPath + timestamp + paramsStr
        val networkSignSecret = AesCipher.decrypt(
            "YtdaS73N0IsAKBcQCKDzT2Bvp5+Plj8rjw1UcmOIwL6cMtsRe2dW/0Ic4am/TbJ5jGUZwwFQv3YAcRjtzTe3DDon8VF0+5zZq5cQ+CiAVUM=",
            EnvConfig.getTTAuthKey2()
        )
        Logger2.debug(
            "SignNetWorkUtil",
            "signStr = $signStr"
        )
        Logger2.debug(
            "SignNetWorkUtil",
            "BuildConfig.networkSignApp = TT-auth, BuildConfig.networkSignSecret = ***"
        )
        var signCode: String? = null
        if (networkSignSecret != null) {
            signCode = computeHmac(signStr, networkSignSecret)
        }
        val h = HashMap<String, String>()
        h["Authorization"] = "TT-auth $signCode"
        // Request-Date carries the same timestamp that went into the signed string.
        h["Request-Date"] = timestamp
        return h
    }

    /**
     * A subclass keeps the generic TreeMap type available to Gson at runtime.
     */
    class TreeMapTypeToken : TypeToken<TreeMap<String, String>>()
}
