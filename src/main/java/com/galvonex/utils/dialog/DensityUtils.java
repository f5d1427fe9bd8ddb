/*
 * Forwards dialog sizing, tablet detection and default density lookups to one static
 * AutoSizeAdapter installed through setAdapter. Until an adapter is set, the sizing calls do
 * nothing, isPad returns false and getDefaultDensity returns 3.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class DensityUtils {

    private static AutoSizeAdapter adapter;

    public static void setAdapter(AutoSizeAdapter adapter) {
        DensityUtils.adapter = adapter;
    }

    public static void autoSize(Context context, Dialog dialog) {
        // Sizing is skipped for a non-Activity context, because the adapter only accepts an
        // Activity.
        if (adapter != null && context instanceof Activity) {
            adapter.autoSize((Activity) context, dialog);
        }
    }

    public static void autoSizeFragment(Activity activity, Bundle bundle) {
        if (adapter != null) {
            adapter.autoSizeFragment(activity, bundle);
        }
    }

    public static boolean isPad(Context context) {
        if (adapter != null) {
            return adapter.isPad(context);
        }
        return false;
    }

    public static float getDefaultDensity(){
        if (adapter != null) {
            return adapter.getDefaultDensity();
        }
        return 3;
    }
}
