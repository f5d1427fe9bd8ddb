/*
 * Confirms what MelvenixApplication applies at start. The server host comes from the system
 * property set before the application is built. The client id comes from the manifest's
 * AppClientID meta-data. Feature flags keep their defaults when the stub server supplies no
 * overrides.
 */
package com.galvonex.config;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.AppContext;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.pm.PackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The app's start applies its environment config (server, client id) and its feature configs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AppConfigsJobTest {
    /**
     * Kept with its trailing slash, because the app's host is compared with it as a whole string.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void theStartTakesTheServerClientIdAndFeatureConfigs() throws Exception {
        MelvenixApplication app = (MelvenixApplication) RuntimeEnvironment.getApplication();
        assertEquals(server, AppContext.getHost());
        // Read through the package manager, so the test compares against whatever the manifest
        // declares instead of a copied literal.
        Object manifestId = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.get("AppClientID");
        // String.valueOf covers meta-data that Android stores as a number rather than as a string.
        assertEquals(String.valueOf(manifestId), EnvConfig.getClientId());
        // no feature config overrides these: each takes the default its reader gives
        assertEquals(5, Group.MAX_MANAGER_COUNT);
        assertFalse(AppContext.isSoundEnabled());
        assertFalse(DisabledFeatures.INSTANCE.contains("chat"));
    }
}
