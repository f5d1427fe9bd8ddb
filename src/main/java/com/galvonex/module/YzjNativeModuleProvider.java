/*
 * Provides the native modules: its factory maps a menu module name to the fragment class and
 * arguments that show it, and wraps the pair in a ModuleBase whose route requests go through a
 * ModuleRouteExecutor. manifestOf offers no module list.
 */
package com.galvonex.module;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.fragment.FellowFragment;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.fragment.XTApplicationFragment;
import com.melvenix.android.ui.homemain.menu.data.MenuType;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.contact.contactTab.ui.XTColleagueFragmentFeatureV10;
import com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment;
import com.galvonex.module.sdk.ModuleBase;
import com.galvonex.module.sdk.factory.IModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;
import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.galvonex.ui.fragment.app.WorkbenchLocalFragment;

import java.util.List;

public final class YzjNativeModuleProvider implements IModuleProvider {

    /**
     * Each call returns a new factory; the checks run in order and the first matching MenuType key
     * wins.
     */
    public ModuleFactory of() {
        return new ModuleFactory() {
            @Override
            public ModuleBase createModule(String moduleName) {
                Class<? extends Fragment> fragmentClass = null;
                Bundle bundle = null;
                // moduleName is dereferenced directly, so it must not be null.
                if (moduleName.equals(MenuType.MESSAGE.getStaticKey())) {
                    fragmentClass = NewMsgFragment.class;
                } else if (moduleName.equals(MenuType.WORKBENCH.getStaticKey())) {
                    fragmentClass = ResourceUtils.getAppContext().getPackageName().equals("") ? WorkbenchLocalFragment.class : WorkBenchFragment.class;
                } else if (moduleName.equals(MenuType.FEED.getStaticKey())) {
                    fragmentClass = FellowFragment.class;
                } else if (moduleName.equals(MenuType.CONTACTS.getStaticKey())) {
                    // Contacts depend on the account: a personal space gets
                    // XTPersonalSpaceColleagueFragment with no arguments, otherwise
                    // XTColleagueFragmentFeatureV10 gets isHomeMain set to true.
                    if (AccountHelper.isPersonalSpace()) {
                        fragmentClass = XTPersonalSpaceColleagueFragment.class;
                    } else {
                        fragmentClass = XTColleagueFragmentFeatureV10.class;
                        bundle = new Bundle();
                        bundle.putBoolean("isHomeMain", true);
                    }
                } else if (moduleName.equals(MenuType.APPLICATION.getStaticKey())) {
                    // Application is the other case that passes isHomeMain true.
                    fragmentClass = XTApplicationFragment.class;
                    bundle = new Bundle();
                    bundle.putBoolean("isHomeMain", true);
                } else if (moduleName.equals(MenuType.ME.getStaticKey())) {
                    fragmentClass = MeFragment.class;
                } else {
                    // Any unknown name falls back to the message fragment, so a fragment class is
                    // always chosen.
                    fragmentClass = NewMsgFragment.class;
                }

                return generateMyModule(moduleName, fragmentClass, bundle);
            }
        };
    }

    /**
     * The module's init does nothing, and each module gets its own new ModuleRouteExecutor.
     */
    private ModuleBase generateMyModule(String moduleName, Class<? extends Fragment> cls, Bundle arguments) {
        ModuleBase module = new ModuleBase(moduleName, cls, arguments) {
            @Override
            public void init(Application application) {

            }
        };
        module.setRouteExecutor(new ModuleRouteExecutor());
        return module;
    }


    /**
     * Returns null rather than a list, so callers must cope with a null manifest.
     */
    @Override
    public List<ModuleBase> manifestOf() {
        return null;
    }
}
