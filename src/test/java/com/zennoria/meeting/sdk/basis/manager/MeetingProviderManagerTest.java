/*
 * Registers a module made in code for provider type 7. It checks that the manager supports that
 * type but not type 2, lists it as its support info and builds its view. It also checks that
 * creating a provider for a type no module claims throws IllegalArgumentException.
 */
package com.zennoria.meeting.sdk.basis.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.InitParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingProviderManagerTest {

    @Test
    public void registeredModuleIsSupportedAndBuildsItsView() {
        MeetingProviderManager manager = new MeetingProviderManager();
        manager.register(new IMeetingSdkModule() {
            @Override
            public int providerType() {
                return 7;
            }

            @Override
            public BeautyManager createMeetingEngine(InitParams initParams) {
                // A null engine is fine here because no test creates a provider for type 7.
                return null;
            }

            @Override
            public SurfaceView createView(Context context) {
                return new SurfaceView(context);
            }
        });
        assertTrue(manager.isProviderSupported(7));
        assertFalse(manager.isProviderSupported(2));
        // With one module registered, the support info is just that module's type, "7".
        assertEquals("7", manager.getSupportInfo());
        assertTrue(manager.createView(7, RuntimeEnvironment.getApplication()) instanceof SurfaceView);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownProviderIsRefused() {
        // A fresh manager has no module for type 3, so this call must throw before any provider
        // exists.
        new MeetingProviderManager().createProvider(3, new InitParams(RuntimeEnvironment.getApplication(), "", ""));
    }
}
