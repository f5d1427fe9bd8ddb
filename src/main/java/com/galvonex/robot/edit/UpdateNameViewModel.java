/*
 * View model for updating a name. It saves a changed name to the server and then to the local
 * robot store. It is built through a private factory that passes in the RobotCtoModel.
 * handleSubmit returns true on every path, so the base class never publishes the raw text.
 * Unchanged text skips the request; otherwise loadingState shows a dialog until the request
 * finishes.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class UpdateNameViewModel extends EditNameViewModel {
    private RobotCtoModel robotModel;

    public static UpdateNameViewModel getUpdateInstance(FragmentActivity activity, RobotCtoModel robotCtoModel) {
        // The factory is used only when the activity has no instance yet; an existing instance
        // keeps the model it was built with.
        return ViewModelProviders.of(activity, new NameViewModelFactory(activity.getApplication(), robotCtoModel)).get(UpdateNameViewModel.class);
    }

    public UpdateNameViewModel(@NonNull Application application, RobotCtoModel robotCtoModel) {
        super(application);
        robotModel = robotCtoModel;
    }

    @Override
    protected boolean handleSubmit(final String name) {
        // Matching text sends no request but still shows the success toast and posts null, which
        // closes the screen.
        if (TextUtils.equals(name, robotModel.getRobotName())) {
            SafeToast.showShortToast(getApplication(), R.string.group_robot_create_tip_update_success);
            getResultData().setValue(null);
        } else {
            // Shows the loading dialog; onFinish clears it with null.
            getLoadingState().setValue("");
            RobotApi.updateRobotName(robotModel.getRobotId(), name, new StringResponseCallback() {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    // The local store and resultData change only on success; this class publishes
                    // no result otherwise, so the screen stays open.
                    RobotDao.updateName(robotModel.getGroupId(), robotModel.getRobotId(), name);
                    SafeToast.showShortToast(getApplication(), R.string.group_robot_create_tip_update_success);
                    getResultData().setValue(name);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getLoadingState().setValue(null);
                }
            });
        }
        return true;
    }

    private static class NameViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        private Application application;
        private RobotCtoModel robotModel;

        private NameViewModelFactory(Application application, RobotCtoModel robotCtoModel) {
            super(application);
            this.application = application;
            this.robotModel = robotCtoModel;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds UpdateNameViewModel with the stored model.
            return (T) new UpdateNameViewModel(application, robotModel);
        }
    }
}
