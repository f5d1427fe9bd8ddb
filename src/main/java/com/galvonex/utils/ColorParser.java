/*
 * Converts colour strings into Android colour ints. parseColorString takes a comma-separated
 * "r,g,b,a" list and uses toHexPair to rebuild it as an "#AARRGGBB" string. It passes that string
 * to Color.parseColor and throws IllegalArgumentException on bad input. parseColorOrDefault
 * accepts any format Color.parseColor understands and returns the default instead of throwing.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.galvonex.log.Logger2;

/**
 * 解析颜色字符串
 */
public final class ColorParser {

    /**
     * 本接口所用的日志TAG，便于搜索和过滤
     */
    private final static String TAG = "ColorUtil";

    /**
     * 从颜色字符串解析android.graphics.Color常量，示例：255,255,255,255
     *
     * @param color 颜色格式为`r,g,b,a`
     */
    public static int parseColorString(String color) throws IllegalArgumentException {
        if (null == color) {
            throw new IllegalArgumentException("格式错误");
        }
        // Exactly four parts are required, so "255,0,0" and "1,2,3,4,5" are both rejected. A
        // non-numeric part makes Integer.parseInt throw NumberFormatException, which is a subclass
        // of IllegalArgumentException.
        String[] rgba = color.split(",");
        if (rgba.length != 4) {
            throw new IllegalArgumentException("格式错误");
        }
        StringBuilder colorSB = new StringBuilder();
        colorSB.append("#");
        // Alpha is written first because Color.parseColor expects #AARRGGBB. For example,
        // "255,0,0,128" becomes "#80ff0000".
        colorSB.append(toHexPair(Integer.parseInt(rgba[3])));
        for (int i = 0; i < rgba.length - 1; i++) {
            colorSB.append(toHexPair(Integer.parseInt(rgba[i])));
        }
        final String colorString = colorSB.toString();
        Log.d(TAG, "颜色解析成功 [" + color + "] => " + colorString);
        try {
            // A component outside 0–255 gives a hex piece of the wrong length (256 gives "100"),
            // so the string fails here and is rethrown with the cause attached.
            return Color.parseColor(colorString);
        } catch (Exception e) {
            Logger2.error(TAG, colorString + "不能解析成Color", e);
            throw new IllegalArgumentException(colorString + "不能解析成Color", e);
        }
    }

    /**
     * 把0~255的颜色值转换成16进制制格式的字符串表示，例如：00、ff、5d。
     * 长度为1时会自动填充0，例如7填充后为07
     */
    private static String toHexPair(int color) {
        StringBuilder sb = new StringBuilder();
        String singleHexString = Integer.toHexString(color);
        // Only single-digit results are padded: 7 becomes "07", while 93 stays "5d".
        if (singleHexString.length() == 1) {
            sb.append("0");
        }
        sb.append(singleHexString);
        return sb.toString();
    }

    public static int parseColorOrDefault(String colorStr, int defaultColor) {
        int color = defaultColor;
        // An empty or null input returns the default without calling the parser.
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }
}
