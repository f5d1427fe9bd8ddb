package com.melvenix.android.ui.viewholder;

import android.content.Intent;

/**
 * A part of a screen that its activity drives: initView loads the data, and the activity hands
 * on its results and its end.
 */
public abstract class BaseViewHolder {

    public void initView() {
        loadData();
    }

    public abstract void loadData();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
    }
}
