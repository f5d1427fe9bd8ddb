/*
 * Answers a JavaScript bridge request for WiFi details by building a JSON object with an isWifi
 * flag and a list, on the main thread. When the WiFi radio is disabled, list is put as null, which
 * in org.json leaves no list key, and the reply reports failure. Otherwise list holds one entry
 * for the connected network, with its SSID, its BSSID from PhotoPathUtils and isLink set to
 * "true". The wifiManager and list fields are reassigned on every run, and the reply goes out
 * through mResp.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.common.util.ConnectivityUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWiFiOperation extends BaseOperation {
    private WifiManager wifiManager = null;
    private List<ScanResult> list = null;

    public GetWiFiOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(final JsRequest request, JsResponse response) throws Exception {
        // The reply is sent from the main-thread runnable, so the response stays pending until
        // that runs.
        response.setPending(true);
        runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        String wifiName;
                        String wifiBSSID;
                        JSONObject jsonObject = new JSONObject();
                        // Stays false unless the WiFi-enabled branch finishes; after a
                        // JSONException it is still false, and whatever was put so far is sent
                        // anyway.
                        boolean sucess = false;
                        try {
                            //判断当前打开的是wifi还是数据流量，没打开网络的情况判断也在这里处理了
                            if (ConnectivityUtils.isWifiConnected()) {
                                // isWifi is the string "true" or "false" for whether the active
                                // connection is WiFi, which is separate from whether the radio is
                                // enabled below.
                                jsonObject.put("isWifi", "true");
                            } else {
                                jsonObject.put("isWifi", "false");
                            }

                            //WifiManager服务
                            wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);//WIFI_SERVICE

                            //判断是否打开WIFI
                            if (!wifiManager.isWifiEnabled()) {
                                jsonObject.put("list", null);
                            } else {

                                //启动扫描
                                wifiManager.startScan();
                                //获取WIFI列表
                                list = wifiManager.getScanResults();
                                //获取连接成功的SSID及地址的集合
                                List<WifiConfiguration> list2 = wifiManager.getConfiguredNetworks();

                                //获得当前手机连接成功的wifi
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                                //把我们当前WIFI放置到第一个
                                JSONArray jsonArray = new JSONArray();
                                // The array holds only this single entry for the connected
                                // network.
                                JSONObject jsonObject1 = new JSONObject();

                                wifiName = wifiInfo.getSSID();

                                // Drops the first and last characters, which removes the quotes
                                // Android puts around an SSID: the five characters "Lab" with
                                // quotes become Lab. Names shorter than three characters are kept
                                // as they are.
                                if (!TextUtils.isEmpty(wifiName) && wifiName.length() >= 3) {
                                    String wifi = wifiName.substring(1, wifiName.length());
                                    String goodWifi = wifi.substring(0, wifi.length() - 1);
                                    wifiName = goodWifi;
                                }

                                //获取手机连接的路由器BSSID
                                wifiBSSID = PhotoPathUtils.getCurrentBssid();
                                jsonObject1.put("ssid", wifiName);
                                jsonObject1.put("bssid", wifiBSSID);
                                jsonObject1.put("isLink", "true");

                                jsonArray.put(jsonObject1);
                                jsonObject.put("list", jsonArray);
                                sucess = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Data is set in both outcomes, so a failed reply still carries the isWifi
                        // flag.
                        mResp.setSuccess(sucess);
                        mResp.setData(jsonObject);
                        mResp.sendNow();
                    }
                }
        );
    }

}
