/*
 * Holds the name, description and avatar file id of a robot being created. handleResult keeps a
 * returned name or description only when it passes its check. onAvatarPicked uploads the picture
 * and stores its file id in img. create sends all three with bizType 0 and posts the created robot
 * to createdData, which the activity watches. uploadState is set to the empty string while a
 * request runs and to null when it ends.
 */
package com.galvonex.robot.create;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.melvenix.android.util.SafeToast;

import java.io.File;

/**
 * Collects the name, description and avatar of a new custom robot (bizType 0) and creates it in
 * the group; createdData gets the created robot.
 */
public class RobotCreateViewModel extends AbsRobotViewModel {
    private String name;
    private String desc;
    private String img;
    /**
     * Stays empty until a create succeeds; a failed create only shows a toast.
     */
    private final MutableLiveData<RobotCreateCtoModel> createdData = new MutableLiveData<>();

    public RobotCreateViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity, so each call from the same activity returns the same instance, and
     * it survives rotation.
     */
    public static RobotCreateViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotCreateViewModel.class);
    }

    public MutableLiveData<RobotCreateCtoModel> getCreatedData() {
        return createdData;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public boolean handleResult(int requestCode, Intent data) {
        if (data == null) {
            return false;
        }
        // A 25-character name fails isNameInvalid, which shows a toast, and the old name stays.
        // True is still returned, so the caller treats the result as handled.
        if (requestCode == REQUEST_EDIT_NAME) {
            String value = data.getStringExtra("NAME");
            if (!isNameInvalid(value)) {
                name = value;
            }
            return true;
        }
        if (requestCode == REQUEST_EDIT_DESC) {
            String value = data.getStringExtra("DESC");
            // A null or empty description passes isDescInvalid, so desc can be reset to null or
            // empty.
            if (!isDescInvalid(value)) {
                desc = value;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAvatarPicked(File file) {
        if (!isAvatarInvalid(file)) {
            // img is set only when the upload returns a non-empty file id. A create sent before
            // that, or without a picture, passes null for img.
            uploadAvatar(file.getAbsolutePath(), fileId -> img = fileId);
        }
    }

    /** Sends the create request once a valid name is set. */
    public void create(String groupId) {
        // With no name yet (null), isNameInvalid shows its toast and nothing is sent.
        if (isNameInvalid(name)) {
            return;
        }
        // Shows the activity's loading dialog until one of the callbacks resets it to null.
        getUploadState().setValue("");
        // The 0 is the bizType of a custom robot.
        RobotApi.createRobot(groupId, name, img, desc, 0, new Response.ResponseCallback<RobotCreateCtoModel>() {
            @Override
            protected void onSuccess(RobotCreateCtoModel model) {
                getUploadState().setValue(null);
                createdData.setValue(model);
            }

            @Override
            protected void onFail(NetworkException e) {
                getUploadState().setValue(null);
                SafeToast.showShortToast(getApplication(), e.getErrorMessage());
            }
        });
    }
}
