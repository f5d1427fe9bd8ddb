/*
 * Shows and edits who can use an app: the manager only, all members, or a custom set of
 * departments, members and roles. The launching Intent supplies the app's portal model, category
 * and current permission details, and those details choose the starting radio button and fill the
 * three selected-id lists and their labels. The department, member and role rows each open
 * DredgeAppChangeActivity with request code 2, 1 or 3, and onActivityResult writes the picked ids
 * and names back into the lists and labels. The submit buttons send one of three requests to an
 * AppPermissionViewModel, which reports back through the show and dismiss callbacks at the end of
 * the class.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.model.AppIdHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.permission.AppPermissionContract;
import com.melvenix.android.ui.viewmodel.AppPermissionViewModel;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改应用权限实现类
 */
public class DredgeAppActivity extends SwipeBackActivity implements View.OnClickListener, AppPermissionContract.PermissionPresenter {
    /**
     * The rows and radio buttons for the three access choices; the rows and their RadioButtons
     * share one click path in onClick.
     */
    private LinearLayout llManager;
    private LinearLayout llAllMembers;
    private RelativeLayout rlDepartment;
    private RelativeLayout rlMember;
    private RelativeLayout rlRole;
    private RadioButton cbManager;
    private RadioButton cbAllMembers;
    private LinearLayout llCustom;
    private RadioButton cbCustom;
    private TextView tvDredgePermission;
    private SwitchCompat scPermissionSwitch;
    private RecyclerView mRecyclerView;
    private ChangeAppPermissionAdapter permissionAdapter;
    private TextView tvDredgePermissionChange;
    private PortalModel mPortalModel;
    private String appCategory;
    /**
     * Current permission details from the Intent; may be null, in which case the screen starts
     * with the manager choice and empty selections.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams permissionDetail;
    /**
     * Read from the "extra_type" extra, defaulting to 1 when the extra is absent.
     */
    private int mType = 1;
    private TextView tvDepartment;
    private TextView tvMember;
    private TextView tvRole;

    /**
     * Ids picked for the custom choice, seeded from permissionDetail and replaced by picker
     * results. These are what the custom submit sends, and they are created as ArrayList so the
     * picker launchers can pass them as ArrayList extras.
     */
    private List<String> selectedPersonIds = new ArrayList<>();
    private List<String> selectedOrgIds = new ArrayList<>();
    private List<String> selectedRoleIds = new ArrayList<>();

    /**
     * Receives submit requests and reports back through the view callbacks below; it is created
     * only after the views and listeners exist.
     */
    private AppPermissionViewModel presenter;


    @Override
    public void onResult(AppPermissionContract.PermissionView data) {
        // Forwards the result to onPermissionResult.
        onPermissionResult(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_layout);
        // Extras are read before the views are set up because initPermissionData needs
        // permissionDetail to pick the radio and fill the labels.
        readIntentExtras(getIntent());
        initActionBar(this);
        initViews();
        initPermissionData();
        initListener();
        presenter = new AppPermissionViewModel(this, false);
        // The "extra_app_modify_scope" flag, false when absent, is handed to the presenter as
        // setSkipPortalSync.
        boolean modifyScope = getIntent().getBooleanExtra("extra_app_modify_scope", false);
        presenter.setSkipPortalSync(modifyScope);
        presenter.setView(this);
        presenter.start();
        // The app id, portal model and auth params reach the presenter after start() is called.
        presenter.setAppId(appCategory);
        presenter.setAppPortalModel(mPortalModel);
        presenter.setAuthParams(permissionDetail);
    }

