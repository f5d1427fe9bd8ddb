/*
 * Stand-in for the Flutter engine (not rebuilt here): the object handed to flutter_boost's start
 * callback. It runs no Dart code; its messenger delivers a method call to the channel that a
 * plugin opened, and its plugin registry attaches plugins to it.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final PluginRegistry registry;

    public FlutterEngine(final Context context) {
        registry = new PluginRegistry() {
            @Override
            public void add(FlutterPlugin plugin) {
                if (plugins.containsKey(plugin.getClass())) {
                    return;
                }
                plugins.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(
                        context.getApplicationContext(), dartExecutor));
            }

            @Override
            public void remove(Class<? extends FlutterPlugin> pluginClass) {
                FlutterPlugin plugin = plugins.remove(pluginClass);
                if (plugin != null) {
                    plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(
                            context.getApplicationContext(), dartExecutor));
                }
            }
        };
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }
}
