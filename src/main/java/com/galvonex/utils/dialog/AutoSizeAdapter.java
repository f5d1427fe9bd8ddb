/*
 * Interface with four methods: two take an Activity with a Dialog or saved-state Bundle, and two
 * return values.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public interface AutoSizeAdapter {

    void autoSize(Activity activity, Dialog dialog);

    void autoSizeFragment(Activity activity, Bundle savedInstanceState);

    float getDefaultDensity();

    boolean isPad(Context context);
}
