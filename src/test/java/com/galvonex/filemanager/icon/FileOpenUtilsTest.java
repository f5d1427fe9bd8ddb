package com.galvonex.filemanager.icon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileOpenUtilsTest {

    @Test
    public void sizesOfATerabyteAndMoreStayInGigabytes() {
        double terabyte = 1024.0 * 1024 * 1024 * 1024;
        assertEquals("1024.0GB", FileOpenUtils.formatSize(terabyte));
        assertEquals("1024.0G", FileOpenUtils.formatSizeShort(terabyte));
        assertEquals("1.5KB", FileOpenUtils.formatSize(1536));
    }
}
