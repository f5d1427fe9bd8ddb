/*
 * Edits one sign group's name, departments, users and check points, then sends it to
 * CheckInHomePresenter, which reports back through the three listener interfaces this activity
 * registers on it. The screen is launched by startAdd or startModify. The group arrives as a
 * serialized extra, or starts as a new empty group. The department, person and check point pickers
 * are opened for a result, and onActivityResult merges each answer back by its request code (100,
 * 38 or 84). Check points are held in two lists, groupInfo's point list and the adapter's
 * pointItems, so every add or remove changes both lists at the same index.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.model.CheckPointItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.homepage.CheckInHomePresenter;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CheckinGroupAddAndModifyActivity extends SwipeBackActivity implements View.OnClickListener, TagView.OnTagClickListener,
        CheckInHomePresenter.CheckPointListener, CheckInHomePresenter.RescueListener, CheckInHomePresenter.GroupInfoListener {
    private RecyclerViewAdapter pointAdapter;
    private TagContainerLayout departmentContainer;
    /**
     * Adapter rows for the check points, in the same order as groupInfo.getSignPointList(). Row
     * clicks and deletes use one position to index both lists.
     */
    private List<ListItem> pointItems;
    private EditText groupNameEdit;
    private boolean isAdd;
    private TextView personsText;
    /**
     * Row of the point being edited, or -1 when no row is selected. A row click sets it and the
     * add button resets it. It decides whether a picker result of 37 replaces a row or only
     * appends one.
     */
    private int selectedPointIndex = -1;
    /**
     * People shown in the persons row. They are copied into groupInfo's users only when saveGroup
     * runs.
     */
    private List<PersonDetail> selectedUsers = new ArrayList<>();
    private CheckInHomePresenter presenter;
    /**
     * Never null after onCreate, because a missing extra is replaced with a fresh SignGroupInfo.
     */
    private SignGroupInfo groupInfo;
    private BaseRecyclerItemHolder.ItemListener itemListener = new BaseRecyclerItemHolder.ItemListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Remembers the row, then asks the presenter to filter by that point's id. The
            // matching points come back in onCheckPoints, which opens the edit screen for them.
            selectedPointIndex = position;
            SignPointInfo signPointInfo = groupInfo.getSignPointList().get(position);
            presenter.filterByKeyword(signPointInfo.pointId);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // A long press asks before deleting the row.
            confirmDeleteCheckPoint(position);
        }
    };

    /**
     * fromWhere decides the mode in onCreate: only "fromAdd", in any letter case, gives add mode.
     */
    public static void startAdd(Activity activity, String fromWhere, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckinGroupAddAndModifyActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivityForResult(intent, requestCode);
        TrackUtils.reportEvent("signin_add_checkpoint");
    }

    public static void startModify(Activity activity, String fromWhere, SignGroupInfo resGroupInfoKey, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckinGroupAddAndModifyActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        // onCreate reads the group back from this extra.
        intent.putExtra("SIGN_GROUP_INFOKEY", resGroupInfoKey);
        activity.startActivityForResult(intent, requestCode);
        TrackUtils.reportEvent("signin_add_checkpoint");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_add_and_modify);
        initActionBar(this);
        presenter = new CheckInHomePresenter();
        presenter.setRescueListener(this);
        presenter.setGroupInfoListener(this);
        presenter.setCheckPointListener(this);
        // equalsIgnoreCase on the literal also covers a null extra. For example, a missing
        // fromWhere gives false, so the screen opens in edit mode.
        isAdd = "fromAdd".equalsIgnoreCase(getIntent().getStringExtra("fromWhere"));

        groupInfo = (SignGroupInfo) getIntent().getSerializableExtra("SIGN_GROUP_INFOKEY");
        if (groupInfo == null) {
            groupInfo = new SignGroupInfo();
        }

        // Only each user's id and name are carried over into PersonDetail objects for the person
        // picker.
        selectedUsers = toPersonDetails(groupInfo.getUsers());

        pointItems = new ArrayList<>();
        // In add mode the point rows start empty, even when a group extra was passed in.
        if (!isAdd) {
            List<SignPointInfo> signPointInfos = groupInfo.getSignPointList();
            if (signPointInfos != null && !signPointInfos.isEmpty()) {
                for (SignPointInfo signPointInfo : signPointInfos) {
                    pointItems.add(new CheckPointItem(signPointInfo));
                }
            }
        }


        groupNameEdit = findViewById(R.id.et_sign_group_name);
        if (!isAdd) {
            groupNameEdit.setText(groupInfo.getSignGroupName());

        }

        findViewById(R.id.tv_sign_group_add_department).setOnClickListener(this);
        departmentContainer = findViewById(R.id.department_container_layout);
        departmentContainer.setOnTagClickListener(this);

        View personsLayout = findViewById(R.id.checkin_persons_layout);
        personsLayout.setOnClickListener(this);
        personsText = findViewById(R.id.tv_persons);

        findViewById(R.id.tv_sign_group_add_check_point).setOnClickListener(this);
        pointAdapter = new RecyclerViewAdapter(this, itemListener);
        pointAdapter.setItems(pointItems);
        RecyclerView recyclerView = findViewById(R.id.pointListRv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(pointAdapter);

        // The title depends on the mode, and the title bar's left and right buttons are routed to
        // onClick.
        getTitleBar().setTopTitle(isAdd ? R.string.checkin_group_add : R.string.sign_edit_group);
        getTitleBar().setTopRightClickListener(this);
        getTitleBar().setTopLeftClickListener(this);

        // Renders the initial departments and users. The check point rows are already on the
        // adapter.
        showDepartmentTags(groupInfo.getSignDeptList());
        showUserNames(selectedUsers);

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setRightBtnText(R.string.btn_save);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loading dialog shown by saveGroup or submitGroup may still be up if the screen is
        // destroyed before a presenter callback dismisses it.
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. Cancel finishes without saving, and save runs
        // saveGroup, which keeps the screen open when validation fails.
        DialogUtils
                .createTwoButtonDialog(
                        this,
                        null,
                        ResourceUtils.getStringById(R.string.sign_save_group),
                        ResourceUtils.getStringById(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                finish();
                            }
                        },
                        ResourceUtils.getStringById(R.string.btn_save),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                saveGroup();
                            }
                        }, true,
                        true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The person picker returns its list through the ContactManager singleton, not through the
        // result intent.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<PersonDetail> details = (List<PersonDetail>) ContactManager.getInstance().getObject();
            if (details != null) {
                selectedUsers.clear();
                selectedUsers.addAll(details);
                showUserNames(selectedUsers);
                // Clears the shared object so that a later result does not reuse this selection.
                ContactManager.getInstance().setObject(null);
            }
        } else if (38 == requestCode) {
            if (null != data) {
                CheckPointInfo checkPointInfo = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
                if (null != checkPointInfo) {
                    // A result of 37 adds the returned point, replacing the selected row if one is
                    // set. A result of 36 deletes the selected row.
                    if (37 == resultCode) {
                        addCheckPoint(checkPointInfo.toSignPointInfo());
                    } else if (36 == resultCode) {
                        removeCheckPoint(selectedPointIndex);
                    }
                }
            }

        } else if (84 == requestCode) {
            if (null != data) {
                List<OrgInfo> orgInfoList = (List<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
                // The picker's answer replaces the whole department list. A null list leaves the
                // group with no departments.
                groupInfo.getSignDeptList().clear();
                if (null != orgInfoList) {
                    for (OrgInfo info : orgInfoList) {
                        groupInfo.getSignDeptList().add(new SignDepartmentInfo(info.id, info.name));
                    }
                }
                showDepartmentTags(groupInfo.getSignDeptList());
            }
        }

    }

    private void showUserNames(List<PersonDetail> details) {
        if (details == null || details.isEmpty()) {
            personsText.setText(R.string.checkin_group_add_and_modify_user_empty);
        } else {

            // Shows at most two names, followed by the total count when there are more
            Iterator<PersonDetail> detailIterator = details.iterator();
            // The list is non-empty here, so this first next() cannot throw. For users A, B and C
            // the text is "A，B" plus the multi text formatted with 3. Two users give "A，B", and
            // one user gives "A".
            StringBuilder personNames = new StringBuilder(detailIterator.next().name);
            if (detailIterator.hasNext()) {
                personNames.append("，");
                personNames.append(detailIterator.next().name);
            }
            if (detailIterator.hasNext()) {
                personNames.append(ResourceUtils.getStringFormatted(R.string.checkin_group_add_and_modify_user_multi, details.size()));
            }
            personsText.setText(personNames.toString());
        }
    }

    /**
     * Rebuilds every tag in list order, so each tag's position equals its index in signDeptList.
     * removeDepartment depends on this match.
     */
    private void showDepartmentTags(List<SignDepartmentInfo> infos) {
        departmentContainer.removeAllTags();
        for (SignDepartmentInfo info : infos) {
            departmentContainer.addTag("    " + info.departmentName);
        }
    }

    private void removeCheckPoint(int pointIndex) {
        // An index of -1 means no row is selected, so the call does nothing.
        if (pointIndex > -1) {
            pointItems.remove(pointIndex);
            groupInfo.getSignPointList().remove(pointIndex);
            pointAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any selected row is removed first and the new point is appended at the end. For example,
     * editing row 1 of points P0, P1, P2 leaves P0, P2, then the new point.
     */
    private void addCheckPoint(SignPointInfo checkPointInfo) {
        removeCheckPoint(selectedPointIndex);
        groupInfo.getSignPointList().add(checkPointInfo);
        pointItems.add(new CheckPointItem(checkPointInfo));
        pointAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the group in order (name, then departments or users, then points), showing a toast
     * and stopping at the first failure. Only a group that passes every check is sent with
     * updateSignGroup.
     */
    private void saveGroup() {

        if (groupInfo == null) {
            return;
        }
        // The typed name is stored in groupInfo before it is checked, so it stays there even when
        // the save stops.
        groupInfo.setSignGroupName(groupNameEdit.getText().toString());
        if (StringUtils2.isEmpty(groupInfo.getSignGroupName())) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.sign_input_group_name_tip);
            return;
        }
        // Both checks must fail for the save to stop: one department or one selected person is
        // enough.
        if (groupInfo.getSignDeptList() == null || groupInfo.getSignDeptList().isEmpty()) {
            if (selectedUsers == null || selectedUsers.isEmpty()) {
                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.sign_input_group_dept_tip);
                return;
            }
        }
        if (groupInfo.getSignPointList() == null || groupInfo.getSignPointList().isEmpty()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.sign_input_group_point_tip);
            return;
        }

        // Users are written into groupInfo just before the request, because findUserName later
        // resolves names from groupInfo's users.
        groupInfo.setUsers(toGroupUsers(selectedUsers));
        LoadingDialogHelper.getInstance().showLoadingById(this, R.string.please_waiting);
        presenter.updateSignGroup(groupInfo);
    }

    /**
     * Returns an empty list when users is null.
     */
    private List<PersonDetail> toPersonDetails(List<CheckinGroupUser> users) {
        List<PersonDetail> details = new ArrayList<>();
        if (users == null) {
            return details;
        }
        for (CheckinGroupUser user : users) {
            PersonDetail personDetail = new PersonDetail();
            personDetail.wbUserId = user.getId();
            personDetail.name = user.getName();
            details.add(personDetail);
        }
        return details;
    }

    /**
     * The reverse of toPersonDetails, copying only the id and the name.
     */
    private List<CheckinGroupUser> toGroupUsers(List<PersonDetail> details) {
        List<CheckinGroupUser> groupUsers = new ArrayList<>();
        for (PersonDetail detail : details) {
            CheckinGroupUser groupUser = new CheckinGroupUser();
            groupUser.setId(detail.wbUserId);
            groupUser.setName(detail.name);
            groupUsers.add(groupUser);
        }
        return groupUsers;
    }

    private void confirmDeleteCheckPoint(final int index) {
        CheckPointItem pointItem = (CheckPointItem) pointItems.get(index);
        SignPointInfo pointInfo = pointItem.getSignPointInfo();
        // The dialog names the point by its name, or by its address when the name is empty.
        String pointName = !StringUtils2.isEmpty(pointInfo.pointName) ? pointInfo.pointName : pointInfo.pointAddress;
        DialogUtils
                .createTwoButtonDialog(
                        this,
                        ResourceUtils.getStringById(R.string.sign_delete_checkpoint),
                        ResourceUtils.getStringFormatted(R.string.sign_delete_format, pointName),
                        ResourceUtils.getStringById(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                            }
                        },
                        ResourceUtils.getStringById(R.string.confirm),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                removeCheckPoint(index);
                            }
                        }, true,
                        true);
    }

    @Override
    public void onClick(View v) {
        // btn_left and btn_right are the title bar buttons wired in onCreate.
        switch (v.getId()) {
            case R.id.checkin_persons_layout:
                openPersonSelect(selectedUsers);
                break;
            case R.id.btn_left:
                showSaveDialog();
                break;
            case R.id.btn_right:
                saveGroup();
                break;
            case R.id.tv_sign_group_add_check_point:
                // Clearing the selection makes a result of 37 append the new point instead of
                // replacing a row.
                selectedPointIndex = -1;
                // The current points are passed along, and the picker answers through request 38.
                MobileSetCheckPointMapActivity.startWithPoints(this, "fromAdd", groupInfo.getSignPointList(), 38);
                break;
            case R.id.tv_sign_group_add_department:
                openDepartmentSelect();
                break;
            default:
                break;
        }
    }


    @Override
    public void onTagClick(int position, String pointId) {

    }

    @Override
    public void onTagLongClick(int position, String pointId) {

    }

    @Override
    public void onCheckPoints(boolean successProc, List<CheckPointInfo> pointInfos) {
        // Opens the point editor for the first matched point only. Its answer also comes back as
        // request 38, where selectedPointIndex from the row click decides which row is replaced or
        // deleted.
        if (successProc && pointInfos != null && !pointInfos.isEmpty()) {
            MoBileSignSetCheckPointActivity.launchWithCheckPoint(this, "fromEdit", pointInfos.get(0),
                    groupInfo.getSignPointList(), 38);
        }
    }

    @Override
    public void onTagCrossClick(int position) {
        // The cross on a tag asks for confirmation before the department is removed.
        confirmDeleteDepartment(position);
    }

    @Override
    public void onGroupInfo(boolean successProc, SignGroupInfo signGroupInfo) {
        // The loading dialog is closed first, whether or not the save succeeded.
        LoadingDialogHelper.getInstance().dismissLoading();
        if (successProc && signGroupInfo != null) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.save_success);
            // On success the group management screen is opened.
            CheckinGroupManageActivity.startManage(this, false);
        } else {
            SafeToast.showShortToast(MelvenixApplication.getContext(), isAdd ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed);
        }
    }

    @Override
    public void onRescueResult(boolean proc, List<String> deptList, List<String> usersList) {
        if (!proc) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), isAdd ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed);
            LoadingDialogHelper.getInstance().dismissLoading();
        } else {
            if (CollectionUtils.isEmpty(deptList) && CollectionUtils.isEmpty(usersList)) {
                submitGroup();
            } else {
                // The loading dialog is closed so that the warning can be seen. submitGroup shows
                // it again if the user confirms.
                LoadingDialogHelper.getInstance().dismissLoading();
                showMoveWarning(deptList, usersList);
            }
        }
    }


    /**
     * Opens the person picker with the organization and group views shown and the current user
     * hidden. The result comes back as request 100.
     */
    private void openPersonSelect(List<PersonDetail> details) {
        List<String> userIds = new ArrayList<>();
        for (PersonDetail personDetail : details) {
            userIds.add(personDetail.wbUserId);
        }
        Intent it = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(getResources().getString(R.string.checkin_group_add_and_modify_select_person_title));
        personContactUIInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(false);
        personContactUIInfo.setShowExtraFriendView(false);
        // Passes the ids of the people already chosen.
        personContactUIInfo.setWhiteWbUserId(userIds);
        personContactUIInfo.setShowMe(false);
        personContactUIInfo.setShowBottomBtnEmptySelected(true);
        it.putExtra(
                "intent_personcontact_select_personcontactuiinfo",
                personContactUIInfo);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        it.putExtra("personcontactselect_needresult_type",
                personContactResultBackType);
        startActivityForResult(it, 100);
    }

    /**
     * Opens a multiple-choice department picker whose answer comes back as request 84.
     */
    private void openDepartmentSelect() {
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("is_multiple_choice", true);
        ArrayList<OrgInfo> taglists = toOrgInfos(groupInfo.getSignDeptList());
        // The current departments are sent as OrgInfo objects and as a list of ids, and each extra
        // is added only when the list is non-empty.
        if (null != taglists && !taglists.isEmpty()) {
            localBundle.putSerializable("INTENT_SELECT_ORGINFOS", taglists);
        }
        ArrayList<String> toppDeptIds = toDepartmentIds(groupInfo.getSignDeptList());
        if (null != toppDeptIds && !toppDeptIds.isEmpty()) {
            localBundle.putSerializable("extra_whitelist_lightapp", toppDeptIds);
        }
        ActivityIntentTools.startForResult(this, DepartmentSelectActivity.class, localBundle, 84);

    }

    /**
     * Returns an empty list for a null or empty input. Only the id and the name are copied.
     */
    private ArrayList<OrgInfo> toOrgInfos(List<SignDepartmentInfo> infos) {

        ArrayList<OrgInfo> orgInfos = new ArrayList<>();
        if (CollectionUtils.isEmpty(infos)) {
            return orgInfos;
        }
        for (SignDepartmentInfo info : infos) {
            OrgInfo orgInfo = new OrgInfo();
            orgInfo.setId(info.departmentId);
            orgInfo.setName(info.departmentName);
            orgInfos.add(orgInfo);
        }

        return orgInfos;
    }

    /**
     * Returns an empty list for a null or empty input. Otherwise it returns the ids in list order.
     */
    private ArrayList<String> toDepartmentIds(List<SignDepartmentInfo> infos) {
        ArrayList<String> orgInfos = new ArrayList<>();
        if (CollectionUtils.isEmpty(infos)) {
            return orgInfos;
        }
        for (SignDepartmentInfo info : infos) {
            orgInfos.add(info.departmentId);
        }

        return orgInfos;
    }

    /**
     * Shows the same dialog as onBackPressed and is reached through the title bar's left button.
     */
    public void showSaveDialog() {
        DialogUtils
                .createTwoButtonDialog(
                        this,
                        null,
                        ResourceUtils.getStringById(R.string.sign_save_group),
                        ResourceUtils.getStringById(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                finish();
                            }
                        },
                        ResourceUtils.getStringById(R.string.btn_save),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                saveGroup();
                            }
                        }, true,
                        true);
    }

    private void submitGroup() {
        // On the direct path from onRescueResult the dialog from saveGroup is still showing, so it
        // is not opened a second time.
        if (!LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().showLoadingById(this, R.string.please_waiting);
        }
        presenter.saveSignGroup(groupInfo);
    }


    /**
     * Cancel passes no listener and only closes the dialog. Confirm submits the group as it
     * stands.
     */
    private void showMoveWarning(List<String> deptList, List<String> userList) {
        DialogUtils
                .createTwoButtonDialog(
                        this,
                        null,
                        buildWarningMessage(deptList, userList),
                        ResourceUtils.getStringById(R.string.cancel),
                        null,
                        ResourceUtils.getStringById(R.string.confirm),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                submitGroup();
                            }
                        }, true,
                        true);
    }

    // Lists at most three department or user names; departments come first
    private String buildWarningMessage(List<String> deptList, List<String> userList) {
        // Example: two resolvable department ids and five user ids give "【D1、D2、U1】", then the
        // "more" text because the total is 7, then the check text.
        StringBuilder messageSB = new StringBuilder();
        List<String> itemNameList = new ArrayList<>();
        int totalNum = 0;
        if (CollectionUtils.isNotEmpty(deptList)) {
            totalNum += deptList.size();
            int num = 0;
            for (int i = 0; i < deptList.size() && num < 3; i++) {
                String deptName = findDepartmentName(deptList.get(i));
                // A department id missing from this group adds no name, but it was already counted
                // in totalNum.
                if (!deptName.isEmpty()) {
                    itemNameList.add(deptName);
                    num++;
                }
            }
        }
        // User ids always count toward the total; user names are added only when departments gave
        // fewer than three names.
        if (CollectionUtils.isNotEmpty(userList)) {
            totalNum += userList.size();
        }
        if (itemNameList.size() < 3 && CollectionUtils.isNotEmpty(userList)) {
            int num = 3 - itemNameList.size();
            int allocNum = 0;
            for (int i = 0; i < userList.size() && allocNum < num; i++) {
                String userName = findUserName(userList.get(i));
                if (!userName.isEmpty()) {
                    itemNameList.add(userName);
                    allocNum++;
                }
            }
        }
        messageSB.append("【");
        if (CollectionUtils.isNotEmpty(itemNameList)) {
            Iterator<String> iterator = itemNameList.iterator();
            messageSB.append(iterator.next());

            while (iterator.hasNext()) {
                messageSB.append("、").append(iterator.next());
            }
        }
        messageSB.append("】");
        // The total counts ids, not the names shown. Four ids with only two names found still add
        // the "more" text.
        if (totalNum > 3) {
            messageSB.append(ResourceUtils.getStringById(R.string.checkin_group_add_and_modify_move_warn_dialog_more));
        }
        messageSB.append(ResourceUtils.getStringById(R.string.checkin_group_add_and_modify_move_warn_dialog_check));
        return messageSB.toString();
    }

    /**
     * Matches ids without regard to letter case and takes the first match. It returns "" when no
     * match is found, and buildWarningMessage skips that case.
     */
    private String findDepartmentName(String deptId) {
        String deptName = "";
        List<SignDepartmentInfo> departmentInfos = groupInfo.getSignDeptList();
        for (SignDepartmentInfo deptInfo : departmentInfos) {
            if (deptInfo.departmentId.equalsIgnoreCase(deptId)) {
                deptName = deptInfo.departmentName;
                break;
            }

        }
        return deptName;
    }

    /**
     * Looks in groupInfo's users, which saveGroup filled before the request. Matching ignores
     * letter case, and it returns "" when no user matches.
     */
    private String findUserName(String userId) {
        String userName = "";
        List<CheckinGroupUser> groupUsers = groupInfo.getUsers();
        for (CheckinGroupUser groupUser : groupUsers) {
            if (groupUser.getId().equalsIgnoreCase(userId)) {
                userName = groupUser.getName();
                break;
            }
        }
        return userName;
    }


    private void confirmDeleteDepartment(final int index) {
        // The index comes from the tag position, which equals the list index because
        // showDepartmentTags builds the tags in list order.
        SignDepartmentInfo signDepartmentInfo = groupInfo.getSignDeptList().get(index);
        DialogUtils
                .createTwoButtonDialog(
                        this,
                        ResourceUtils.getStringById(R.string.sign_delete_department),
                        ResourceUtils.getStringFormatted(R.string.sign_delete_format, signDepartmentInfo.departmentName),
                        ResourceUtils.getStringById(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                            }
                        },
                        ResourceUtils.getStringById(R.string.confirm),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                removeDepartment(index);
                            }
                        }, true,
                        true);

    }

    private void removeDepartment(int index) {
        // Removes from the list and from the tag view at the same index, which keeps them aligned
        // for later deletes.
        groupInfo.getSignDeptList().remove(index);
        departmentContainer.removeTag(index);
    }
}
