/*
 * Exercises CloudRouter's two outcomes. A URL no handler matches makes navigate return false and
 * calls the callback with false and an error text. A matching URL goes to the most recently added
 * matching handler, which gets the combined flags and a callback key that notifySuccess uses
 * later.
 */
package com.galvonex.framework.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudRouterTest {

    @Test
    public void routeWithoutHandlerTellsCallbackOfFailure() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> results = new ArrayList<>();
        boolean routed = CloudRouter.navigate(context, "cloudhub://missing/page")
                .startForResult((ok, data) -> { results.add(ok); results.add(data); });
        assertFalse(routed);
        assertEquals(false, results.get(0));
        assertEquals("No route item for path:cloudhub://missing/page", results.get(1));
    }

    @Test
    public void newestMatchingHandlerRoutesAndItsCallbackFiresOnce() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> keys = new ArrayList<>();
        CloudRouter.addItem(handler("cloudhub://chat", "old", keys));
        // Both handlers match the same prefix; the assertion below expects the one added last to
        // win.
        CloudRouter.addItem(handler("cloudhub://chat", "new", keys));
        List<Object> results = new ArrayList<>();
        assertTrue(CloudRouter.navigate(context, "cloudhub://chat/1").addFlags(1).addFlags(4)
                .startForResult((ok, data) -> results.add(data)));
        // The flags 1 and 4 arrive combined as 5; keys holds "name:flags" first and then the
        // callback key.
        assertEquals("new:5", keys.get(0));
        CloudRouter.notifySuccess(keys.get(1), "done");
        // A second success for the same key must not reach the callback again, so results stays at
        // one entry.
        CloudRouter.notifySuccess(keys.get(1), "again");
        assertEquals(1, results.size());
        assertEquals("done", results.get(0));
    }

    private static RouteHandler handler(String prefix, String name, List<String> seen) {
        return new RouteHandler() {
            @Override
            public boolean matches(String url) {
                return url.startsWith(prefix);
            }

            @Override
            public void route(Context context, String url, int flags, Bundle bundle, String callbackKey) {
                seen.add(name + ":" + flags);
                seen.add(callbackKey);
            }
        };
    }
}
