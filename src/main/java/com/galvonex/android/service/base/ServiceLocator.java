package com.galvonex.android.service.base;

import android.content.Context;

import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds services by name. init loads every IYzjProvider listed in
 * META-INF/services/com.galvonex.android.service.base.IYzjProvider and keeps the service each one
 * makes; getService answers null for a name no provider gave.
 */
public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        for (IYzjProvider<?> provider : ServiceLoader.load(IYzjProvider.class, ServiceLocator.class.getClassLoader())) {
            provider.applyOptions(context);
            Object service = provider.newService(context);
            if (service != null) {
                services.put(provider.getServiceName(), service);
            }
        }
    }

    public Object getService(String name) {
        return name == null ? null : services.get(name);
    }
}
