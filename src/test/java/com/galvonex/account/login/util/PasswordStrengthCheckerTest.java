/*
 * Pins the grades PasswordStrengthChecker.getStrength gives sample passwords of one kind of
 * character and of mixed kinds, under Robolectric.
 */
package com.galvonex.account.login.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The strength meter of the new-password field (reset and change password): 0 weak, 1 medium,
 * 2 strong.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordStrengthCheckerTest {

    @Test
    public void gradesByLengthForOneKindOfCharacter() {
        // Even with four kinds of character, four characters grade weak.
        assertEquals(0, PasswordStrengthChecker.getStrength("Ab1!"));
        assertEquals(0, PasswordStrengthChecker.getStrength("12345678"));
        assertEquals(1, PasswordStrengthChecker.getStrength("abcdefghij"));
        // Thirteen letters of one kind reach strong, while ten reach medium and eight digits stay
        // weak.
        assertEquals(2, PasswordStrengthChecker.getStrength("ABCDEFGHIJKLM"));
    }

    @Test
    public void gradesMixedPasswords() {
        assertEquals(2, PasswordStrengthChecker.getStrength("abc123!?"));
        // Eight characters of two kinds grade medium; ten of the same two kinds grade strong, as
        // do eight of three kinds.
        assertEquals(1, PasswordStrengthChecker.getStrength("abcd1234"));
        assertEquals(2, PasswordStrengthChecker.getStrength("abcde12345"));
    }
}
