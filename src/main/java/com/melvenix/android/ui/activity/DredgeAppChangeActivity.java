/*
 * Lets a user change who an app is opened to: its departments, its members or its roles. The view
 * type and the ids chosen so far come from the launching intent. When ids are present, the chosen
 * entries are built as wrapper rows (a TAG header plus one row per entry) and added to the
 * adapter; otherwise the matching picker opens at once. Department and member pickers return
 * through onActivityResult and roles through a CloudRouter callback. Either way this screen copies
 * the picker's answer into its own result and finishes, so the caller receives the new selection
 * directly.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChangeAppPermissionAdapter;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.alnedex.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.ResultCallback;
import com.galvonex.ui.adapter.model.CheckableItem;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppChangeActivity extends SwipeBackActivity implements View.OnClickListener, AppPermissionModel.AppPermissionCallback {

    private ChangeAppPermissionAdapter adapter;
    /**
     * Ids already chosen for each view type; readIntent replaces these lists with the intent
     * extras, so any of them is null when its extra is absent, hence the null checks below.
     */
    private List<String> departmentIds = new ArrayList<>();
    private List<String> contactIds = new ArrayList<>();
    private List<String> roleIds = new ArrayList<>();

    private PortalModel mPortalModel;
    private RecyclerView mRecyclerView;
    private TextView dredgePermissionView;

    /**
     * Permission details passed by the caller; when absent, onCreate asks the permission model to
     * load them by the portal's app id.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams;
    private AppPermissionModel permissionModel;
    /**
     * Selects which of the three flows this screen runs: department, member or role.
     */
    private ChangeAppPermissionWrapper.ViewType viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_app_permission_layout);
        // Must run before setupContent, which switches on viewType and reads the id lists;
        // mPortalModel set here is also needed by the auth load below.
        readIntent(getIntent());
        this.permissionModel = new AppPermissionModel();
        initActionBar(this);
        initViews();
        setupContent();
        initListener();
        // Paired with unregister in onDestroy.
        this.permissionModel.register(this);
        // Only loads from the network when the caller did not pass the details in.
        if (authParams == null) {
            permissionModel.loadOpenAppAuth(mPortalModel.getAppId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.permissionModel.unregister(this);
    }

    private void readIntent(Intent intent) {
        mPortalModel = (PortalModel) intent.getSerializableExtra("extra_app_portal");
        authParams = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) intent.getSerializableExtra("extra_app_permission_detail");
        viewType = (ChangeAppPermissionWrapper.ViewType) intent.getSerializableExtra("extra_app_open_type");
        departmentIds = intent.getStringArrayListExtra("extra_department_id_list");
        contactIds = intent.getStringArrayListExtra("extra_contact_id_list");
        roleIds = intent.getStringArrayListExtra("extra_role_id_list");
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        dredgePermissionView = (TextView) findViewById(R.id.tv_dredge_permission);
        mTitleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
    }

    private void setupContent() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        this.adapter = new ChangeAppPermissionAdapter(this);
        mRecyclerView.setAdapter(adapter);
        dredgePermissionView.setText(R.string.change_app_dredge_scope);

        // With ids present the current selection is listed; with none the picker opens straight
        // away. Any other view type leaves the list empty and opens nothing.
        switch (viewType) {
            case DEPARTMENT:
                if (departmentIds != null && !departmentIds.isEmpty()) {
                    loadDepartmentPermissions();
                } else {
                    openDepartmentSelect();
                }
                break;
            case MEMBER:
                if (contactIds != null && !contactIds.isEmpty()) {
                    loadMemberPermissions();
                } else {
                    openMemberSelect();
                }
                break;
            case ROLE:
                if (roleIds != null && !roleIds.isEmpty()) {
                    loadRolePermissions();
                } else {
                    openRoleSelect();
                }
                break;
        }
    }

    private void loadMemberPermissions() {
        // Resolves the ids from the local person cache; a null result leaves the list empty.
        List<PersonDetail> persons = PersonCache.getInstance().getByPersonIds(contactIds);
        if (persons == null) {
            return;
        }
        List<ChangeAppPermissionWrapper> changeAppPermissionWrappers = new ArrayList<>();
        // The header row is added only when at least one person was found; its text shows the
        // count.
        if (!persons.isEmpty()) {

            ChangeAppPermissionWrapper tagWrapper = new ChangeAppPermissionWrapper();
            // The header takes the base MEMBER.ordinal() × 10000 and each person takes base + i +
            // 1, so three persons give base, base+1, base+2, base+3 and the header sorts first.
            tagWrapper.setPosition(ChangeAppPermissionWrapper.ViewType.MEMBER.ordinal() * 10000);
            tagWrapper.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
            tagWrapper.setName(getResources().getString(R.string.dredge_app_person, persons.size()));
            changeAppPermissionWrappers.add(tagWrapper);
        }
        for (int i = 0; i < persons.size(); i++) {
            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.MEMBER);
            wrapper.setPersonDetail(persons.get(i));
            wrapper.setPosition(ChangeAppPermissionWrapper.ViewType.MEMBER.ordinal() * 10000 + i + 1);
            changeAppPermissionWrappers.add(wrapper);
        }

        adapter.addWrappers(changeAppPermissionWrappers);
    }

    private void loadDepartmentPermissions() {
        // Asynchronous department lookup; rows are built only in onSuccess, and onFail adds
        // nothing, so the list stays empty.
        AppPermissionModel.queryAppAuthority(this, departmentIds, new AppPermissionModel.QueryCallback() {

            @Override
            public void onSuccess(Object data) {
                handleOrgDetails((OrgDetailResponse) data);
            }

            @Override
            public void onFail() {
            }

            public void handleOrgDetails(OrgDetailResponse orgDetailRespponse) {
                // The list is made visible before the null check, so a response without org
                // details shows an empty list.
                mRecyclerView.setVisibility(View.VISIBLE);
                if (orgDetailRespponse.getOrgDetails() == null) {
                    return;
                }
                List<ChangeAppPermissionWrapper> changeAppPermissionWrappers = new ArrayList<>();
                if (!orgDetailRespponse.getOrgDetails().isEmpty()) {
                    ChangeAppPermissionWrapper tagWrapper = new ChangeAppPermissionWrapper();
                    // Same numbering as members with the DEPARTMENT base: header at base, the i-th
                    // department at base + i + 1.
                    tagWrapper.setPosition(ChangeAppPermissionWrapper.ViewType.DEPARTMENT.ordinal() * 10000);
                    tagWrapper.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);
                    tagWrapper.setName(getResources().getString(R.string.dredge_app_department, orgDetailRespponse.getOrgDetails().size()));
                    changeAppPermissionWrappers.add(tagWrapper);
                }

                for (int i = 0; i < orgDetailRespponse.getOrgDetails().size(); i++) {
                    ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                    wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.DEPARTMENT);
                    wrapper.setOrgDetail(orgDetailRespponse.getOrgDetails().get(i));
                    wrapper.setPosition(ChangeAppPermissionWrapper.ViewType.DEPARTMENT.ordinal() * 10000 + i + 1);
                    changeAppPermissionWrappers.add(wrapper);
                }

                adapter.addWrappers(changeAppPermissionWrappers);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载开通的角色
     */
    private void loadRolePermissions() {
        // Fetches every company role, then keeps only those whose id is in roleIds.
        AppPermissionModel.loadCompanyRoleTags(new AppPermissionModel.QueryCallback<List<CompanyRoleTagInfo>>() {

            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(List<CompanyRoleTagInfo> data) {
                //获取所有角色列表
                List<CheckableItem> roleLists;
                // Each role becomes an unchecked CheckableItem with label = role id, title = role
                // name and subtitle = person count, the same shape the role picker returns.
                roleLists = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    CheckableItem roleItem = new CheckableItem<CompanyRoleTagInfo>();
                    roleItem.label = data.get(i).getId();
                    roleItem.title = data.get(i).getRolename();
                    roleItem.subtitle = data.get(i).getPersonCount();
                    roleItem.bChecked = false;
                    roleLists.add(roleItem);
                }

                //获取已开通的角色列表
                List<ChangeAppPermissionWrapper> changeAppPermissionWrappers = new ArrayList<>();
                // Rows follow roleIds order; an empty id never matches, an id absent from the
                // company list is dropped, and a repeated id yields a repeated row.
                for (int i = 0; i < roleIds.size(); i++) {
                    for (int j = 0; j < roleLists.size(); j++) {
                        if (!TextUtils.isEmpty(roleIds.get(i)) && roleIds.get(i).equals(roleLists.get(j).label)) {
                            ChangeAppPermissionWrapper wrapper = new ChangeAppPermissionWrapper();
                            wrapper.setViewType(ChangeAppPermissionWrapper.ViewType.ROLE);
                            wrapper.setRoleData(roleLists.get(j));
                            // Position uses j, the role's index in the full company list, not its
                            // index in roleIds; for example, a role at company index 4 gets ROLE
                            // base + 5.
                            wrapper.setPosition(ChangeAppPermissionWrapper.ViewType.ROLE.ordinal() * 10000 + j + 1);
                            changeAppPermissionWrappers.add(wrapper);
                        }
                    }
                }

                // The header counts only the matched roles and is inserted at index 0 after the
                // loop, because the count is known only once matching is done.
                if (!changeAppPermissionWrappers.isEmpty()) {
                    ChangeAppPermissionWrapper tagWrapper = new ChangeAppPermissionWrapper();
                    tagWrapper.setPosition(ChangeAppPermissionWrapper.ViewType.ROLE.ordinal() * 10000);
                    tagWrapper.setViewType(ChangeAppPermissionWrapper.ViewType.TAG);


                    tagWrapper.setName(getResources().getString(R.string.dredge_app_role, changeAppPermissionWrappers.size()));
                    changeAppPermissionWrappers.add(0, tagWrapper);
                }
                adapter.addWrappers(changeAppPermissionWrappers);
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void initListener() {
        dredgePermissionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Reopens the picker for the current view type so the user can change the selection.
        if (vId == R.id.tv_dredge_permission) {
            switch (viewType) {
                case MEMBER:
                    openMemberSelect();
                    break;
                case DEPARTMENT:
                    openDepartmentSelect();
                    break;
                case ROLE:
                    openRoleSelect();
            }
        }


    }

    private void openDepartmentSelect() {
        Intent intent = new Intent(DredgeAppChangeActivity.this, DepartmentSelectActivity.class);
        // Copies into a fresh list, which also turns a null departmentIds into an empty one.
        ArrayList<String> tmpDept = new ArrayList<>();
        if (departmentIds != null) {
            tmpDept.addAll(departmentIds);
        }
        intent.putStringArrayListExtra("extra_whitelist_lightapp", tmpDept);
        intent.putExtra("is_multiple_choice", true);
        // Request code 2; whatever the picker returns is handled in onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void openMemberSelect() {
        Intent intent = new Intent(DredgeAppChangeActivity.this, PersonContactsSelectActivity.class);
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        uiInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowMe(false);
        // Works on a copy so adding the current user's id does not change contactIds.
        ArrayList<String> tmpPerson = new ArrayList<>();
        if (contactIds != null) {
            tmpPerson.addAll(contactIds);
        }
        // The current user's id joins the white-list ids once, with no duplicate if it is already
        // there.
        if (!tmpPerson.contains(Me.get().id)) {
            tmpPerson.add(Me.get().id);
        }
        uiInfo.setWhitePersonIds(tmpPerson);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        resultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", resultBackType);
        intent.putExtra("is_multiple_choice", true);
        // Request code 1; handled in onActivityResult like the department picker.
        startActivityForResult(intent, 1);
    }

    private void openRoleSelect() {
        ArrayList<String> tmpRoles = new ArrayList<>();
        if (roleIds != null) {
            tmpRoles.addAll(roleIds);
        }

        Bundle bundle = new Bundle();
        // Passes the current role ids under the same key that DredgeAppSelectRoleActivity reads as
        // its preselected ids.
        bundle.putStringArrayList("extra_whitelist_lightapp", tmpRoles);
        CloudRouter.navigate(DredgeAppChangeActivity.this, "cloudhub://dredgeApp/selectRole").putExtras(bundle)
                .requestForResult(new ResultCallback<List<CheckableItem>>() {
                    @Override
                    public void onResult(boolean result, List<CheckableItem> data) {
                        // On success the checked items become CompanyRoleTagInfo objects carrying
                        // only id (from label) and name (from title), returned under
                        // extra_selected_role_list.
                        if (result) {
                            Intent intent = new Intent();
                            ArrayList<CompanyRoleTagInfo> tmpRoles = new ArrayList<>();
                            for(int i= 0;i<data.size();i++){
                                CompanyRoleTagInfo roleInfo = new CompanyRoleTagInfo();
                                roleInfo.setId(data.get(i).label);
                                roleInfo.setRolename(data.get(i).title);
                                tmpRoles.add(roleInfo);
                            }
                            intent.putExtra("extra_selected_role_list", tmpRoles);
                            DredgeAppChangeActivity.this.setResult(RESULT_OK, intent);
                        } else {
                            // A negative result still reports RESULT_OK, but with no intent, so
                            // the caller gets no role list.
                            DredgeAppChangeActivity.this.setResult(RESULT_OK);
                        }

                        // Any result from the role picker closes this screen; onFailure leaves it
                        // open.
                        finish();
                    }

                    @Override
                    public void onFailure(Object data) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the picker's result code and data through unchanged for either request code,
        // including a cancel, then closes this screen.
        setResult(resultCode, data);
        DredgeAppChangeActivity.this.finish();
    }

    @Override
    public void onGetAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams models) {

    }

    @Override
    public void onGetAuthFail() {

    }

    @Override
    public void onAddAppSuccess() {

    }

    @Override
    public void onAddAppFail() {

    }

    @Override
    public void onOpenAppSuccess() {

    }

    @Override
    public void onOpenAppFail() {

    }

    @Override
    public void onSetAuthSuccess(String oId) {

    }

    @Override
    public void onSetAuthFail(int errorCode) {
    }
}
