/*
 * Checks how AppLanguage parses saved choices, and how each choice maps to a Locale once
 * updateValues has been given the system locale.
 */
package com.galvonex.language;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    @Test
    public void savedChoiceReadsBackAndUnknownOrMissingChoicesFallBack() {
        assertEquals(AppLanguage.ENGLISH, AppLanguage.parse(AppLanguage.toAppLocal(AppLanguage.ENGLISH)));
        // An empty saved value falls back to CHINESE, while an unknown name falls back to AUTO.
        assertEquals(AppLanguage.CHINESE, AppLanguage.parse(""));
        assertEquals(AppLanguage.AUTO, AppLanguage.parse("\"FRENCH\""));
    }

    @Test
    public void followingTheSystemTakesItsLanguageAndEveryChoiceItsCountry() {
        // updateValues changes static state, so the default locale is restored at the end for
        // later tests.
        AppLanguage.updateValues(Locale.US);
        assertEquals(new Locale("en", "US"), AppLanguage.AUTO.toLocale());
        assertEquals(new Locale("zh", "US"), AppLanguage.CHINESE.toLocale());
        AppLanguage.updateValues(Locale.getDefault());
    }
}
