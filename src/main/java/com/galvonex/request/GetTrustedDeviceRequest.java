/*
 * Fetches the user's trusted devices for a client id and returns them as one sorted list. The body
 * carries the stored open token and the client id, and the appkey and signature headers are added
 * to each call. parse rejects a response whose success flag is false, reads the phone list from
 * "data" and the PC list from "pcList", marks PC entries, merges them with PCs ahead of the rest,
 * and then sorts. The sort puts the device whose id matches this device's id first, then orders
 * the others by lastAccessDay from newest to oldest.
 */
package com.galvonex.request;

import com.melvenix.android.domain.TrustDevice;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.DeviceIdProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得可信设备列表
 */

public class GetTrustedDeviceRequest extends PureJSONRequest<List<TrustDevice>> {
    /**
     * Sent as "clientId" in the request body.
     */
    public String clientId;

    public GetTrustedDeviceRequest(String client, Response.ResponseCallback<List<TrustDevice>> callback) {
        super(UrlUtils.buildApiUrl("openaccess/tokenauth/getTrustedDevice"), callback);
        this.clientId = client;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature",EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // The token comes from the account manager when the body is built, not when the request is
        // constructed.
        jsonRequest.put("token", EmpAccountManager.getInstance().getOpenToken());
        jsonRequest.put("clientId", this.clientId);
        return jsonRequest.toString();
    }

    @Override
    protected List<TrustDevice> parse(String rawResultData) throws ParseException {
        try {
            JSONObject jsonResult = new JSONObject(rawResultData);
            // getBoolean throws if "success" is absent, and that JSONException is rethrown as a
            // ParseException below.
            if (!jsonResult.getBoolean("success")) {
                throw new ParseException(new Exception("server error"));
            }
            JSONArray dataArray = jsonResult.optJSONArray("data");
            JSONArray pcDataArray = jsonResult.optJSONArray("pcList");
            List<TrustDevice> trustDevices = TrustDevice.getTrustDevices(dataArray);
            List<TrustDevice> pcTrustDevice = TrustDevice.getTrustDevices(pcDataArray);
            // PC entries are flagged with isPc, and an empty PC list is set to null so that the
            // merge below has only null or non-empty lists to handle.
            if (pcTrustDevice != null && !pcTrustDevice.isEmpty()) {
                for (TrustDevice device : pcTrustDevice) {
                    device.isPc = true;
                }
            } else {
                pcTrustDevice = null;
            }
            // When both lists hold devices, the data devices are appended to the PC list, so with
            // 2 PCs and 3 others the result has 5 entries. When the data list is empty, the result
            // is the PC list, which may be null.
            if (trustDevices != null && !trustDevices.isEmpty()) {
                if (pcTrustDevice != null) {
                    pcTrustDevice.addAll(trustDevices);
                    trustDevices = pcTrustDevice;
                }
            } else {
                trustDevices = pcTrustDevice;
            }
            if (trustDevices != null) {
                // the current device first, then the most recently accessed
                Collections.sort(trustDevices, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDevices((TrustDevice) o1, (TrustDevice) o2);
                    }

                    public int compareDevices(TrustDevice source1, TrustDevice source2) {
                        // The local device id is looked up again on every comparison.
                        String clientId = DeviceIdProvider.getInstance().getDeviceId();
                        // A device without a deviceId is never treated as the local one.
                        if (source1.deviceId != null && source1.deviceId.equals(clientId)) {
                            return (source2.deviceId != null && source2.deviceId.equals(clientId)) ? 0 : -1;
                        } else if (source2 != null && source2.deviceId != null && source2.deviceId.equals(clientId)) {
                            return 1;
                        } else if (source1.lastAccessDay > source2.lastAccessDay) {
                            return -1;
                        } else if (source1.lastAccessDay < source2.lastAccessDay) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
            // Returns null when neither "data" nor "pcList" yields any device.
            return trustDevices;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        // Returns true for every response.
        return true;
    }
}
