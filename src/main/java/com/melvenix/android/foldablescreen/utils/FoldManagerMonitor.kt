/*
 * Declares a main-thread callback that passes a configuration string along with its activity and
 * fragment; requireFragment only reads the fragment's class.
 */
package com.melvenix.android.foldablescreen.utils

import android.app.Activity
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment

object FoldManagerMonitor {

    private const val TAG = "im-fold"

    interface OnUIFragmentUpdate {
        @MainThread
        fun onUIConfigChanged(activity: Activity, fragment: Fragment, config: String)
    }

    fun requireFragment(cls: Fragment) {
        cls.javaClass
    }
}
