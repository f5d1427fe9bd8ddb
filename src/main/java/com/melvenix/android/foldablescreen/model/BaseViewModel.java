/*
 * Application-scoped view model whose only state is two public fields, a string and a fold jump
 * bean, with no behaviour of its own.
 */
package com.melvenix.android.foldablescreen.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.oppo.im.autosize.fold.bean.FoldJumpBean;

public class BaseViewModel extends AndroidViewModel {

    public String test;
    public FoldJumpBean foldJumpBean;

    /**
     * The Application passed in is kept by AndroidViewModel and can be read back through
     * getApplication().
     */
    public BaseViewModel(@NonNull Application application) {
        super(application);
    }
}
