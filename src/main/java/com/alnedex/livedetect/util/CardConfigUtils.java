package com.alnedex.livedetect.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ID-card screen's settings, kept between the launcher and the screen: the card side (1 the
 * portrait side, else the emblem side), whether tips show and whether the screen is upright.
 */
public class CardConfigUtils {
    private static final String PREFS = "livedetect_card_config";
    private static final String KEY_SIDE = "card_side";
    private static final String KEY_TIPS = "tips_enabled";
    private static final String KEY_VERTICAL = "vertical";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setCardSide(Context context, int side) {
        prefs(context).edit().putInt(KEY_SIDE, side).apply();
    }

    public static int getCardSide(Context context) {
        return prefs(context).getInt(KEY_SIDE, 1);
    }

    public static void setTipsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_TIPS, enabled).apply();
    }

    public static boolean isTipsEnabled(Context context) {
        return prefs(context).getBoolean(KEY_TIPS, true);
    }

    public static boolean isVertical(Context context) {
        return prefs(context).getBoolean(KEY_VERTICAL, true);
    }
}
