/*
 * Empty view model whose static lookup returns the single instance kept in the given activity's
 * view model store under this class.
 */
package com.melvenix.android.foldablescreen.model;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

public class HomeMainViewModel extends ViewModel {

    public static HomeMainViewModel getFoldLoadModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(HomeMainViewModel.class);
    }
}
