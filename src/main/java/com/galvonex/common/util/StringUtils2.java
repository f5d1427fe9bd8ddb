package com.galvonex.common.util;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtils2 {

    /** Chinese text counts two bytes a character, as in GBK. */
    private static final Charset GBK = Charset.forName("GBK");

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private StringUtils2() {
    }

    /**
     * True for null or zero length. Whitespace-only text is not empty.
     */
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

    public static boolean hasContent(CharSequence str) {
        return !isEmpty(str);
    }

    /** True for an account name that is not remembered: an empty one. */
    public static boolean isExcludedAccount(String name) {
        return isEmpty(name);
    }

    /** True for an app id that app actions accept: a non-empty one. */
    public static boolean isAppIdAllowed(String appId) {
        return !isEmpty(appId);
    }

    /** True for an app id that app actions ignore: an empty one. */
    public static boolean isExcludedAppId(String appId) {
        return isEmpty(appId);
    }

    /** True for a department's parent id that marks the top of the tree: an empty one. */
    public static boolean isRootId(String parentId) {
        return isEmpty(parentId);
    }

    /** True for null, empty or whitespace-only text. */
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

    public static boolean isNullOrBlank(CharSequence str) {
        return isBlank(str);
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean hasText(CharSequence str) {
        return !isBlank(str);
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    public static String nullToEmpty(String str) {
        return emptyIfNull(str);
    }

    /** The number in the text, or 0 when it is not one. */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double parseDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHttpUrl(String str) {
        if (str == null) {
            return false;
        }
        String lower = str.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A size in bytes as B, KB, MB or GB with one decimal above bytes, e.g. "1.5MB". */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** A size in bytes given as text; text that is not a number gives "0B". */
    public static String formatFileSize(String bytes) {
        try {
            return formatBytes(Long.parseLong(bytes.trim()));
        } catch (RuntimeException e) {
            return formatBytes(0);
        }
    }

    public static String formatSize(String bytes) {
        return formatFileSize(bytes);
    }

    /** The text's length with each Chinese character counted as two. */
    public static int getByteLength(String str) {
        return str == null ? 0 : str.getBytes(GBK).length;
    }

    /** Whether the character is neither a letter nor a digit. */
    public static boolean isSpecialChar(char c) {
        return !Character.isLetterOrDigit(c);
    }

    /** Whether the text holds a CJK ideograph. */
    public static boolean isCjkText(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.UnicodeScript.of(str.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /** Whether every character of the text takes one byte (ASCII). */
    public static boolean isSingleByteText(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= 0x80) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEnglishText(String str) {
        return !isEmpty(str) && str.matches("[A-Za-z\\s]+");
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

    public static boolean isValid(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean isValidText(CharSequence str) {
        return !isBlank(str);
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

    public static boolean isChineseName(String name) {
        return isCjkText(name);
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
