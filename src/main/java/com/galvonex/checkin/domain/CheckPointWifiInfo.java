/*
 * Holds one Wi-Fi check-in point built from a JSON object, and flags it as repeated when its SSID
 * carries the localized rename suffix, which is then stripped.
 */
package com.galvonex.checkin.domain;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckPointWifiInfo implements IProguardKeeper, Serializable {
    public String bssid;
    public String ssid;
    /**
     * 是否有重名的wifi定位点
     */
    public boolean isRepeat;
    /**
     * 最后一次使用时间
     */
    public String lastUsedDate;
    public int type;

    public CheckPointWifiInfo() {
    }

    CheckPointWifiInfo(JSONObject json) {
        bssid = json.optString("bssid");
        ssid = json.optString("ssid");
        // optString gives an empty string for a missing key, so ssid is never null here. A suffix
        // match sets isRepeat and drops the last three characters.
        if (ssid.endsWith(ResourceUtils.getStringById(R.string.rename_))) {
            isRepeat = true;
            ssid = ssid.substring(0, ssid.length() - 3);
        }
        lastUsedDate = json.optString("lastUsedDate");
        type = json.optInt("type");
    }

}
