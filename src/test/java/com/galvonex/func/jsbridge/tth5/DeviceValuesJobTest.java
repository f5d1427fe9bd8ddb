/*
 * Points the app at a local StubServer, loads a PageBridge for a page on it, and sends three
 * ttcall requests, each with its own callback id. Each answer is a callback script; data() cuts
 * out its JSON, requires code 0 and returns the data object. The test compares that object with
 * the package's version, a brand type of "0", and a non-empty device id that must be the same on a
 * second request.
 */
package com.galvonex.func.jsbridge.tth5;

import android.content.pm.PackageInfo;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device values of the TT bridge: the page asks for the app's version, the phone's brand type and its device id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DeviceValuesJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The trailing slash lets page paths be appended directly.
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageGetsTheDevicesValues() throws Exception {
        PageBridge page = new PageBridge(server + "light/page.html");
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);

        JSONObject version = data(page.call("ttcall:requestVersionCode:3:{}", 3));
        assertEquals(app.versionCode, version.getInt("versionCode"));
        assertEquals(app.versionName, version.getString("versionName"));
        assertEquals("0", data(page.call("ttcall:getBrandType:4:{}", 4)).getString("type"));
        String first = data(page.call("ttcall:getDeviceId:5:{}", 5)).getString("uuid");
        assertTrue(first, !first.isEmpty());
        assertEquals(first, data(page.call("ttcall:getDeviceId:6:{}", 6)).getString("uuid"));
    }

    /** The data of the page's callback script: javascript:TTBridge.callback(id,{"code":0,"data":{...}}). */
    private static JSONObject data(String script) throws Exception {
        // Takes the text after the first comma, which ends the id, up to the last ')': for
        // callback(3,{...}) that leaves {...}, even if the JSON holds commas.
        JSONObject answer = new JSONObject(script.substring(script.indexOf(',') + 1, script.lastIndexOf(')')));
        assertEquals(script, 0, answer.getInt("code"));
        return answer.getJSONObject("data");
    }
}
