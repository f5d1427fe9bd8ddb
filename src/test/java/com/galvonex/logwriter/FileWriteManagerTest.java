/*
 * Checks that the log writer adds each line to the file named by the shared static log path
 * exactly as given, and that a write fails when that file's folder does not exist. Both tests use
 * the same singleton, so the static path has to be set before each write.
 */
package com.galvonex.logwriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.log.XlogPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileWriteManagerTest {

    @Test
    public void linesAreAppendedToTheLogFileAsGiven() throws Exception {
        File dir = Files.createTempDirectory("xlog").toFile();
        File log = new File(dir, "log.txt");
        XlogPaths.logFilePath = log.getAbsolutePath();

        FileWriteManager writer = FileWriteManager.getInstance();
        // "first\n" brings its own newline and "second" has none, and the file is expected to hold
        // "first\nsecond", so the writer adds no separator of its own.
        assertTrue(writer.writeLine("first\n"));
        assertTrue(writer.writeLine("second"));

        assertEquals("first\nsecond", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void writeFailsWhenTheLogFolderIsMissing() {
        // The nanoTime suffix gives a folder name that does not exist, and the write is expected
        // to return false.
        XlogPaths.logFilePath = new File(new File(System.getProperty("java.io.tmpdir"), "no-such-dir-" + System.nanoTime()), "log.txt").getAbsolutePath();
        assertFalse(FileWriteManager.getInstance().writeLine("lost"));
    }
}
