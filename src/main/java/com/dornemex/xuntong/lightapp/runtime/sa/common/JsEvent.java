/*
 * Names the events native code can fire into the page, each constant carrying the exact string the
 * page listens for. toString returns that string, which BridgeDispatcher.triggerEvent puts into
 * its trigger call. convert maps a string back to its constant.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

public enum JsEvent {

    /**
     * The empty-text constant is convert's fallback; a trigger with it sends an empty event name.
     */
    NULL		(""),
    APPEAR		("appear"),                 //正常
    DISAPPEAR	("disappear"),              //隐藏
    ANIMATION_READY	     ("animationReady"),    // 动画登场前
    ANIMATION_START		 ("animationStart"),    // 动画登场后
    NETWORK_AVAILABLE	 ("networkAvailable"),    // 无网络到有网
    NETWORK_DIS_AVAILABLE ("networkDisAvailable"),  // 有网到无网
    CARD_UPDATE 		 ("cardUpdate"),
    SCROLL_TO_NOTIFY 	  ("scrollToNotify"),
    BACK_PRESS           ("backPress"),             // 监听系统返回键
    TOP_GUIDE_TAPPED      ("topGuideTapped"),       //点击顶部消息通知回调

    APP_BACK    ("appBack"),                           //点击顶部按钮click回调

    //蓝牙相关事件
    BLUETOOTH_STATE_CHANGE("onBluetoothAdapterStateChange"),
    BLUETOOTH_DEVICE_FOUND("onBluetoothDeviceFound"),
    BLE_CONNECTION_STATE_CHANGE("onBLEConnectionStateChange"),
    BLE_CHARACTERISTIC_VALUE_CHANGE("onBLECharacteristicValueChange"),
    BLUETOOTH_CONNECTION_STATE_CHANGE("onBluetoothConnectionStateChange"),

    //webview滑动
    WEB_VIEW_SCROLL_CHANGE("webViewScrollChange"),

    KEYBOARD_CHANGE("keyboardChange"),

    WORK_BENCH_COMMON_APP_CHANGE("workbenchCommonAppChange"),

    WORK_BENCH_PORTAL_CHANGE("portalChange"),

    //双击标题
    TITLE_DOUBLE_CLICK("titleDoubleClick"),

    LISTEN_PUBLIC_GROUP("listenPublicGroup"),
    ;

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private String mText;

    private JsEvent(String text) {
        this.mText = text;
    }

    /**
     * Scans values() in declaration order with a case-sensitive match. Unknown text and null both
     * end at NULL, because no mText is null and equals(null) is false, and an empty string also
     * gives NULL by matching it.
     */
    public static JsEvent convert(String text) {
        for(JsEvent item : JsEvent.values()) {
            if(item.mText.equals(text)) {
                return item;
            }
        }
        return JsEvent.NULL;
    }
    @Override
    public String toString() {
        return mText;
    }
}
