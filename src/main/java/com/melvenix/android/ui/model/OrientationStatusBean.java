/*
 * Keeps an orientation value in a ViewModel, holding -111 until assigned.
 */
package com.melvenix.android.ui.model;

import androidx.lifecycle.ViewModel;

public class OrientationStatusBean extends ViewModel {
    public int orientation;

    public OrientationStatusBean() {
        orientation = -111;
    }
}
