package com.galvonex.func.jsbridge.tth5;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device values of the TT bridge: the page asks for the app's version, the phone's brand type and its device id, then opens the album once storage is granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DeviceValuesJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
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

        // the album upload asks for storage first, and the album opens once the user grants it
        page.send("ttcall:openAlbumUpload:7:" + Uri.encode(new JSONObject().put("uploadUrl", server + "upload")
                .put("maxCount", 2).put("showCamera", false).toString()));
        for (long end = System.currentTimeMillis() + 30_000; shadowOf(page.activity).getLastRequestedPermission() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.PermissionsRequest ask = shadowOf(page.activity).getLastRequestedPermission();
        assertNotNull("the album upload asked for nothing", ask);
        shadowOf(page.activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Intent album;
        do {
            album = shadowOf(page.activity).getNextStartedActivity();
        } while (album != null && (album.getComponent() == null
                || !MediaChooseActivity.class.getName().equals(album.getComponent().getClassName())));
        assertNotNull("the album did not open after the grant", album);
    }

    /** The data of the page's callback script: javascript:TTBridge.callback(id,{"code":0,"data":{...}}). */
    private static JSONObject data(String script) throws Exception {
        JSONObject answer = new JSONObject(script.substring(script.indexOf(',') + 1, script.lastIndexOf(')')));
        assertEquals(script, 0, answer.getInt("code"));
        return answer.getJSONObject("data");
    }
}
