/*
 * Describes the Wi-Fi state through three factories: YES carries the SSID, while NO and NO_NAME
 * leave it null. The PIN screen switches on the type to choose its label, colour and whether the
 * label is clickable.
 */
package com.galvonex.cast.home;

public class WifiInfo {
    private InfoType infoType;
    private String ssid;

    public static WifiInfo createWithSsid(String ssid) {
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.infoType = InfoType.YES;
        wifiInfo.ssid = ssid;
        return wifiInfo;
    }

    public static WifiInfo createNoWifi() {
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.infoType = InfoType.NO;
        return wifiInfo;
    }

    public static WifiInfo createUnnamedWifi() {
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.infoType = InfoType.NO_NAME;
        return wifiInfo;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getSsid() {
        return ssid;
    }

    public enum InfoType {
        NO, NO_NAME, YES
    }
}
