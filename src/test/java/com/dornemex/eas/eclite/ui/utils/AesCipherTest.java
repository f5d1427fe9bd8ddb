/*
 * Round-trips two plaintexts through AesCipher with one key and checks that the encrypted text
 * differs from the input and decrypts back to it.
 */
package com.dornemex.eas.eclite.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void uploadedContactsDecryptToWhatWasSentWhateverTheirLength() {
        // The key runs to 31 characters, so the round trip is checked with a key that is not 16
        // characters long.
        String key = "0123456789abcdef-longer-than-16";
        // 32 bytes, a whole number of blocks, and 5 bytes, padded within one block.
        for (String plain : new String[]{"[{\"name\":\"Ann\",\"phone\":\"12345\"}]", "Hello"}) {
            String sent = AesCipher.encrypt(plain, key);
            assertNotEquals(plain, sent);
            assertEquals(plain, AesCipher.decrypt(sent, key));
        }
    }
}
