/*
 * Returns the first service provider that the given class loader finds for the type. It returns
 * null when none is found or loading throws, and logs a warning on both of these paths.
 */
package com.galvonex.module;

import android.util.Log;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public class ServiceLoaderMaster {
    public static <C> C loadClass(Class<C> c, ClassLoader clazzLoader) {
        C c1 = null;
        try {
            ServiceLoader<C> serviceLoader = ServiceLoader.load(c, clazzLoader);
            Iterator<C> iterator = serviceLoader.iterator();
            // Only the first provider is taken; any further ones are ignored.
            if (iterator.hasNext()) {
                c1 = iterator.next();
            }
        } catch (Exception | ServiceConfigurationError e) {
            Log.w("ServerLoaderMaster", "ServerLoaderMaster loadClass catch error:" + e.getLocalizedMessage());
        }
        if (c1 == null) {
            Log.w("ServerLoaderMaster", "there is no class in dex: " + c.getCanonicalName());
        }
        return c1;
    }
}
