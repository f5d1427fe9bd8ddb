package com.melvenix.android.ui.viewholder;

import android.content.Intent;

/**
 * The views and logic of one screen, kept apart from its activity: the activity builds it, calls
 * initViews once its layout is set, and hands on its lifecycle and results.
 */
public abstract class BaseActivityViewHolder {

    public abstract void initViews();

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
    }
}
