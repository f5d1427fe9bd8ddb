package com.galvonex.checkin.utils;

import android.text.TextUtils;

import com.galvonex.checkin.data.DASignConfigNetWrapBean;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.request.DAttendCfgForceRequest;
import com.galvonex.checkin.request.DAttendCfgVersionRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.util.List;

/**
 * The check-in configuration: checking the held version against the server, fetching the whole
 * configuration, and whether a place lies inside the configured check-in ranges.
 */
public class SignConfigUtils {

    /** The server's answer to a config request, or the failure's code and message. */
    public interface ConfigCallback {
        void onSuccess(DASignConfigNetWrapBean netWrap);

        void onFail(int errCode, String errMsg);
    }

    /** The version of a client holding no usable config: any server version is newer. */
    public static String getDefaultCfgVersion() {
        return "0";
    }

    public static void validateCfgVersion(String networkId, String personId, String version, ConfigCallback callback) {
        DAttendCfgVersionRequest request = new DAttendCfgVersionRequest(toJsonCallback(callback));
        request.setParams(networkId, personId, version);
        NetManager.getInstance().enqueue(request);
    }

    public static void fetchConfig(String networkId, String personId, ConfigCallback callback) {
        DAttendCfgForceRequest request = new DAttendCfgForceRequest(toJsonCallback(callback));
        request.setParams(networkId, personId);
        NetManager.getInstance().enqueue(request);
    }

    /** Inside the radius of one of the GPS check points. */
    public static boolean isInGpsRange(double lat, double lng, List<DGpsAttendSetsBean> gpsSets) {
        return PhotoPathUtils.findGpsSetIndex(lat, lng, gpsSets) >= 0;
    }

    /** Connected to one of the check-in Wi-Fi networks. */
    public static boolean isInWifiRange(List<DWifiAttendSetsBean> wifiSets) {
        return !TextUtils.isEmpty(PhotoPathUtils.findWifiSsid(wifiSets));
    }

    /** The located point (an aid position's id, or a GPS check point's feature) belongs to the group. */
    public static boolean isInAttendRange(List<DGpsAttendSetsBean> gpsSets, List<DAttAidPosition> aidPositions, String pointId) {
        if (TextUtils.isEmpty(pointId)) {
            return false;
        }
        if (aidPositions != null) {
            for (DAttAidPosition position : aidPositions) {
                if (TextUtils.equals(position.getPositionId(), pointId)) {
                    return true;
                }
            }
        }
        if (gpsSets != null) {
            for (DGpsAttendSetsBean gpsSet : gpsSets) {
                if (TextUtils.equals(gpsSet.getFeature(), pointId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Response.ResponseCallback<JSONObject> toJsonCallback(final ConfigCallback callback) {
        return new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                DASignConfigNetWrapBean wrap;
                try {
                    wrap = result == null ? null : new Gson().fromJson(result.toString(), DASignConfigNetWrapBean.class);
                } catch (JsonSyntaxException e) {
                    callback.onFail(0, e.getMessage());
                    return;
                }
                callback.onSuccess(wrap);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onFail(exception.getErrorCode(), exception.getErrorMessage());
            }
        };
    }
}
