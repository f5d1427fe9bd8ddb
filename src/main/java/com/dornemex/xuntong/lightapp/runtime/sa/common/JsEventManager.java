/*
 * Maps each JsEvent to an EventHandler class and delivers native events to the page through a new
 * handler instance per event. A single instance, created lazily through a holder class, fills the
 * map once in its constructor. onEvent looks up the class for the event, creates it with its
 * no-argument constructor, and calls dispatch with the web view and the event info. Events with no
 * mapped class are only logged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import com.dornemex.xuntong.lightapp.runtime.sa.event.AppBackHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AppearHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.BackPressHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.CardUpdateHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.DisappearHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.EventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.KeyboardChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.ListenPublicGroupHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.NetworkAvailableHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.NetworkDisAvailableHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.ScrollToNotifyHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.TitleDoubleClickHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.TopGuideTappedHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.WebViewScrollChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.WorkBenchCommonAppChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AnimationReadyHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.AnimationStartHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BleCharacteristicValueChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BleConnectionStateChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BluetoothConnectionStateChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BluetoothDeviceFoundEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BluetoothStateChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.galvonex.log.Logger2;
import com.galvonex.portal.js.event.PortalChangeEvent;
import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 监听事件管理器
 * 用于js监听事件，分发native层次间的回调事件.
 */
public class JsEventManager {

    /**
     * All entries are written in the constructor and only read afterwards. The synchronized
     * wrapper serializes access to the underlying HashMap across threads.
     */
    private Map<JsEvent, Class<? extends EventHandler>> eventClassMap = Collections.synchronizedMap(new HashMap());

    /**
     * Each event gets one handler class, so putting the same event twice would keep only the later
     * class. Events left out here fall through to the "cls null" log in onEvent.
     */
    private JsEventManager() {
        eventClassMap.put(JsEvent.APPEAR, AppearHandler.class);
        eventClassMap.put(JsEvent.DISAPPEAR, DisappearHandler.class);
        eventClassMap.put(JsEvent.ANIMATION_READY, AnimationReadyHandler.class);
        eventClassMap.put(JsEvent.ANIMATION_START, AnimationStartHandler.class);
        eventClassMap.put(JsEvent.NETWORK_AVAILABLE, NetworkAvailableHandler.class);
        eventClassMap.put(JsEvent.NETWORK_DIS_AVAILABLE, NetworkDisAvailableHandler.class);
        eventClassMap.put(JsEvent.CARD_UPDATE, CardUpdateHandler.class);
        eventClassMap.put(JsEvent.SCROLL_TO_NOTIFY, ScrollToNotifyHandler.class);
        eventClassMap.put(JsEvent.BACK_PRESS, BackPressHandler.class);
        eventClassMap.put(JsEvent.TOP_GUIDE_TAPPED, TopGuideTappedHandler.class);
        eventClassMap.put(JsEvent.APP_BACK, AppBackHandler.class);
        eventClassMap.put(JsEvent.BLUETOOTH_STATE_CHANGE, BluetoothStateChangeHandler.class);
        // Classes named as events, such as this one and PortalChangeEvent, must still extend
        // EventHandler to fit the map's value type.
        eventClassMap.put(JsEvent.BLUETOOTH_DEVICE_FOUND, BluetoothDeviceFoundEvent.class);
        eventClassMap.put(JsEvent.BLE_CONNECTION_STATE_CHANGE, BleConnectionStateChangeHandler.class);
        eventClassMap.put(JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, BleCharacteristicValueChangeHandler.class);
        eventClassMap.put(JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE, BluetoothConnectionStateChangeEvent.class);

        eventClassMap.put(JsEvent.KEYBOARD_CHANGE, KeyboardChangeHandler.class);
        eventClassMap.put(JsEvent.TITLE_DOUBLE_CLICK, TitleDoubleClickHandler.class);
        eventClassMap.put(JsEvent.WEB_VIEW_SCROLL_CHANGE, WebViewScrollChangeHandler.class);
        eventClassMap.put(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, WorkBenchCommonAppChangeHandler.class);
        eventClassMap.put(JsEvent.WORK_BENCH_PORTAL_CHANGE, PortalChangeEvent.class);
        eventClassMap.put(JsEvent.LISTEN_PUBLIC_GROUP, ListenPublicGroupHandler.class);
    }


    /**
     * Returns null for an event with no entry, including a null event.
     */
    private Class<? extends EventHandler> findEventClass(JsEvent event) {
        return eventClassMap.get(event);
    }

    public static JsEventManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built the first time getInstance touches this holder. JVM class
     * initialization ensures it is built only once, even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final JsEventManager instance = new JsEventManager();
    }


    public void onEvent(BridgeWebView webView, JsEvent event, IProguardKeeper eventInfo) {
        final Class<? extends EventHandler> cls = findEventClass(event);

        try {
            // A null event throws here when name() is called, and the exception is caught below
            // and only logged.
            Logger2.info("JsEventManager", "onEvent: name = " + event.name());
            if (cls != null) {
                // A new handler per event means no handler state carries over from one event to
                // the next. The class needs an accessible no-argument constructor; otherwise
                // newInstance throws, and the event is logged as an error and dropped.
                cls.newInstance().dispatch(webView, eventInfo);
                Logger2.info("JsEventManager", "onEvent: " + cls.getSimpleName());
            } else {
                Logger2.info("JsEventManager", "onEvent: cls null");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger2.error("JsEventManager", e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger2.error("JsEventManager", e.getMessage());
        } catch (com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException e) {
            e.printStackTrace();
            Logger2.error("JsEventManager", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("JsEventManager", e.getMessage());
        }

    }
}
