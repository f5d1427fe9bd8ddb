/*
 * Checks that ServiceLocator's singleton, after init with the application, returns a provider of
 * the matching interface for each of three names and null for an unknown one.
 */
package com.galvonex.android.service.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.service.IApplicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Test
    public void initFindsTheRegisteredProvidersAndAnswersNullForOtherNames() {
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.init(RuntimeEnvironment.getApplication());
        assertTrue(locator.getService("TraceEvent") instanceof ITraceEventService);
        // under the names that their callers ask for
        assertTrue(locator.getService("runtime") instanceof IRuntimeService);
        assertTrue(locator.getService("Application") instanceof IApplicationService);
        // An unregistered name gives null rather than an exception.
        assertNull(locator.getService("no-such-service"));
    }
}
