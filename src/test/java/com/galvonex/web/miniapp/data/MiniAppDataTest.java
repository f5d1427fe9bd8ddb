/*
 * Checks that MiniAppData, set up for id a1 with a web URL, picks the most recently modified
 * package in its cache directory as the source file and deletes the older one. It also checks that
 * it reports a source change only for a name other than the chosen file's.
 */
package com.galvonex.web.miniapp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.common.AppContext;
import com.melvenix.android.util.ResourceUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An unpublished mini app runs its newest downloaded package; older packages are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppDataTest {

    @Test
    public void newestPackageIsKeptAndOlderOnesDeleted() throws Exception {
        // Hands the Robolectric application to AppContext, MMKV and ResourceUtils before
        // MiniAppData is created.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        MiniAppData data = new MiniAppData();
        data.init("a1", null, "https://host/app/index.html");
        File dir = data.getCacheDir();
        dir.mkdirs();
        File old = new File(dir, "a1_1");
        File newer = new File(dir, "a1_2");
        old.createNewFile();
        newer.createNewFile();
        // Distinct modification times, 1,000,000 versus 2,000,000 ms, make a1_2 the newest file.
        old.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        data.prepareSourceFile();

        assertEquals(newer, data.getSourceFile());
        assertFalse(old.exists());
        // The comparison is against the chosen file's name: a1_2 matches it, a1_3 does not.
        assertFalse(data.isSourceChanged("a1_2"));
        assertTrue(data.isSourceChanged("a1_3"));
    }
}
