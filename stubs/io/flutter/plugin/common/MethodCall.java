/*
 * Stand-in for the Flutter engine's method call (the Flutter engine is not rebuilt here): a
 * method name and its arguments.
 */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
