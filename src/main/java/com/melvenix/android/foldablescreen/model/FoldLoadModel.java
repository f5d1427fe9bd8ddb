/*
 * Plain holder for data passed along a fold jump: a tag, a jump bean and the received bundle, all
 * public fields that callers fill and read directly.
 */
package com.melvenix.android.foldablescreen.model;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.oppo.im.autosize.fold.bean.FoldJumpBean;

public class FoldLoadModel extends AndroidViewModel {

    public String foldTag;
    public FoldJumpBean foldJumpBean;

    //接收跳转data
    public Bundle bundle;

    public FoldLoadModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Looks the model up in the activity's view model store by class, so every caller passing the
     * same activity shares one instance and its fields until that activity is finished for good.
     */
    public static FoldLoadModel getFoldLoadModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FoldLoadModel.class);
    }
}
