/*
 * Calls FlutterNetworkPlugin.onMethodCall directly, with no engine or channel, and collects the
 * replies in a list. "getPlatformVersion" must answer "Android " plus the release string, and
 * another method, here "fetch", must answer not implemented.
 */
package com.alnedex.flutter.network;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlutterNetworkPluginTest {

    @Test
    public void answersPlatformVersionAndRefusesOtherMethods() {
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answers.add(value);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        };
        FlutterNetworkPlugin plugin = new FlutterNetworkPlugin();
        plugin.onMethodCall(new MethodCall("getPlatformVersion", null), result);
        plugin.onMethodCall(new MethodCall("fetch", null), result);
        // The expected value is built from Build.VERSION.RELEASE, so it follows whatever release
        // the test environment reports.
        assertEquals("Android " + Build.VERSION.RELEASE, answers.get(0));
        assertEquals("not implemented", answers.get(1));
    }
}
