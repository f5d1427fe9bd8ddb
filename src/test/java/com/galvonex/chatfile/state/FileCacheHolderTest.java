/*
 * Checks the folder stack kept by FileCacheHolder. It starts at root, and pushing "a" then "b"
 * makes "b" current. Pushing "a" again cuts the stack back to "a" and returns two entries. One pop
 * then returns the default first folder and leaves the holder at root.
 */
package com.galvonex.chatfile.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.chatfile.data.FolderNav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Group files: opening folders pushes them, a crumb tap cuts back to that folder, back pops.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCacheHolderTest {

    /**
     * Builds a folder whose id and name are both the given string.
     */
    private static FolderNav nav(String id) {
        FolderNav nav = new FolderNav();
        nav.folderId = id;
        nav.folderName = id;
        return nav;
    }

    @Test
    public void folderNavigationPushesCutsBackAndPops() {
        FileCacheHolder holder = new FileCacheHolder();
        assertTrue(holder.isRoot());

        holder.navigateTo(nav("a"));
        holder.navigateTo(nav("b"));
        assertFalse(holder.isRoot());
        assertEquals("b", holder.currentFolder().folderId);

        // Tapping "a" in the crumb drops "b".
        assertEquals(2, holder.navigateTo(nav("a")).size());
        // The two remaining entries are consistent with the default first folder followed by "a",
        // which the pop below bears out.
        assertEquals("a", holder.currentFolder().folderId);

        assertEquals(FolderNav.getFirstDefault().folderId, holder.popFolder().folderId);
        assertTrue(holder.isRoot());
    }
}
