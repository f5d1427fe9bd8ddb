// Stand-in for Tencent mars (a native network engine, not served by the registry): the account and
// device data that the app hands to the engine.
package com.tencent.mars.app;

public class AppLogic {
    public static class AccountInfo {
        public long uin = 0;
        public String userName = "";

        public AccountInfo() {
        }

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }

    public static class DeviceInfo {
        public String devicename = "";
        public String devicetype = "";

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }

    private static ICallBack callBack;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }
}
