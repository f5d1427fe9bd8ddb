/*
 * Stand-in for the Flutter engine's messenger (the Flutter engine is not rebuilt here): the
 * channel to the Dart side. Messages travel as method calls, not as encoded bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
