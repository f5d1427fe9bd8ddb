/*
 * Stand-in for the Flutter engine (not rebuilt here): the object handed to flutter_boost's start
 * callback. It runs no Dart code.
 */
package io.flutter.embedding.engine;

public class FlutterEngine {
}
