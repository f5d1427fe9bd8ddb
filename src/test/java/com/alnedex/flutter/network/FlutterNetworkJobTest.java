/*
 * Registers FlutterNetworkPlugin with a FlutterEngine under Robolectric and sends method calls on
 * the "tt_flutter_network" channel through the engine's Dart executor. One shared Result records
 * every reply in a list. The test expects the platform version, then "not implemented" for an
 * unknown method, then "not implemented" again after the plugin is removed.
 */
package com.alnedex.flutter.network;

import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;

/** The Flutter network plugin: attached to the engine, it answers the Dart side's calls on its channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class FlutterNetworkJobTest {

    @Test
    public void thePluginAnswersItsChannelUntilDetached() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new FlutterNetworkPlugin());

        List<Object> answers = new ArrayList<>();
        // Each callback appends exactly one entry, so list order is reply order and the list size
        // counts the replies.
        MethodChannel.Result reply = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answers.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        };
        engine.getDartExecutor().send("tt_flutter_network", new MethodCall("getPlatformVersion", null), reply);
        engine.getDartExecutor().send("tt_flutter_network", new MethodCall("fetch", null), reply);
        // After removal the plugin should no longer handle the channel; the test still expects a
        // third reply, "not implemented".
        engine.getPlugins().remove(FlutterNetworkPlugin.class);
        engine.getDartExecutor().send("tt_flutter_network", new MethodCall("getPlatformVersion", null), reply);

        // Unlike the plugin unit test, which builds the string from Build.VERSION.RELEASE, this
        // expects a fixed release. It holds only when the emulated release is 15. The assertions
        // right after the sends rely on replies arriving on this thread before they run.
        assertEquals("Android 15", answers.get(0));
        assertEquals("not implemented", answers.get(1));
        assertEquals(3, answers.size());
        assertEquals("not implemented", answers.get(2));
    }
}
