/*
 * Feeds Content-Disposition header values to FileNameParser.parseFileName and checks the decoded
 * names. Both quoted and unquoted filename values are used, with B (Base64) and Q encoded words.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileNameParserTest {

    @Test
    public void mimeEncodedNamesInTheHeaderAreDecoded() {
        assertEquals("文件.pdf",
                FileNameParser.parseFileName("attachment; filename=\"=?UTF-8?B?5paH5Lu2LnBkZg==?=\""));
        // In Q encoding an underscore stands for a space, which gives "a b.pdf".
        assertEquals("a b.pdf", FileNameParser.parseFileName("attachment; filename==?UTF-8?Q?a_b.pdf?="));
        // An unknown charset gives no name rather than a garbled one.
        assertNull(FileNameParser.parseFileName("attachment; filename=\"=?X-NONE?B?YQ==?=\""));
    }
}
