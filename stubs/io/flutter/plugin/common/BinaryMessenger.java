/*
 * Stand-in for the Flutter engine's messenger (the Flutter engine is not rebuilt here): the
 * channel to the Dart side, which this build has none of.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
