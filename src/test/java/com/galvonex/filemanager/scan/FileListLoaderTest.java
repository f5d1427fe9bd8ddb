package com.galvonex.filemanager.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.contract.FileContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListLoaderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private List<FileItem> loaded;

    @Test
    public void folderListsFoldersFirstWithoutHiddenFiles() throws Exception {
        dir.newFile("a.pdf").setLastModified(1000L);
        dir.newFile("b.txt").setLastModified(2000L);
        dir.newFile(".hidden");
        File sub = dir.newFolder("sub");
        new File(sub, "c.doc").createNewFile();

        new FileListLoader(new FileContract.BrowsePresenterContract() {
            @Override
            public void onFilesLoaded(String path, List<FileItem> items) {
                loaded = items;
            }
        }).load(dir.getRoot().getPath(), false, false);
        for (long end = System.currentTimeMillis() + 60_000; loaded == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(loaded);
        assertEquals(3, loaded.size());
        assertEquals("sub", loaded.get(0).getFileItem().getFileName());
        assertEquals(100, loaded.get(0).getItemType());
        assertEquals(1, loaded.get(0).getFileItem().getChildCount());
        // files follow, newest first
        assertEquals("b.txt", loaded.get(1).getFileItem().getFileName());
        assertEquals(".txt", loaded.get(1).getFileItem().getSuffix());
        assertEquals("a.pdf", loaded.get(2).getFileItem().getFileName());
    }
}
