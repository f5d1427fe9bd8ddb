/*
 * Holds the robot and group shown on the settings screen and runs its server operations: refresh,
 * enable or disable, delete, and avatar, name or description changes. setup must be called first,
 * since these operations read robot or groupId. Each request marks uploadState busy with an empty
 * string and resets it to null when it finishes, and results reach the screen through the LiveData
 * fields after the robot field has been updated.
 */
package com.galvonex.robot.setting;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.abs.RobotListCallback;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;

/**
 * Description :
 * 群详情-“我的群”-机器人-设置页-机器人页面对象（主要操作机器人：上下线，删除及获取页面各项数据等）
 */
public class RobotSettingViewModel extends AbsRobotViewModel {

    /**
     * 机器人对象
     */
    private RobotCtoModel robot;
    /**
     * 机器人所在群groupId
     */
    private String groupId;
    /**
     * 机器人启用 Live Data
     */
    private MutableLiveData<Boolean> enableLiveData = new MutableLiveData<>();
    /**
     * 机器人删除 Live Data
     */
    private MutableLiveData<Boolean> deleteLiveData = new MutableLiveData<>();
    /**
     * 机器人 Live Data
     */
    private MutableLiveData<RobotCtoModel> robotLiveData = new MutableLiveData<>();
    /**
     * 机器人图片 Live Data
     */
    private MutableLiveData<String> imgLiveData = new MutableLiveData<>();

    public RobotSettingViewModel(Application application) {
        super(application);
    }

    MutableLiveData<Boolean> getEnableLiveData() {
        return enableLiveData;
    }

    MutableLiveData<Boolean> getDeleteLiveData() {
        return deleteLiveData;
    }

    public MutableLiveData<RobotCtoModel> getRobotLiveData() {
        return robotLiveData;
    }

    MutableLiveData<String> getImgLiveData() {
        return imgLiveData;
    }

    public RobotCtoModel getRobot() {
        return robot;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Must run before refresh or any action; with a null robot they throw NullPointerException.
     */
    public void setup(RobotCtoModel robot, String groupId) {
        this.robot = robot;
        this.groupId = groupId;
    }

    @Override
    protected boolean isAvatarInvalid(File file) {
        // Always returns true once the upload has started; the robot only changes later, when
        // uploadImage succeeds with the returned id.
        uploadAvatar(file.getPath(), new AvatarUploadCallback() {
            @Override
            public void onSuccess(String avatarId) {
                uploadImage(avatarId);
            }
        });
        return true;
    }

    @Override
    protected boolean isNameInvalid(String name) {
        // The local robot is renamed before validation, so it holds the new name even if the base
        // check rejects it.
        robot.setRobotName(name);
        return super.isNameInvalid(name);
    }

    @Override
    protected boolean isDescInvalid(String desc) {
        robot.setRobotDesc(desc);
        return super.isDescInvalid(desc);
    }

    public void refresh() {
        //用老的数据先刷新一次UI
        robotLiveData.setValue(robot);
        // The callback replaces the robot field with the fetched instance, so later status, delete
        // and image calls act on the server copy.
        RobotApi.getRobotById(robot.getRobotId(), new RobotListCallback(groupId) {
            @Override
            protected void onRobotLoaded(RobotCtoModel robot) {
                RobotSettingViewModel.this.robot = robot;
                robotLiveData.setValue(RobotSettingViewModel.this.robot);
            }
        });
    }

    void changeStatus(final boolean enable) {
        // Skips the request when the robot already has this state, which ends the loop after a
        // failure: enable true fails, false is emitted, the switch listener calls
        // changeStatus(false), and robot.isEnable() is still false, so it returns here.
        if (enable == robot.isEnable()) {
            return;
        }
        uploadState.setValue("");
        RobotApi.enableRobot(robot.getRobotId(), enable, new StringResponseCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // The robot is updated before emitting, so the echoed setChecked(enable) changes
                // nothing and sends no second request.
                robot.setEnable(enable);
                enableLiveData.setValue(enable);
            }

            @Override
            protected void onFail(NetworkException e) {
                super.onFail(e);
                // Emits the opposite value so the screen's switch returns to its previous state.
                enableLiveData.setValue(!enable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uploadState.setValue(null);
            }
        });
    }

    void delete() {
        uploadState.setValue("");
        // The id is read before the request, so the background delete uses the removed robot even
        // if the field is replaced meanwhile.
        final String robotId = robot.getRobotId();
        RobotApi.deleteGroupRobot(robotId, groupId, new StringResponseCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                SafeToast.showShortToast(getApplication(), R.string.group_robot_status_remove_success);
                deleteLiveData.setValue(true);
                // The local database row is removed on the database thread pool after the screen
                // has been told to close.
                ConcernExecutor.getDbThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        RobotDao.deleteRobot(groupId, robotId);
                    }
                });
            }

            // With no failure override, a failed delete keeps the screen open and only clears the
            // busy state.
            @Override
            public void onFinish() {
                super.onFinish();
                uploadState.setValue(null);
            }
        });
    }

    private void uploadImage(final String imgPath) {
        uploadState.setValue("");
        // imgPath is the avatar id from the upload; on success the database, the robot and
        // imgLiveData all receive it.
        RobotApi.updateRobotImg(robot.getRobotId(), imgPath, new StringResponseCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // Unlike delete, this database write runs directly in the callback, before the
                // robot and the screen are updated.
                RobotDao.updateRobotImg(groupId, robot.getRobotId(), imgPath);
                robot.setRobotImg(imgPath);
                imgLiveData.setValue(imgPath);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uploadState.setValue(null);
            }
        });
    }

}
