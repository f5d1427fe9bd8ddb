/*
 * Checks that UserPrefs and PersonPrefs, backed by MMKV, keep values apart by their storage id,
 * fall back to defaults for missing keys, and treat a null string set as a removal.
 */
package com.melvenix.android.data.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

    @Before
    public void setUp() {
        // MMKV has to be initialised with a context before any prefs object is built; it runs
        // before each test.
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesStayWithTheirUser() {
        UserPrefs alice = new UserPrefs("yzj_user_alice");
        UserPrefs bob = new UserPrefs("yzj_user_bob");
        alice.putString("draft", "hello");
        alice.putInt("count", 3);
        // A second instance opened with the same id sees the value, so it was written to the store
        // and not only kept in the first object.
        assertEquals("hello", new UserPrefs("yzj_user_alice").getString("draft"));
        assertEquals(3, alice.getInt("count", 0));
        // The other id has no such keys: the string read gives null and the int read gives back
        // the default passed in, 7.
        assertNull(bob.getString("draft"));
        assertEquals(7, bob.getInt("count", 7));
    }

    @Test
    public void nullSetRemovesTheKey() {
        PersonPrefs prefs = new PersonPrefs("yzj_person_p1");
        prefs.putStringSet("tags", Collections.singleton("a"));
        assertTrue(prefs.containsKey("tags"));
        prefs.putStringSet("tags", null);
        assertFalse(prefs.containsKey("tags"));
        // After the null put, getStringSet2 gives null, while getStringSet gives the default it
        // was passed.
        assertNull(prefs.getStringSet2("tags"));
        assertEquals(Collections.singleton("d"), prefs.getStringSet("tags", Collections.singleton("d")));
    }
}
