/*
 * Stand-in for Flutter's activity launch settings (the Flutter engine is not rebuilt here): the
 * background modes a Flutter page can be opened with.
 */
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
