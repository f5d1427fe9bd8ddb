/*
 * Keeps one process-wide registry of modules, keyed by name, and passes user and language changes
 * on to them. init stores the Application and reads the app's manifest meta-data for provider
 * classes, which are built by reflection; the modules those providers list are then registered.
 * Each registration replaces any module with the same name and calls the module's init with the
 * stored Application, so init should run before any other registration. The two notify methods
 * walk the registry and call each module's observer stored under a fixed key.
 */
package com.galvonex.module.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.galvonex.module.sdk.b.StateObserver;
import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.module.sdk.factory.IModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;

import java.util.ArrayList;
import java.util.List;

public final class ModuleManager {
    private static String TAG = "e";
    /**
     * Being volatile lets the unlocked null check in getInstance safely see an instance that
     * another thread has finished building.
     */
    private static volatile ModuleManager instance;
    private Application mApplication;
    //已注册的模块，按模块名称保存
    private ArrayMap<String, ModuleBase> modules = new ArrayMap<>();


    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void init(Application context) {
        mApplication = context;
        loadManifestModules();
    }

    /**
     * The key comes from the module's own name. A duplicate name logs a warning and overwrites the
     * entry, so the notify loops no longer reach the old module.
     */
    public void registerModule(ModuleBase moduleBase) {
        if (modules.containsKey(moduleBase.getModuleName())) {
            Log.w(TAG, "this module has been register,it will be covered ! ");
        }
        modules.put(moduleBase.getModuleName(), moduleBase);
        moduleBase.init(mApplication);
    }

    /**
     * The map key is the name passed in, not the created module's getModuleName(), so the two may
     * differ.
     */
    public void registerModule(String name, ModuleFactory factory) {
        if (modules.containsKey(name)) {
            Log.w(TAG, "this module has been register,it will be covered ! ");
        }
        ModuleBase moduleBase = factory.createModule(name);
        modules.put(name, moduleBase);
        moduleBase.init(mApplication);
    }

    /**
     * 从Application的AndroidMainfest.xml文件中解析ModuleProvider
     */
    private void loadManifestModules() {
        try {
            // Without GET_META_DATA, metaData would come back null and no providers would load.
            ApplicationInfo info = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                List<ModuleBase> moduleBases = new ArrayList<>();
                for (String key : info.metaData.keySet()) {
                    // Each entry's key is a provider class name, and its value must equal this
                    // marker string exactly.
                    if ("YzjModuleProvider".equals(info.metaData.get(key))) {
                        try {
                            IModuleProvider moduleProvider = instantiateProvider(key.trim());
                            if (moduleProvider != null && moduleProvider.manifestOf() != null) {
                                moduleBases.addAll(moduleProvider.manifestOf());
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "registerFromManifest " + e.getMessage());
                        }
                    }
                }

                // Registration starts only after every provider is read. With duplicate names, the
                // module registered last replaces the earlier ones.
                for (ModuleBase moduleBase : moduleBases) {
                    registerModule(moduleBase);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "registerFromManifest " + e.getMessage());
        }
    }

    private IModuleProvider instantiateProvider(String provider) {
        //使用反射机制创建ModuleProvider实例
        Object mProvider = null;
        Class<?> providerClass;
        //查找具体的ModuleProvider类
        try {
            providerClass = Class.forName(provider);
            // Storing the class here lets the instantiation error below name the class.
            mProvider = providerClass;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(
                    "Unable to find IModuleProvider implementation", e);
        }

        try {
            // newInstance needs an accessible no-argument constructor.
            mProvider = providerClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate IModuleProvider implementation for " + mProvider, e);
        }

        //保证moduleProvider是ModuleProvider的实现类
        if (!(mProvider instanceof IModuleProvider)) {
            throw new RuntimeException("Expected instanceof IModuleProvider, but found: " + mProvider);
        }

        return (IModuleProvider) mProvider;
    }

    /**
     * The live map is returned, so callers' changes alter the registry itself.
     */
    public ArrayMap<String, ModuleBase> getModules() {
        return modules;
    }

    public ModuleBase getModule(String key) {
        return modules.get(key);
    }

    public void notifyUserStateChange(UserWrapper user) {
        if (modules.isEmpty()) {
            Log.w(TAG, "notifyUserStateChange but the mModules is empty!");
            return;
        }
        for (int i = 0; i < modules.size(); i++) {
            String moduleName = modules.keyAt(i);
            // Modules stored under a null value are skipped.
            final ModuleBase moduleBase = modules.get(moduleName);
            if (moduleBase == null) {
                continue;
            }
            Log.d(TAG, "notifyUserStateChange target moduleName is" + moduleName);
            // Only observers stored under this key are told of user changes. A module without one
            // gets a warning and nothing else.
            final StateObserver<UserWrapper> observer = moduleBase.getObserver("user_observer_key");
            if (observer != null) {
                Log.d(TAG, "notifyUserStateChange, observer module is" + moduleName);
                observer.onNotify(moduleName, user);
            } else {
                Log.w(TAG, "notifyUserStateChange,but module " + moduleName + " have no observer!");
            }
        }
    }

    public void notifyLanguageChange(String language) {
        if (modules.isEmpty()) {
            Log.w(TAG, "notifyLanguageChange but the mModules is empty!");
            return;
        }
        for (int i = 0; i < modules.size(); i++) {
            String moduleName = modules.keyAt(i);
            final ModuleBase moduleBase = modules.get(moduleName);
            if (moduleBase == null) {
                continue;
            }
            // Unlike the user notification, a module with no language observer is skipped without
            // a log.
            final StateObserver<String> observer = moduleBase.getObserver("language_observer_key");
            if (observer != null) {
                observer.onNotify(moduleName, language);
            }

        }
    }
}
