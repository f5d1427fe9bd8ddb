/*
 * Process-wide registry of provider modules by type: modules are registered first, then an engine
 * or a video view is created by type, and a type with no module throws. Every access to the map
 * goes through a method locked on the single instance.
 */
package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.InitParams;

import java.util.LinkedHashMap;
import java.util.Map;

/** The registered provider modules, by provider type. */
public class MeetingProviderManager {
    private static final MeetingProviderManager INSTANCE = new MeetingProviderManager();

    /**
     * Insertion order is the order getSupportInfo prints; registering a type again replaces its
     * module but keeps the type's first place.
     */
    private final Map<Integer, IMeetingSdkModule> modules = new LinkedHashMap<>();

    public static MeetingProviderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IMeetingSdkModule module) {
        modules.put(module.providerType(), module);
    }

    public synchronized boolean isProviderSupported(int providerType) {
        return modules.containsKey(providerType);
    }

    /** Provider types joined with commas, in registration order. */
    public synchronized String getSupportInfo() {
        StringBuilder sb = new StringBuilder();
        for (Integer type : modules.keySet()) {
            // A comma goes only before the second and later types, so types 1 and 3 give "1,3" and
            // an empty registry gives an empty string.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(type);
        }
        return sb.toString();
    }

    public BeautyManager createProvider(int providerType, InitParams initParams) {
        return module(providerType).createMeetingEngine(initParams);
    }

    public SurfaceView createView(int providerType, Context context) {
        return module(providerType).createView(context);
    }

    private synchronized IMeetingSdkModule module(int providerType) {
        IMeetingSdkModule module = modules.get(providerType);
        if (module == null) {
            // Throws rather than returning null, so a caller holding a type from outside checks
            // isProviderSupported first.
            throw new IllegalArgumentException("unsupported provider " + providerType);
        }
        return module;
    }
}
