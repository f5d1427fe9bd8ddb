/*
 * Holds the robot being viewed and its group for RobotInfoActivity. It is scoped to that activity
 * through ViewModelProviders, so it survives configuration changes. setRobotInfo must be called
 * before refresh, which fetches the robot by id and publishes it on robotLiveData.
 * onActivityResult turns the settings screen's result into either a removal signal on
 * removedLiveData or a replacement model on robotLiveData.
 */
package com.galvonex.robot.other;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.robot.abs.RobotListCallback;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class RobotInfoViewModel extends AndroidViewModel {
    public static RobotInfoViewModel getInstance(FragmentActivity activity) {
        // Returns the same instance for the same activity, including after recreation.
        return ViewModelProviders.of(activity).get(RobotInfoViewModel.class);
    }


    public RobotInfoViewModel(Application application) {
        super(application);
    }

    private RobotCtoModel robotModel;
    private String groupId;

    private MutableLiveData<RobotCtoModel> robotLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> removedLiveData = new MutableLiveData<>();


    public MutableLiveData<RobotCtoModel> getRobotLiveData() {
        return robotLiveData;
    }

    public MutableLiveData<Boolean> getRemovedLiveData() {
        return removedLiveData;
    }

    public RobotCtoModel getRobotModel() {
        return robotModel;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setRobotInfo(RobotCtoModel robotModel, String groupId) {
        this.robotModel = robotModel;
        this.groupId = groupId;
    }

    public void refresh() {
        // robotModel must already be set. The lookup uses its id, and the loaded robot replaces
        // the stored model.
        RobotApi.getRobotById(robotModel.getRobotId(), new RobotListCallback(groupId) {
            @Override
            protected void onRobotLoaded(RobotCtoModel model) {
                robotModel = model;
                // The stored model is updated along with the published value, so getRobotModel
                // hands the latest data to the settings screen.
                robotLiveData.setValue(robotModel);
            }
        });
    }

    public String getPersonName(String uid) {
        PersonDetail person = PersonCache.getInstance().findByPersonId(uid);
        // An uncached uid yields "" rather than null, so the caller's format call still produces
        // text.
        return person != null ? person.name : "";
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results or results without data leave the state untouched.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        // 12345 is the request code RobotInfoActivity uses when it launches the settings screen.
        if (12345 != requestCode) {
            return;
        }
        // Removal wins: when REMOVE is true, any CTO_MODEL extra in the same result is ignored.
        boolean remove = data.getBooleanExtra("REMOVE", false);
        if (remove) {
            removedLiveData.setValue(true);
            return;
        }
        // Without an updated model in the result, the current model and views stay as they are.
        if (data.hasExtra("CTO_MODEL")) {
            robotModel = (RobotCtoModel) data.getSerializableExtra("CTO_MODEL");
            robotLiveData.setValue(robotModel);
        }
    }


}
