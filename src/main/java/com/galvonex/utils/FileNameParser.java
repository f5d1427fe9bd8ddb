/*
 * Extracts a file name from a Content-Disposition header value, and splits an extension off a
 * name. The header is split on semicolons and the parts are scanned in order. The first part
 * containing "filename" that yields a value wins, and the filename* form is tried before the plain
 * filename form. The filename* form is decoded through UriUtils.decode with its own charset, and
 * the plain form through UriUtils.decode and then MimeDecoder. A suffix after the last comma is
 * cut off before returning, and any failure returns null.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.galvonex.common.util.UriUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameParser {
    /**
     * Group 1 captures an optional opening quote, and the backreference \1 requires the same quote
     * at the end. Group 2 is the value without its quotes, and the $ anchor makes the value run to
     * the end of the part.
     */
    private static final Pattern FILENAME_PATTERN =
            Pattern.compile("\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);
    /**
     * This has the same shape as the plain pattern. The literal * is what keeps the plain pattern
     * from matching this form.
     */
    private static final Pattern FILENAME_STAR_PATTERN =
            Pattern.compile("\\s*filename\\*\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    public static String parseFileName(String header) {
        if (!TextUtils.isEmpty(header)) {
           return parseContentDisposition(header);
        }
        return null;
    }

    public static String getFileExtension(String filename) {
        String extension = null;

        if (!TextUtils.isEmpty(filename)) {
            int dotIndex = filename.lastIndexOf(".");
            // Requiring dotIndex > 0 rejects a dot at position 0, so ".gitignore" gives null.
            // "a.tar.gz" gives "gz", and "a." gives an empty string.
            if (dotIndex > 0) {
                extension = filename.substring(dotIndex + 1);
            }
        }

        return extension;
    }

    private static String matchFileName(String header, Pattern pattern) {
        try {
            Matcher match = pattern.matcher(header);
            if (match.find()) {
                return match.group(2);
            }
        } catch (IllegalStateException ignore) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    private static String parseContentDisposition(String contentDisposition) {
        if (!TextUtils.isEmpty(contentDisposition)) {
            // Example: "attachment; filename="a.txt"" splits into "attachment" and "
            // filename="a.txt"", and only the second part is examined further.
            String[] parts = contentDisposition.split(";");
            for (String part : parts) {
                if (part.contains("filename")) {
                    String fileNameStar = matchFileName(part, FILENAME_STAR_PATTERN);
                    if (fileNameStar != null) {
                        String temp = fileNameStar.trim();
                        if (!TextUtils.isEmpty(temp)) {
                            // Expects the form charset'language'value. Example: "UTF-8''a%20b.txt"
                            // splits into "UTF-8", "" and "a%20b.txt"; the empty language is kept
                            // because String.split drops only trailing empty strings.
                            String[] contents = temp.split("'");
                            if (contents.length >= 3) {
                                String charset = contents[0].trim();
                                String fileName = contents[2].trim();
                                if (!TextUtils.isEmpty(charset) && !TextUtils.isEmpty(fileName)) {
                                    String decodedValue = UriUtils.decode(fileName, charset);
                                    if (!TextUtils.isEmpty(decodedValue)) {
                                        // A comma after position 0 cuts off everything from the
                                        // last comma. Example: "report.pdf,x" gives "report.pdf",
                                        // while ",x" is kept whole.
                                        int last = decodedValue.lastIndexOf(',');
                                        return last > 0 ? decodedValue.substring(0, last) : decodedValue;
                                    }
                                }
                            }
                        }
                    }
                    // If the filename* value is missing or unusable, control falls through to the
                    // plain pattern on the same part.
                    String fileName = matchFileName(part, FILENAME_PATTERN);
                    if (fileName != null && !TextUtils.isEmpty(fileName)) {
                        String temp = fileName.trim();
                        if (!TextUtils.isEmpty(temp)) {
                            String decodedValue = UriUtils.decode(temp, "UTF-8");
                            if (!TextUtils.isEmpty(decodedValue)) {
                                // A null result from decodeEncodedText makes the check below skip
                                // this part.
                                decodedValue = decodeEncodedText(decodedValue);
                            }
                            if (decodedValue != null && !decodedValue.isEmpty()) {
                                int last = decodedValue.lastIndexOf(',');
                                return last > 0 ? decodedValue.substring(0, last) : decodedValue;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when MimeDecoder reports an unsupported encoding; the exception is printed, not
     * thrown.
     */
    private static String decodeEncodedText(String encodedText) {
        try {
            return MimeDecoder.decodeText(encodedText);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
