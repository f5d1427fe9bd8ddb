package com.melvenix.android.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String checks and formatting shared across the app.
 */
public final class StringUtils2 {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    private StringUtils2() {
    }

    /** True for null or zero length. Whitespace-only text is not empty. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isEmptyString(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** True for null, zero length or whitespace only. */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean isNullOrBlank(CharSequence str) {
        return isBlank(str);
    }

    public static boolean isStickBlank(CharSequence str) {
        return isBlank(str);
    }

    public static boolean isColorEmpty(CharSequence str) {
        return isBlank(str);
    }

    /** A JSON text with no content: blank, "{}", "[]" or "null". */
    public static boolean isBlankJson(String json) {
        if (isBlank(json)) {
            return true;
        }
        String t = json.trim();
        return "{}".equals(t) || "[]".equals(t) || "null".equals(t);
    }

    public static boolean hasText(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean hasContent(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isValid(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean isValidText(CharSequence str) {
        return !isBlank(str);
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    public static String nullToEmpty(String str) {
        return emptyIfNull(str);
    }

    /** The integer in the text, or 0 where it holds none. */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number in the text, or 0 where it holds none. */
    public static double parseDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** True unless the number is a mainland mobile number (11 digits starting with 1). */
    public static boolean isInvalidPhone(String phone) {
        return phone == null || !PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isInvalidPhoneNumber(String phone) {
        return isInvalidPhone(phone);
    }

    public static boolean fileExists(String path) {
        return !isBlank(path) && new File(path).exists();
    }

    /** A character that is neither a letter nor a digit. */
    public static boolean isSpecialChar(char c) {
        return !Character.isLetterOrDigit(c);
    }

    private static boolean isCjk(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /** True when every character is a CJK character. */
    public static boolean isCjkText(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!isCjk(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isChineseName(String name) {
        return isCjkText(name);
    }

    /** True when every character is a single byte (ASCII). */
    public static boolean isSingleByteText(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }

    /** Letters of the Latin alphabet, spaces and the punctuation of names only. */
    public static boolean isEnglishText(String str) {
        return str != null && str.matches("[A-Za-z .,'\\-]*");
    }

    /** Length counting each character above ASCII as two bytes. */
    public static int getByteLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return len;
    }

    /** A byte count as B, KB, MB or GB. */
    public static String formatBytes(long bytes) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatFileSize(long bytes) {
        return formatBytes(bytes);
    }

    /** The size in the text (a byte count) formatted; text that is no number gives "". */
    public static String formatFileSize(String bytes) {
        try {
            return formatBytes(Long.parseLong(bytes.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatSize(long bytes) {
        return formatBytes(bytes);
    }

    public static String formatSize(String bytes) {
        return formatFileSize(bytes);
    }

    /** The size that a file message's text carries after its name, as "name(12.5KB)"; else "". */
    public static String extractFileSize(String text) {
        if (text == null) {
            return "";
        }
        int end = text.lastIndexOf(')');
        int start = text.lastIndexOf('(', end);
        if (start < 0 || end != text.length() - 1) {
            return "";
        }
        return text.substring(start + 1, end);
    }
}
