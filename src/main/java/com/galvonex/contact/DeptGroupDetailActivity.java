/*
 * Shows one department group, either an existing one (when a group id arrives in the launching
 * intent) or a new one being created, with a horizontal strip of managers and another of members.
 * onCreate reads the extras, builds both strips, wires the clicks and only then creates the
 * presenter. The view methods showSelected, showCandidates, setSelectAll and setCount refill the
 * strips, the counts and the create button's state. selectedPersons and managerIds are kept in
 * step: whenever the managers change, both are cleared and rebuilt from the same people in the
 * same order. Picker screens are started for a result, and the lists they return replace the
 * managers; leaving by back or by the title's left button always finishes with RESULT_OK.
 */
package com.galvonex.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.alnedex.im.R;
import com.galvonex.ui.adapter.DeptGroupPersonAdapter;
import com.galvonex.ui.contract.PersonListView;
import com.galvonex.ui.contract2.DeptGroupView;
import com.galvonex.ui.presenter.DeptGroupDetailPresenter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeptGroupDetailActivity extends SwipeBackActivity implements View.OnClickListener, DeptGroupView {
    /**
     * Intent extra keys read in initData; a non-empty group id switches the screen into viewing an
     * existing group instead of creating one.
     */
    public static String EXTRA_GROUP_ID = "intent_deptgroup_groupid";
    public static String EXTRA_ORG_ID = "intent_deptgroup_orgid";
    public static String EXTRA_MANAGER_IDS = "intent_deptgroup_managerids";
    public static String EXTRA_NAME = "intent_deptgroup_name";
    //管理员视图
    private LinearLayout allAdminsLayout;
    /**
     * Plus icon that opens the manager picker; it is hidden when viewing an existing group, and in
     * create mode whenever managers are already known.
     */
    private ImageView addManagersIcon;
    private TextView managerCountView;
    private RecyclerView managersRecycler;

    //部门成员视图
    private TextView memberCountView;
    private RelativeLayout allMembersLayout;
    private RecyclerView membersRecycler;

    //部门名称及创建、删除按钮
    private TextView deptNameView;
    private TextView deleteButton;
    private TextView createButton;

    private DeptGroupPersonAdapter managerAdapter;
    private DeptGroupPersonAdapter memberAdapter;
    /**
     * The same list object is handed to managerAdapter and is only cleared and refilled, never
     * reassigned; managerIds mirrors the ids of its people in order.
     */
    private List<PersonDetail> selectedPersons;//已选人员集合
    /**
     * Handed to memberAdapter and refilled in place by showCandidates.
     */
    private List<PersonDetail> memberList;

    /**
     * Created in initPresenter; the create and delete actions are both handed to it.
     */
    private PersonListView presenter;

    private String groupId;
    private String orgId;
    private String deptName;
    /**
     * Never null after initData, because a missing extra becomes an empty ArrayList; that is why
     * the casts to ArrayList in onClick hold.
     */
    private List<String> managerIds;


    /**
     * Request codes that route picker replies in onActivityResult; replies under ADMINS and
     * PERSONS both replace the managers.
     */
    public final int REQUEST_CODE_ADMINS = 1;
    public final int REQUEST_CODE_MEMBERS = 2;
    public final int REQUEST_CODE_PERSONS = 3;
    /**
     * Holds the last positive count passed to setCount and stays 0 until then, so create is
     * refused by the under-three check until a count arrives.
     */
    private int memberCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dept_group);
        initActionBar(this);
        // initData must come before initViews, because which buttons and icons are visible depends
        // on the groupId and managerIds read here.
        initData();
        // When the flag is set, the tips dialog appears and the flag is cleared at once, so it
        // shows only once until the flag is set again.
        if (AppAdminChecker.isDepartmentGroupHelpShown()) {
            DialogFactory.showDeptGroupTipsDialog(this).show();
            AppAdminChecker.setDepartmentGroupHelpShown(false);
        }

        initViews();
        initListener();
        // Presenter setup comes last, so anything it does with the views finds them inflated,
        // given adapters and wired to their listeners.
        initPresenter();

    }


    /**
     * 自行设置头部
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.deptgroup));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button closes the same way as the back key, returning RESULT_OK.
                closeWithResult();
            }
        });
        mTitleBar.setTitleRightImageVisible(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right image reopens the same tips dialog that appears on first launch.
                DialogFactory.showDeptGroupTipsDialog(DeptGroupDetailActivity.this).show();
            }
        });
    }

    private void initData() {
        selectedPersons = new ArrayList<>();
        memberList = new ArrayList<>();
        managerAdapter = new DeptGroupPersonAdapter(selectedPersons, this);
        memberAdapter = new DeptGroupPersonAdapter(memberList, this);
        // Manager items keep their names, while member items are built with names hidden.
        managerAdapter.setHideName(false);
        memberAdapter.setHideName(true);
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
            orgId = getIntent().getStringExtra(EXTRA_ORG_ID);
            managerIds = getIntent().getStringArrayListExtra(EXTRA_MANAGER_IDS);
            deptName = getIntent().getStringExtra(EXTRA_NAME);
        }
        // Guards against a missing extra or a null intent, so later code can clear and add to
        // managerIds without checking.
        if (managerIds == null) {
            managerIds = new ArrayList<>();
        }
    }

    private void initViews() {
        allAdminsLayout = findViewById(R.id.rl_show_all_admin);
        allMembersLayout = findViewById(R.id.rl_show_all_members);
        managerCountView = findViewById(R.id.tv_group_manager_count);
        memberCountView = findViewById(R.id.tv_group_member_count);
        managersRecycler = findViewById(R.id.lv_add_managers);
        membersRecycler = findViewById(R.id.lv_show_members);
        createButton = findViewById(R.id.btn_create_deptgroup);
        addManagersIcon = findViewById(R.id.iv_to_addmanagers);
        deptNameView = findViewById(R.id.et_dept_name);
        deleteButton = findViewById(R.id.btn_delete_deptgroup);
        // Each RecyclerView gets its own layout manager, and both scroll horizontally.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersRecycler.setLayoutManager(manager);
        LinearLayoutManager managerLinearLayoutManager = new LinearLayoutManager(this);
        managerLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        managersRecycler.setLayoutManager(managerLinearLayoutManager);
        managersRecycler.setAdapter(managerAdapter);
        membersRecycler.setAdapter(memberAdapter);
        //创建页面与查看页面创建按钮与+显示不一样，名称不一样.
        if (!StringUtils2.isEmpty(groupId)) {
            addManagersIcon.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            if (managerIds != null && !managerIds.isEmpty()) {
                addManagersIcon.setVisibility(View.GONE);
            } else {
                addManagersIcon.setVisibility(View.VISIBLE);
            }
            createButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
        if (!StringUtils2.isEmpty(deptName)) {
            deptNameView.setText(deptName);
        }
    }

    private void initListener() {
        allAdminsLayout.setOnClickListener(this);
        allMembersLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        addManagersIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new DeptGroupDetailPresenter(this);
        presenter.setPresenter(this);
        // Both modes call showNameAt with orgId and 6; viewing also calls showTitle, while
        // creating passes the known managerIds through showIds.
        if (!StringUtils2.isEmpty(groupId)) {
            presenter.showTitle(orgId);
            presenter.showNameAt(orgId, 6);
        } else {
            presenter.showNameAt(orgId, 6);
            presenter.showIds(managerIds);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_deptgroup:
                // Delete asks for confirmation first; cancel has no listener, and only the destroy
                // button goes on to presenter.showSubtitle.
                DialogUtils.createDialogWithButtonsForContext((Context) this,
                        getString(R.string.deptgroup_reminder),
                        getString(R.string.deptgrop_warning_content),
                        getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null,
                        getString(R.string.deptgroup_destory),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                presenter.showSubtitle(orgId);
                            }
                        }, true, false);
                break;
            case R.id.btn_create_deptgroup:
                // Create is checked in order. With no managers, a dialog offers to open the
                // manager picker. Next the member count must lie between 3 and 2000: a count of 2
                // or 2001 shows a reminder, while 3 or 2000 goes on to presenter.showPersons with
                // an empty third argument.
                if (this.selectedPersons.size() <= 0) {
                    DialogUtils.createDialogWithButtonsForContext((Context) this,
                            getString(R.string.deptgroup_create_fail),
                            getString(R.string.deptgrup_manager_empty),
                            getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null,
                            getString(R.string.deptgroup_manager_setting),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    Intent intent = new Intent();
                                    // The current managers are passed with edit mode on, so the
                                    // picker starts from them; its reply comes back under
                                    // REQUEST_CODE_PERSONS.
                                    intent.putExtra("intent_deptgroup_selected_persons", (Serializable) selectedPersons);
                                    intent.putExtra("intent_is_from_editmodel", true);
                                    intent.putExtra("intent_deptgroup_orgid", orgId);
                                    intent.setClass(DeptGroupDetailActivity.this, DeptGroupCommonPersonsActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_PERSONS);

                                }
                            }, true, false);
                } else if (memberCount < 3) {
                    DialogUtils.createDialogNoSecondary((Context) this,
                            getString(R.string.deptgroup_reminder),
                            getString(R.string.deptgroup_deptmember_less3),
                            getString(R.string.contact_iknow), (MyDialogBase.ButtonClickListener) null, true, false);
                } else if (memberCount > 2000) {
                    DialogUtils.createDialogNoSecondary((Context) this,
                            getString(R.string.deptgroup_reminder),
                            getString(R.string.deptgroup_deptmember_morethan_2000),
                            getString(R.string.contact_iknow), (MyDialogBase.ButtonClickListener) null, true, false);
                } else {
                    presenter.showPersons(orgId, deptName, "", selectedPersons);
                }
                break;
            // Same launch as the dialog action above, reached directly from the plus icon.
            case R.id.iv_to_addmanagers: {
                Intent intent = new Intent();
                intent.putExtra("intent_deptgroup_selected_persons", (Serializable) selectedPersons);
                intent.putExtra("intent_is_from_editmodel", true);
                intent.putExtra("intent_deptgroup_orgid", orgId);
                intent.setClass(this, DeptGroupCommonPersonsActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PERSONS);
                break;
            }
            case R.id.rl_show_all_admin:
                // The full managers screen opens only in create mode; with a group id this tap
                // does nothing.
                if (StringUtils2.isEmpty(groupId)) {
                    Intent intent = new Intent();
                    intent.setClass(this, ShowDeptGroupManagersActivity.class);
                    intent.putStringArrayListExtra("intent_dept_group_managerids", (ArrayList<String>) managerIds);
                    intent.putExtra("intent_dept_group_orgid", orgId);
                    startActivityForResult(intent, REQUEST_CODE_ADMINS);
                }
                break;
            case R.id.rl_show_all_members:
                // The members screen receives the manager ids and the org id, with edit mode off.
                Intent intent = new Intent();
                intent.setClass(this, DeptGroupCommonPersonsActivity.class);
                intent.putStringArrayListExtra("intent_deptgroup_managerids", (ArrayList<String>) managerIds);
                intent.putExtra("intent_deptgroup_orgid", orgId);
                intent.putExtra("intent_is_from_editmodel", false);
                startActivityForResult(intent, REQUEST_CODE_MEMBERS);
                break;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADMINS:
                // Both branches need a non-null intent and RESULT_OK, so a cancelled picker leaves
                // the managers untouched.
                if (data != null && resultCode == RESULT_OK) {
                    List<PersonDetail> adminReturns = (List<PersonDetail>) data.getSerializableExtra("intent_deptgroup_select_resultback");
                    // A null list under this key also changes nothing. Otherwise the managers and
                    // their ids are rebuilt, the count text is reset, and the plus icon shows only
                    // when the list came back empty.
                    if (adminReturns != null) {
                        selectedPersons.clear();
                        selectedPersons.addAll(adminReturns);
                        managerIds.clear();
                        for (int i = 0; i < selectedPersons.size(); i++) {
                            managerIds.add(selectedPersons.get(i).id);
                        }
                        managerAdapter.notifyDataSetChanged();
                        managerCountView.setText(selectedPersons.size() + getString(R.string.contact_people));
                        if (managerIds.size() > 0) {
                            addManagersIcon.setVisibility(View.GONE);
                        } else {
                            addManagersIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case REQUEST_CODE_PERSONS:
                if (data != null && resultCode == RESULT_OK) {
                    // Same rebuild, read from the person picker's result key, except that here the
                    // plus icon is hidden whatever size comes back.
                    List<PersonDetail> returnPersons = (List<PersonDetail>) data.getSerializableExtra("intent_select_persons_result");
                    if (returnPersons != null) {
                        selectedPersons.clear();
                        selectedPersons.addAll(returnPersons);
                        managerIds.clear();
                        for (int i = 0; i < selectedPersons.size(); i++) {
                            managerIds.add(selectedPersons.get(i).id);
                        }
                        managerAdapter.notifyDataSetChanged();
                        managerCountView.setText(selectedPersons.size() + getString(R.string.contact_people));
                        addManagersIcon.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    @Override
    public void showSelected(List<PersonDetail> personDetails) {
        // Null is ignored, and at most five managers are kept: given 8 people, only the first 5
        // fill selectedPersons and managerIds, and the count text then reads 5.
        if (personDetails != null) {
            selectedPersons.clear();
            managerIds.clear();
            if (personDetails.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    selectedPersons.add(personDetails.get(i));
                    managerIds.add(personDetails.get(i).id);
                }
            } else {
                selectedPersons.addAll(personDetails);
                for (int i = 0; i < personDetails.size(); i++) {
                    managerIds.add(personDetails.get(i).id);
                }
            }
            managerAdapter.notifyDataSetChanged();
            managerCountView.setText(selectedPersons.size() + getString(R.string.contact_people));
        }
    }

    @Override
    public void showCandidates(List<PersonDetail> personDetails) {
        // Replaces the members wholesale, while null leaves the current list and the strip as they
        // were.
        if (personDetails != null) {
            memberList.clear();
            memberList.addAll(personDetails);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        // false disables the create button and swaps its background; true restores both.
        if (!selectAll) {
            createButton.setClickable(false);
            createButton.setEnabled(false);
            createButton.setBackgroundResource(R.drawable.bg_invite_btn_enable);
        } else {
            createButton.setClickable(true);
            createButton.setEnabled(true);
            createButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        }
    }

    @Override
    public void setCount(int count) {
        // Only a positive count is stored and shown. A count of 0 or less hides the count view and
        // leaves memberCount as it was, for example still 0 from the start.
        if (count > 0) {
            memberCount = count;
            memberCountView.setText(count + getString(R.string.contact_people));
        } else {
            memberCountView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // The back key finishes with a result instead of the default close.
        closeWithResult();
    }

    private void closeWithResult() {
        // The result intent carries no extras, so the caller learns only that this screen returned
        // RESULT_OK.
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

}
