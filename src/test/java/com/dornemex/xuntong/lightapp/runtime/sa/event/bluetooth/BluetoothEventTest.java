/*
 * Dispatches two Bluetooth event handlers onto a SysWebView in a Robolectric activity. It checks
 * the exact CloudHubJSBridge.trigger script each one leaves, idling the main looper before each
 * read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.galvonex.web.sys.SysWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bluetooth events reach the page as CloudHubJSBridge.trigger calls. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothEventTest {

    @Test
    public void adapterStateAndConnectionChangesAreTriggeredOnThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysWebView webView = new SysWebView(activity);
        activity.setContentView(webView);
        // The shadow adapter is enabled, and this shows up below as available true.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // No event data is passed, so the expected values come from the adapter; discovering is
        // false because no discovery was started.
        new BluetoothStateChangeHandler().dispatch(webView, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CloudHubJSBridge.trigger('onBluetoothAdapterStateChange',"
                + "{\"discovering\":false,\"available\":true});", shadowOf(webView).getLastEvaluatedJavascript());

        // The device id and connected flag given here come back as deviceId and connected, in that
        // order.
        new BleConnectionStateChangeHandler().dispatch(webView, new OnBLEConnectionStateChangeData("AA:BB", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CloudHubJSBridge.trigger('onBLEConnectionStateChange',"
                + "{\"deviceId\":\"AA:BB\",\"connected\":false});", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
