package com.galvonex.robot.abs;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.SafeToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * What a robot's pages share: the robot shown, the state of the running upload or request
 * (uploadState), and the checks of a new avatar, name and description that the edit pages return.
 */
public abstract class AbsRobotViewModel extends AndroidViewModel {

    public static final int REQUEST_EDIT_NAME = 1001;
    public static final int REQUEST_EDIT_DESC = 1002;
    private static final int MAX_NAME_LENGTH = 20;
    private static final int MAX_DESC_LENGTH = 100;

    /** Non-null while a request runs (shown as loading); null when it ended. */
    protected final MutableLiveData<String> uploadState = new MutableLiveData<>();
    private RobotCtoModel robotModel;

    public interface AvatarUploadCallback {
        void onSuccess(String avatarId);
    }

    public AbsRobotViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getUploadState() {
        return uploadState;
    }

    public void applyModel(RobotCtoModel model, String bizType) {
        this.robotModel = model;
    }

    public RobotCtoModel getRobotModel() {
        return robotModel;
    }

    /**
     * Takes the name or description an edit page returned. True when the result was one of those,
     * whether or not it passed its check.
     */
    public boolean handleResult(int requestCode, Intent data) {
        if (data == null) {
            return false;
        }
        if (requestCode == REQUEST_EDIT_NAME) {
            isNameInvalid(data.getStringExtra("NAME"));
            return true;
        }
        if (requestCode == REQUEST_EDIT_DESC) {
            isDescInvalid(data.getStringExtra("DESC"));
            return true;
        }
        return false;
    }

    /** A picked avatar file: a subclass that takes it over (uploads it) returns true. */
    public void onAvatarPicked(File file) {
        isAvatarInvalid(file);
    }

    protected boolean isAvatarInvalid(File file) {
        return file == null || !file.exists();
    }

    /** Empty or longer than 20 characters; an invalid name is told by a toast. */
    protected boolean isNameInvalid(String name) {
        if (TextUtils.isEmpty(name) || name.length() > MAX_NAME_LENGTH) {
            SafeToast.showShortToast(getApplication(), R.string.group_robot_create_name_none);
            return true;
        }
        return false;
    }

    /** Longer than 100 characters; an empty description is allowed. */
    protected boolean isDescInvalid(String desc) {
        return desc != null && desc.length() > MAX_DESC_LENGTH;
    }

    /** Uploads the picture and hands its file id to the callback; uploadState shows the upload. */
    protected void uploadAvatar(String path, final AvatarUploadCallback callback) {
        uploadState.setValue("");
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> files) {
                uploadState.setValue(null);
                if (files != null && !files.isEmpty() && !TextUtils.isEmpty(files.get(0).getFileId())) {
                    callback.onSuccess(files.get(0).getFileId());
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                uploadState.setValue(null);
                SafeToast.showShortToast(getApplication(), e.getErrorMessage());
            }
        });
        request.setFilePaths(Collections.singletonList(path));
        NetManager.getInstance().enqueue(request);
    }
}
