/*
 * Registers an anonymous ModuleBase with the ModuleManager instance and follows it through init,
 * lookup, routing and fragment creation. Registration is expected to call the module's init with
 * the application given to the manager's init. Routing is expected to reach a route executor only
 * once one has been set.
 */
package com.galvonex.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvonex.module.sdk.c.RouteCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Test
    public void registeredModuleIsInitialisedAndRoutesThroughItsExecutor() {
        List<Object> seen = new ArrayList<>();
        ModuleManager manager = ModuleManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        Bundle args = new Bundle();
        // The same args bundle is given to the module and later compared by identity with the
        // created fragment's arguments.
        ModuleBase module = new ModuleBase("mail", Fragment.class, args) {
            @Override
            public void init(Application application) {
                seen.add(application);
            }
        };
        manager.registerModule(module);
        assertSame(module, manager.getModule("mail"));
        assertSame(RuntimeEnvironment.getApplication(), seen.get(0));

        // Without an executor the route is dropped; with one, it gets the destination and bundle.
        module.route(RuntimeEnvironment.getApplication(), "cloudhub://mail", args);
        assertEquals(1, seen.size());
        module.setRouteExecutor((context, action, params, callback) -> seen.add(action + params.size()));
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        module.route(RuntimeEnvironment.getApplication(), "cloudhub://mail", bundle, (RouteCallback) null);
        // The executor records the action followed by the bundle's size, and the bundle holds one
        // key, so the expected entry ends in 1.
        assertEquals("cloudhub://mail1", seen.get(1));

        // Each created fragment gets the module's arguments.
        assertSame(args, module.createFragment().getArguments());
        assertTrue(manager.getModules().containsKey("mail"));
    }
}
