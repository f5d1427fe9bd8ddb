/*
 * Stand-in for the Flutter engine's plugin registry (the Flutter engine is not rebuilt here):
 * adding a plugin attaches it to the engine, removing it detaches it.
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);

    void remove(Class<? extends FlutterPlugin> pluginClass);
}
