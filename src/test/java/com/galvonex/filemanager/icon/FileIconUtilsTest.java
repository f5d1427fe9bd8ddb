/*
 * Checks the icon ids FileIconUtils picks for a file name and a set of flags.
 */
package com.galvonex.filemanager.icon;

import static org.junit.Assert.assertEquals;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileIconUtilsTest {

    @Test
    public void iconFollowsTypeAndState() {
        // The extension is matched regardless of case: "PDF" gives the pdf icon.
        assertEquals(R.drawable.v10_file_icon_pdf, FileIconUtils.getIconRes("Report.PDF", false));
        assertEquals(R.drawable.v10_file_icon_doc_lock, FileIconUtils.getIconResId("a.docx", true, true, true, false));
        assertEquals(R.drawable.v10_file_icon_zip_yun, FileIconUtils.getIconResId("a.zip", false, false, true, false));
        assertEquals(R.drawable.folder_icon_common_file, FileIconUtils.getIconResId("a.pdf", false, true, true, true));
        // An empty name has no extension and falls back to the unknown-file icon.
        assertEquals(R.drawable.v10_file_icon_unknow, FileIconUtils.getIconRes("", false));
    }
}
