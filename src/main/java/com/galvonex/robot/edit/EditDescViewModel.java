/*
 * View model for creating a description. It keeps the base submit flow, so any non-empty text is
 * published at once, and it supplies the description prompt as the empty-input tip.
 */
package com.galvonex.robot.edit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

public class EditDescViewModel extends AbsRobotEditViewModel {
    /**
     * 获取仅用于创建的viewModel
     *
     * @param activity FragmentActivity
     */
    public static EditDescViewModel getInstance(FragmentActivity activity) {
        // Scoped to the activity and built by the default factory, which uses the public
        // Application constructor.
        return ViewModelProviders.of(activity).get(EditDescViewModel.class);
    }

    public EditDescViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected String getEmptyTip() {
        return ResourceUtils.getStringById(R.string.group_robot_tip_input_desc);
    }
}
