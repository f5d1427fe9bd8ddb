/*
 * Checks the sound each notification channel uses. The meeting ring channel builds an
 * android.resource URI from the package name and the raw meeting ring resource, while the common
 * channel has no sound.
 */
package com.melvenix.android.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyChannelTypeTest {

    @Test
    public void meetingRingChannelRingsWithTheAppsMeetingTone() {
        // The application hands its context to ResourceUtils at start, before any channel is made.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Uri ring = NotifyChannelType.MEETING_RING.getSoundUri();
        assertEquals("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.meeting_phone_ring, ring.toString());
        assertNull(NotifyChannelType.COMMON.getSoundUri());
    }
}
