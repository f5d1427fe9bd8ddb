/*
 * Tests the country code presenter under Robolectric. A view stub stores the list each callback
 * hands it in fields, and waitFor drives the main looper until load and filter deliver their
 * results. Letter lookups are checked before loading, and after loading the list must start with
 * "+86". Filtering by "+44" must fill the hot-codes callback with one entry.
 */
package com.galvonex.account.login.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.presenter.LoginContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The country-code picker of the phone login: the list is read from resources, then searched and
 * jumped to by its index letter.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodePresenterTest {

    /**
     * Set by showCountryCodes; stays null until the load delivers its list.
     */
    private List<CountryCodeBean> all;
    /**
     * Set by showHotCountryCodes, which is how the filter hands back its matches.
     */
    private List<CountryCodeBean> found;

    @Test
    public void loadsFiltersAndFindsLetters() throws InterruptedException {
        CountryCodePresenter presenter = new CountryCodePresenter();
        presenter.setView(new LoginContract.CountryCodeView() {
            @Override
            public void showCountryCodes(List<CountryCodeBean> list) {
                all = list;
            }

            @Override
            public void showHotCountryCodes(List<CountryCodeBean> list) {
                found = list;
            }

            @Override
            public void onResult(Object targetObj) {
            }
        });
        // Before any load the lookup returns 0 rather than failing.
        assertEquals(0, presenter.findPositionByLetter("Z"));

        presenter.loadCountryCodes(RuntimeEnvironment.getApplication());
        waitFor(() -> all != null);
        CountryCodeBean first = all.get(0);
        assertEquals("+86", first.code);
        assertEquals(0, presenter.findPositionByLetter("Z"));
        // A character that starts no section gives -1.
        assertEquals(-1, presenter.findPositionByLetter("?"));
        assertTrue(presenter.findPositionByLetter("M") > 0);

        presenter.filterCountryCodes("+44");
        waitFor(() -> found != null);
        // Exactly one entry matches "+44", and its first letter is "Y".
        assertEquals(1, found.size());
        assertNotNull(found.get(0).name);
        assertEquals("Y", found.get(0).firstLetter);
    }

    /**
     * Polls until done holds or 10 s of wall time pass; on timeout it returns quietly and the
     * assertions after it report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
