/*
 * Empty view model subclass that adds no fields, methods or behaviour to ViewModel.
 */
package com.melvenix.android.foldablescreen.model;

import androidx.lifecycle.ViewModel;

public class ViewModel2 extends ViewModel {
}
