/*
 * Drives ExternalRouteHandler through CloudRouter. A module registered with ModuleManager carries,
 * in its extras, a map from route URI to activity class name. Navigating to that URI with a query
 * must start the named class as a new task, with the query string under "routeParam". A path with
 * no entry in any module's extras must start nothing. The manager is initialised before the module
 * is registered, and the handler is added last.
 */
package com.galvonex.router.handlers.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galvonex.framework.router.CloudRouter;
import com.galvonex.module.sdk.ModuleBase;
import com.galvonex.module.sdk.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A module's extra routes open the activity it names, as the application registers them. */
@RunWith(RobolectricTestRunner.class)
public class ExternalRouteHandlerTest {

    @Test
    public void moduleRouteStartsTheNamedActivityWithTheQueryAsRouteParam() {
        Application app = RuntimeEnvironment.getApplication();
        // ModuleManager is a singleton, so its init and the module registered below last for the
        // rest of the process.
        ModuleManager.getInstance().init(app);
        // An anonymous subclass with an empty init is enough, since only the extras map is used.
        ModuleBase module = new ModuleBase("kws-email", Fragment.class, null) {
            @Override
            public void init(Application application) {
            }
        };
        // The key is the route without its query, yet the navigation below adds "?id=7" and still
        // succeeds, so the lookup uses the part before the query.
        module.getExtras().put("cloudhub://mail/inbox", "com.example.MailActivity");
        ModuleManager.getInstance().registerModule(module);
        // Handlers are added statically to CloudRouter, so this one stays for any later test in
        // the same process.
        CloudRouter.addRouteHandler(new ExternalRouteHandler());

        assertTrue(CloudRouter.navigate(app, "cloudhub://mail/inbox?id=7").start());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.MailActivity", started.getComponent().getClassName());
        assertEquals("id=7", started.getStringExtra("routeParam"));
        // Starting an activity from an Application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A path no module registered is not this handler's.
        CloudRouter.navigate(app, "cloudhub://mail/outbox").start();
        // getNextStartedActivity removes what it returns, so the MailActivity start was already
        // taken off the queue and null here means nothing new started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