    private void readIntentExtras(Intent intent) {
        mType = intent.getIntExtra("extra_type", 1);
        // The portal model is later read for its app id on submit and success, and it is forwarded
        // to each picker and to the success screen.
        mPortalModel = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        appCategory = getIntent().getStringExtra("extra_app_category");
        permissionDetail = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) getIntent().getSerializableExtra("extra_app_permission_detail");
    }

    /**
     * Binds every widget field; it must run before initPermissionData and initListener, which use
     * these fields.
     */
    private void initViews() {
        llManager = findViewById(R.id.ll_manager);
        llAllMembers = findViewById(R.id.ll_all_members);
        rlDepartment = findViewById(R.id.rl_department);
        rlMember = findViewById(R.id.rl_member);
        rlRole = findViewById(R.id.rl_role);
        cbManager = findViewById(R.id.cb_manager);
        cbAllMembers = findViewById(R.id.cb_all_members);
        llCustom = findViewById(R.id.ll_custom);
        cbCustom = findViewById(R.id.cb_custom);
        tvDredgePermission = findViewById(R.id.tv_dredge_permission);
        scPermissionSwitch = findViewById(R.id.sc_switch1);
        mRecyclerView = findViewById(R.id.rv_list);
        tvDredgePermissionChange = findViewById(R.id.tv_dredge_permission_change);
        tvDepartment = findViewById(R.id.tv_department);
        tvMember = findViewById(R.id.tv_member);
        tvRole = findViewById(R.id.tv_role);
    }


    /**
     * 初始化我要修改的权限数据
     */
    private void initPermissionData() {
        // Sets up the switch, the list and the title, then uses permissionDetail to choose the
        // starting radio button and fill the selected ids. For the custom open types it also fills
        // the three labels: department names come from an async query, member names from
        // PersonCache, and role names from an async role-tag load.
        scPermissionSwitch.setChecked(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        permissionAdapter = new ChangeAppPermissionAdapter(this);
        mRecyclerView.setAdapter(permissionAdapter);
        mTitleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
        if (permissionDetail != null) {
            // Each list is cleared before copying, so the ids from permissionDetail replace
            // whatever the list held.
            selectedPersonIds.clear();
            selectedPersonIds.addAll(permissionDetail.getPersonIds());
            selectedOrgIds.clear();
            selectedOrgIds.addAll(permissionDetail.getOrgIds());
            selectedRoleIds.clear();
            selectedRoleIds.addAll(permissionDetail.getRoleIds());
            String openType = permissionDetail.getOpenType();
            // Open type "0" and any unlisted value select the manager choice, "1" selects all
            // members, and "2", "3", "4" and "6" select the custom choice and fill the labels.
            switch (openType) {
                case "0":
                    checkOpenTypeRadio(R.id.cb_manager);
                    break;
                case "1":   //所有成员
                    checkOpenTypeRadio(R.id.cb_all_members);
                    break;
                case "2":
                case "3":
                case "4":
                case "6":
                    checkOpenTypeRadio(R.id.cb_custom);
                    if (!selectedOrgIds.isEmpty()) {
                        // Department names are looked up only for the ids already selected. On
                        // failure, or when the response is empty, the label keeps its layout text.
                        AppPermissionModel.queryAppAuthority(this, selectedOrgIds, new AppPermissionModel.QueryCallback<OrgDetailResponse>() {
                            @Override
                            public void onSuccess(OrgDetailResponse orgDetailResponse) {
                                if (orgDetailResponse == null || orgDetailResponse.getOrgDetails() == null || orgDetailResponse.getOrgDetails().isEmpty()) {
                                    return;
                                }
                                List<OrgDetailResponse.OrgDetail> orgDetails = orgDetailResponse.getOrgDetails();
                                StringBuilder names = new StringBuilder();
                                // Names are joined with commas. A null entry is skipped but its
                                // comma position still depends on the index, for example [A, B]
                                // gives "A,B".
                                for (int i = 0; i < orgDetails.size(); i++) {
                                    OrgDetailResponse.OrgDetail orgDetail = orgDetails.get(i);
                                    if (orgDetail == null) continue;

                                    names.append(orgDetail.getName());
                                    if (i < orgDetails.size() - 1) {
                                        names.append(",");
                                    }
                                }
                                tvDepartment.setText(names);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                    if (!selectedPersonIds.isEmpty()) {
                        // Member names come from the local PersonCache and are set on the label
                        // right away, unlike the two async lookups on either side.
                        List<PersonDetail> persons = PersonCache.getInstance().getByPersonIds(selectedPersonIds);
                        StringBuilder names = new StringBuilder();
                        for (int i = 0; i < persons.size(); i++) {
                            PersonDetail personDetail = persons.get(i);
                            if (personDetail == null) continue;
                            names.append(personDetail.name);
                            if (i < persons.size() - 1) {
                                names.append(",");
                            }
                        }
                        tvMember.setText(names);
                    }

                    if (!selectedRoleIds.isEmpty()) {
                        // Loads every company role tag and keeps only those whose id is in
                        // selectedRoleIds, so the label shows names only for the selected roles.
                        AppPermissionModel.loadCompanyRoleTags(new AppPermissionModel.QueryCallback<List<CompanyRoleTagInfo>>() {
                            @Override
                            public void onSuccess(List<CompanyRoleTagInfo> companyRoleTagInfos) {
                                if (companyRoleTagInfos == null || companyRoleTagInfos.isEmpty()) {
                                    return;
                                }
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < companyRoleTagInfos.size(); i++) {
                                    CompanyRoleTagInfo companyRoleTagInfo = companyRoleTagInfos.get(i);
                                    if (companyRoleTagInfo == null) continue;
                                    // A comma follows each matching name unless it is the last tag
                                    // in the whole list. For example, with tags A(id1), B(id2),
                                    // C(id3) and ids {id1, id2} selected, this builds "A,B,", and
                                    // the trim below turns it into "A,B".
                                    if (selectedRoleIds.contains(companyRoleTagInfo.getId())) {
                                        sb.append(companyRoleTagInfo.getRolename());
                                        if (i < companyRoleTagInfos.size() - 1) {
                                            sb.append(",");
                                        }
                                    }
                                }
                                // Drops a trailing comma left when the last matching tag is not
                                // the last tag in the list.
                                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                                    sb.setLength(sb.length() - 1);
                                }
                                tvRole.setText(sb);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                    break;
                default:
                    checkOpenTypeRadio(R.id.cb_manager);
                    break;

            }
        } else {
            // With no permission details, the manager choice is the default.
            checkOpenTypeRadio(R.id.cb_manager);
        }

    }

    private void initListener() {
        // Each row and its RadioButton are both registered, so a tap on either one reaches the
        // same case in onClick.
        llManager.setOnClickListener(this);
        llAllMembers.setOnClickListener(this);
        llCustom.setOnClickListener(this);
        cbCustom.setOnClickListener(this);
        rlDepartment.setOnClickListener(this);
        rlMember.setOnClickListener(this);
        rlRole.setOnClickListener(this);
        cbManager.setOnClickListener(this);
        cbAllMembers.setOnClickListener(this);
        tvDredgePermission.setOnClickListener(this);
        tvDredgePermissionChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap updates the radio state or starts an action, and then the submit button's
        // enabled state is worked out again.
        switch (v.getId()) {
            case R.id.ll_manager:
            case R.id.cb_manager:
                checkOpenTypeRadio(R.id.cb_manager);
                break;
            case R.id.ll_all_members:
            case R.id.cb_all_members:
                checkOpenTypeRadio(R.id.cb_all_members);
                break;
            case R.id.rl_department:
                // Tapping a picker row opens that picker and also switches the choice to custom,
                // before any result comes back.
                openDepartmentPicker();
                checkOpenTypeRadio(R.id.cb_custom);
                break;
            case R.id.rl_member:
                openMemberPicker();
                checkOpenTypeRadio(R.id.cb_custom);
                break;
            case R.id.rl_role:
                openRolePicker();
                checkOpenTypeRadio(R.id.cb_custom);
                break;
            case R.id.ll_custom:
            case R.id.cb_custom:
                checkOpenTypeRadio(R.id.cb_custom);
                break;
            case R.id.tv_dredge_permission:
            case R.id.tv_dredge_permission_change:
                // Both submit views send type 1.
                submitDredge(1);
                break;
        }
        updateDredgeButtonState();
    }

    /**
     * Only the custom choice can disable submit, and only when the department, member and role
     * lists are all empty. With no radio checked the enabled state is left as it was. Only
     * tvDredgePermission is changed here.
     */
    private void updateDredgeButtonState() {
        if (cbManager.isChecked()) {
            tvDredgePermission.setEnabled(true);
        } else if (cbAllMembers.isChecked()) {
            tvDredgePermission.setEnabled(true);
        } else if (cbCustom.isChecked()) {
            if (selectedOrgIds.isEmpty() && selectedPersonIds.isEmpty() && selectedRoleIds.isEmpty()) {
                tvDredgePermission.setEnabled(false);
            } else {
                tvDredgePermission.setEnabled(true);
            }
        }
    }


    /**
     * Checks the radio whose id matches rId and unchecks the other two, so at most one choice is
     * checked. Any other id leaves all three unchecked.
     */
    private void checkOpenTypeRadio(@IdRes int rId) {
        cbManager.setChecked(rId == cbManager.getId());
        cbAllMembers.setChecked((rId == cbAllMembers.getId()));
        cbCustom.setChecked((rId == cbCustom.getId()));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results change nothing. The request codes match the picker
        // launchers below: 1 for members, 2 for departments, 3 for roles.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: { //人员
                    // The member picker returns its selection through the ContactManager singleton
                    // rather than the result Intent, and that holder is cleared after it is read.
                    List<PersonDetail> objects = (List<PersonDetail>) ContactManager.getInstance().getObject();
                    if (objects == null || objects.isEmpty()) {
                        selectedPersonIds.clear();
                        // An empty or missing selection clears the member ids and shows the
                        // placeholder text.
                        tvMember.setText(R.string.act_dredge_app_layout_14890287775771197_text);
                    } else {
                        selectedPersonIds.clear();

                        StringBuilder names = new StringBuilder();
                        for (int i = 0; i < objects.size(); i++) {
                            PersonDetail personDetail = objects.get(i);
                            if (personDetail != null) {
                                names.append(personDetail.name);
                                if (i < objects.size() - 1) {
                                    names.append(",");
                                }
                            }
                            // Ids are collected in the same pass as names, so the id list and the
                            // label follow the same order and skip the same nulls.
                            if (personDetail != null) selectedPersonIds.add(personDetail.id);
                        }
                        tvMember.setText(names);
                    }
                    ContactManager.getInstance().clear();
                    updateDredgeButtonState();
                    break;
                }
                case 2: { //部门
                    // A missing result Intent returns before updateDredgeButtonState, leaving the
                    // department ids and label as they were.
                    if (data == null) {
                        return;
                    }
                    List<OrgInfo> departments = (List<OrgInfo>) data.getSerializableExtra("department_names_list");
                    if (departments != null && !departments.isEmpty()) {
                        selectedOrgIds.clear();
                        StringBuilder names = new StringBuilder();
                        for (int i = 0; i < departments.size(); i++) {
                            OrgInfo orgInfo = departments.get(i);
                            if (orgInfo != null) {
                                names.append(orgInfo.getName());
                                if (i < departments.size() - 1) {
                                    names.append(",");
                                }
                            }
                            if (orgInfo != null) selectedOrgIds.add(orgInfo.id);
                        }
                        tvDepartment.setText(names);
                    } else {
                        // An empty or missing department list clears the selection and shows the
                        // placeholder text.
                        selectedOrgIds.clear();
                        tvDepartment.setText(R.string.act_dredge_app_layout_14890287775771197_text);
                    }
                    updateDredgeButtonState();
                    break;
                }
                case 3: {//角色
                    if (data == null) {
                        return;
                    }
                    List<CompanyRoleTagInfo> roles = (List<CompanyRoleTagInfo>) data.getSerializableExtra("extra_selected_role_list");
                    // A missing role list keeps the previous selection. An empty list clears the
                    // ids and leaves the role label blank.
                    if (roles == null) {
                        return;
                    }
                    selectedRoleIds.clear();
                    StringBuilder sb = new StringBuilder();

                    for (int i = 0; i < roles.size(); i++) {
                        CompanyRoleTagInfo companyRoleTagInfo = roles.get(i);
                        if (companyRoleTagInfo != null) selectedRoleIds.add(companyRoleTagInfo.getId());
                        if (companyRoleTagInfo == null)
                            continue;
                        sb.append(companyRoleTagInfo.getRolename());
                        if (i < roles.size() - 1) {
                            sb.append(",");
                        }
                    }
                    // Trims a trailing comma left when the final entry of the list is null, for
                    // example [A, null] gives "A," and then "A".
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                        sb.setLength(sb.length() - 1);
                    }

                    tvRole.setText(sb);
                    updateDredgeButtonState();
                    break;

                }
            }
        }
    }

    /**
     * Launches DredgeAppChangeActivity in department mode with the current department ids
     * preselected, and its result arrives as request code 2.
     */
    private void openDepartmentPicker() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_app_permission_detail", permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
        intent.putExtra("extra_department_id_list", (ArrayList<String>) selectedOrgIds);
        startActivityForResult(intent, 2);
    }

    /**
     * Same launcher in member mode with the current person ids, and its result arrives as request
     * code 1.
     */
    private void openMemberPicker() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_app_permission_detail", permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.MEMBER);
        intent.putExtra("extra_contact_id_list", (ArrayList<String>) selectedPersonIds);
        startActivityForResult(intent, 1);
    }

    /**
     * Same launcher in role mode with the current role ids, and its result arrives as request code
     * 3.
     */
    private void openRolePicker() {
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppChangeActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_app_permission_detail", permissionDetail);
        intent.putExtra("extra_app_open_type", ChangeAppPermissionWrapper.ViewType.ROLE);
        intent.putExtra("extra_role_id_list", (ArrayList<String>) selectedRoleIds);
        startActivityForResult(intent, 3);
    }

    /**
     * 提交修改内容
     */
    private void submitDredge(int type) {
        // The checked radio chooses the request: manager sends submitPermissionRequest, all
        // members sends submitPermissionRevoke, and otherwise the three custom id lists are sent
        // with submitPermissionUpdate. All three use the current user's open_eid and the portal
        // model's app id.
        if (cbManager.isChecked()) {
            presenter.submitPermissionRequest(Me.get().open_eid, mPortalModel.getAppId(), type);
        } else if (cbAllMembers.isChecked()) {
            presenter.submitPermissionRevoke(Me.get().open_eid, mPortalModel.getAppId(), type);
        } else {
            presenter.submitPermissionUpdate(Me.get().open_eid, mPortalModel.getAppId(), selectedPersonIds, selectedOrgIds, selectedRoleIds, type);
        }
    }

    public void onPermissionResult(AppPermissionContract.PermissionView data) {

    }

    @Override
    public void showError(String error) {
        // Shows the given text in the shared loading dialog.
        LoadingDialogHelper.getInstance().showLoading(this, error);
    }

    @Override
    public void showAppList() {
        // Dismisses the shared loading dialog.
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void showToast(String errorMessage) {
        // Shows the message as a short toast.
        SafeToast.showShortToast(this, errorMessage);
    }

    @Override
    public void showPermissionDialog() {
        // On success, opens the success screen with a message that depends on the checked choice:
        // manager, all members, or the custom-choice text.
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppSuccessActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_app_open_success_info", cbManager.isChecked() ? getString(R.string.ext_85) : cbAllMembers.isChecked() ? getString(R.string.ext_86) : getString(R.string.dredge_app_for_roles));
        startActivity(intent);

        // After this screen finishes, an AppIdHolder with the app id is posted on the EventBus.
        finish();
        EventBus.getInstance().post(new AppIdHolder(mPortalModel.getAppId()));
    }

    @Override
    public void dismissDialog() {
        // Closes the screen with no result and no event.
        finish();
    }
}
