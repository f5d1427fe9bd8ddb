/*
 * Checks that isCurrentUser returns true only for the id held in the shared Me record, and false
 * for another id, an empty string and null. The setup hands the application to AppContext, MMKV
 * and ResourceUtils before Me is read.
 */
package com.melvenix.android.url;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.AppContext;
import com.melvenix.android.util.ResourceUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountUrlTest {

    @Test
    public void onlyTheSignedInUsersIdIsTheCurrentUser() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        Me.get().id = "u1";

        assertTrue(AccountUrlKt.isCurrentUser("u1"));
        assertFalse(AccountUrlKt.isCurrentUser("u2"));
        assertFalse(AccountUrlKt.isCurrentUser(""));
        assertFalse(AccountUrlKt.isCurrentUser(null));
    }
}
