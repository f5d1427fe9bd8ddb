/*
 * Passes sign-group and check-point requests on to SignGroupModel and CheckPointModel, and relays
 * each model callback to one listener field. Both models receive this presenter in the
 * constructor, so their results come back through the overridden callback methods. Each listener
 * is optional and set on its own. A callback whose listener is null is dropped, and setting a
 * listener replaces the previous one.
 */
package com.galvonex.checkin.homepage;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.homepage.model.CheckPointModel;
import com.galvonex.checkin.homepage.model.SignGroupModel;

import java.util.List;

public class CheckInHomePresenter implements CheckPointModel.SavePointListener, SignGroupModel.SignGroupListener {
    private SignGroupModel signGroupModel;
    private CheckPointModel searchModel;
    private RescueListener rescueListener;
    private GroupInfoListener groupInfoListener;
    private SignResultListener signResultListener;
    private SignGroupListListener signGroupListListener;
    private CheckPointListener checkPointListener;
    private SetupListener setupListener;

    public CheckInHomePresenter() {
        signGroupModel = new SignGroupModel(this);
        searchModel = new CheckPointModel(this);
    }

    public void setGroupInfoListener(GroupInfoListener listener) {
        groupInfoListener = listener;
    }

    public void setRescueListener(RescueListener listener) {
        rescueListener = listener;
    }

    public void setSignResultListener(SignResultListener listener) {
        signResultListener = listener;
    }

    public void setSignGroupListListener(SignGroupListListener listener) {
        signGroupListListener = listener;
    }

    public void setCheckPointListener(CheckPointListener listener) {
        checkPointListener = listener;
    }

    public void setSetupListener(SetupListener listener) {
        setupListener = listener;
    }

    public void updateSignGroup(SignGroupInfo group) {
        signGroupModel.addSignGroup(group);
    }

    /**
     * Chooses the request type from the id: a group without an id is sent with 0, and one that has
     * an id is sent with 1. A null group is ignored.
     */
    public void saveSignGroup(SignGroupInfo group) {
        if(group == null) {
            return;
        }
        if(group.getGroupId() == null) {
            signGroupModel.requestSignGroup(0, group);
        } else {
            signGroupModel.requestSignGroup(1, group);
        }
    }

    /**
     * Deletion uses request type 2; a null group is ignored.
     */
    public void deleteSignGroup(SignGroupInfo group) {
        if(group == null) {
            return;
        }
        signGroupModel.requestSignGroup(2, group);
    }

    /**
     * type and start are passed through unchanged; the list comes back through onGroupListLoaded
     * to the list listener.
     */
    public void requestSignGroups(int type, int start) {
        signGroupModel.getGroupList(type, start);
    }

    /**
     * The result of getPointSetup comes back through onPointSetup to the setup listener.
     */
    public void refreshSignGroups() {
        signGroupModel.getPointSetup();
    }

    /**
     * The save result arrives through onGroupSaved, which goes to the same setup listener.
     */
    public void saveSignGroupSetup(SignGroupSetupInfo setupInfo) {
        signGroupModel.saveGroup(setupInfo);
    }

    /**
     * Added-group results go to the rescue listener, not to the group-info listener.
     */
    @Override
    public void onSignGroupAdded(boolean success, List<String> ids, List<String> groupIds) {
        if(rescueListener != null) {
            rescueListener.onRescueResult(success, ids, groupIds);
        }
    }

    @Override
    public void onSignGroupChanged(boolean success, SignGroupInfo groupInfo) {
        if(groupInfoListener != null) {
            groupInfoListener.onGroupInfo(success, groupInfo);
        }
    }

    @Override
    public void onSignGroupRequested(boolean success, SignGroupInfo groupInfo) {
        if(signResultListener != null) {
            signResultListener.onSignResult(success, groupInfo);
        }
    }

    @Override
    public void onGroupListLoaded(boolean success, List<SignGroupInfo> groupInfos) {
        if(signGroupListListener != null) {
            signGroupListListener.onSignGroupList(success, groupInfos);
        }
    }

    @Override
    public void onPointSetup(boolean success, SignGroupSetupInfo setupInfo) {
        if(setupListener != null) {
            setupListener.onSetupResult(success, setupInfo);
        }
    }

    @Override
    public void onGroupSaved(boolean success, String message) {
        if(setupListener != null) {
            setupListener.onSetupSaved(success, message);
        }
    }

    /**
     * Matches come back through onFindPointResult to the check-point listener.
     */
    public void filterByKeyword(String keywords) {
        searchModel.findPoint(keywords);
    }

    @Override
    public void onFindPointResult(boolean success, List<CheckPointInfo> results) {
        if(checkPointListener != null) {
            checkPointListener.onCheckPoints(success, results);
        }
    }

    /**
     * Check-point save results are not passed to any listener.
     */
    @Override
    public void onSavePointResult(boolean success, String id, String message) {

    }

    public interface RescueListener {
        void onRescueResult(boolean success, List<String> ids, List<String> groupIds);
    }

    public interface GroupInfoListener {
        void onGroupInfo(boolean success, SignGroupInfo group);
    }

    public interface SignResultListener {
        void onSignResult(boolean success, SignGroupInfo group);
    }

    public interface SignGroupListListener {
        void onSignGroupList(boolean success, List<SignGroupInfo> groups);
    }

    public interface CheckPointListener {
        void onCheckPoints(boolean success, List<CheckPointInfo> checkPoints);
    }

    /**
     * Both setup callbacks share one listener: onSetupResult carries onPointSetup's result, and
     * onSetupSaved carries onGroupSaved's.
     */
    public interface SetupListener {
        void onSetupResult(boolean success, SignGroupSetupInfo groupSetupInfo);
        void onSetupSaved(boolean success, String message);
    }
}
