/*
 * String helpers for phone display, list checks, SQL-style quoted lists, image extensions,
 * @mention extraction and keyword highlighting, either as HTML markup or as Spannable color spans.
 * The methods are independent static functions. highlight delegates to highlightMatches, isNumeric
 * delegates to isDigitsOnly, and isLongNumber builds on isDigitsOnly. The class keeps no mutable
 * state.
 */
package com.melvenix.android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils3 {

    public final static String joinCountryCode(String countryCode, String emp) {
        // When countryCode is the literal "+86", emp is returned unchanged.
        if (!TextUtils.isEmpty(countryCode) && "+86".equals(countryCode)) {
            return emp;
        }
        if (emp == null || emp.startsWith("+")) {
            return emp;
        } else {
            // For "+1" and "5551234", the result is "+1-5551234". A number already starting with
            // "+" is left as is. A null countryCode gives "-5551234".
            return (countryCode == null ? "" : countryCode) + "-" + emp;
        }
    }

    public final static boolean hasAtLeast(List<?> list, int minNumber) {
        // A minNumber of zero or less always gives false, even for a non-empty list. Three items
        // with minNumber 3 give true.
        return list != null && !list.isEmpty() && minNumber > 0 && list.size() >= minNumber;
    }

    /**
     * 把集合 oids 拼成 'oid1','oid2','oid3' 格式
     *
     * @param oids
     * @return oids 中没有元素，则返回null
     */
    public static String joinQuoted(List<String> oids) {
        String s = null;
        if (oids != null && !oids.isEmpty()) {
            StringBuffer oid = new StringBuffer();
            for (int i = 0; i < oids.size(); i++) {
                // ["a","b"] becomes "'a','b'". The trailing comma is cut off below. A null element
                // is written as 'null'.
                oid.append("'" + oids.get(i) + "'");
                oid.append(",");
            }
            if (oid.length() > 0) {
                s = oid.substring(0, oid.length() - 1);
            }
        }
        return s;
    }

    /**
     * 判断扩展名是否为图片
     *
     * @param t
     * @return
     */
    public static boolean isImageExtension(String t) {
        if (StringUtils3.isEmpty(t)) {
            return false;
        }

        // The comparison is exact and case-sensitive, with no leading dot, so "PNG" and ".png"
        // both return false.
        if (t.equals("gif") || t.equals("png") ||
                t.equals("jpg") || t.equals("bmp") || t.equals("jpeg")) {
            return true;
        }

        return false;
    }


    public static final Pattern mentionRegex = Pattern.compile("@([^\\s$^\\[\\]?:!#%&=;@'\"<>\f，；：“”。！、？,]+)", Pattern.CASE_INSENSITIVE);

    /**
     * 获取@列表
     *
     * @param text
     * @return
     */
    public static List<String> extractMentions(String text) {
        if (text == null) {
            return null;
        }

        List<String> mentions = new ArrayList<String>();
        Matcher matcher = mentionRegex.matcher(text);
        while (matcher.find()) {
            // Group 1 is the name without '@'. For "hi @bob @All @bob", the result is [bob, ALL,
            // bob]: duplicates are kept, and "all" in any case becomes "ALL". A null text returns
            // null rather than an empty list.
            String mention = matcher.group(1);
            if (!TextUtils.isEmpty(mention)) {
                if (mention.toUpperCase().equals("ALL")) {
                    mentions.add(mention.toUpperCase());
                } else {
                    mentions.add(mention);
                }
            }
        }
        return mentions;
    }

    /**
     * 设置字符串的部分颜色
     */
    public static String highlightHtml(String searchString, String keyword, int color) {
        // Every occurrence of keyword is wrapped. The int color is written into the attribute as a
        // decimal number. A null keyword throws NullPointerException.
        String blue = "<font color='" + color + "'>" + keyword + "</font>";
        // The keyword and the replacement are both used literally.
        return searchString.replace(keyword, blue);

    }

    public static boolean containsIgnoreCase(String contactName, String filter) {
        if (contactName == null || filter == null)
            return false;
        // Both sides are upper-cased before the substring test, so an empty filter always matches.
        return contactName.toUpperCase().contains(filter.toUpperCase());
    }

    public static SpannableString highlight(String searchString, String keyword, int color) {
        // Highlights every case-insensitive match, not just the first.
        return highlightMatches(searchString, keyword, color, false);
    }

    // 忽略大小写高亮关键字，firstOnly 为 true 时只高亮第一处
    public static SpannableString highlightMatches(String srcStr, String keyword, int color, boolean firstOnly) {
        if (srcStr == null || keyword == null) {
            return null;
        }

        SpannableString textSpan = new SpannableString(srcStr);
        try {
            // The quoted pattern matches the keyword literally.
            Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(textSpan);

            ForegroundColorSpan cs;
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                cs = new ForegroundColorSpan(color);
                textSpan.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With firstOnly, the method returns right after the first span is set, so later
                // matches stay uncolored.
                if (firstOnly) {
                    return textSpan;
                }
            }
        } catch (Exception e) {

        }
        return textSpan;
    }

    public static boolean isEmpty(String val) {
        // Unlike CommonUtils.isEmptyOrNull, the text is trimmed before the "null" check, so " NULL
        // " counts as empty.
        return ((val == null) || ("".equals(val.trim())) || "null"
                .equalsIgnoreCase(val.trim()));
    }

    public static boolean isNumeric(String str) {
        return isDigitsOnly(str);
    }

    public static boolean isDigitsOnly(String str) {
        if (str == null) return false;
        Pattern pattern = Pattern.compile("[0-9]+");
        // Only ASCII 0-9 are accepted, with no sign, decimal point or spaces. "" fails because the
        // pattern needs at least one digit.
        return pattern.matcher(str).matches();
    }

    public static boolean isLongNumber(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        // Needs at least four digits: "1234" is true, and "123" is false.
        return str.length() > 3 && isDigitsOnly(str);
    }
}
