/*
 * Lets the user pick roles from one role group, reading group and app ids, a multi-choice flag, a
 * preselected white list and an excluded black list from the launching intent. Views are bound
 * first, then the adapters and intent data are set up, and only then is the presenter created,
 * seeded and asked to load the group's roles. The presenter reports back through showRoles,
 * showSelectedRoles, showSearchEmpty and showLoading. One selectedRoles list is shared by both
 * adapters and the presenter seed, and finishWithResult returns it to the caller along with
 * whether the user confirmed.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.adapter.RoleInfoAdapter;
import com.galvonex.contact.role.adapter.SelectedRoleAdapter;
import com.galvonex.contact.role.presenter.RoleGroupsInfoContract;
import com.galvonex.contact.role.presenter.RoleGroupsInfoPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoleGroupInfoActivity extends SwipeBackActivity implements View.OnClickListener, RoleGroupsInfoContract.View2 {

    private ListView mListView;
    private RoleInfoAdapter roleAdapter;
    private HorizontalListView bottomListView;
    private TextView bottomButton;
    private TextView searchBtn;
    private EditText searchEdit;
    private TextView emptyView;
    private LinearLayout selectAllRoot;
    private ImageView searchClear;
    /**
     * Base label of the confirm button; when roles are selected their count is appended, so two
     * roles give the label followed by "(2)".
     */
    private String bottomBtnText = ResourceUtils.getString(R.string.personcontactselect_default_btnText);
    /**
     * Backs the role list adapter and is indexed directly by row clicks, so it is cleared and
     * refilled in showRoles rather than replaced.
     */
    private List<RoleInfo> roleList;
    /**
     * The same list object goes to both adapters and to presenter.selectRoles, and the activity
     * only clears and refills it in place, never reassigns it.
     */
    private List<RoleInfo> selectedRoles;

    private boolean isMulti = false;//是否是多选模式
    private List<RoleInfo> whiteList;//白名单，传进来
    private List<RoleInfo> blackList;//黑名单，传进来
    private String groupId;
    private String appId;
    private RoleGroupsInfoContract.Presenter presenter;

    private SelectedRoleAdapter selectedAdapter;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    /**
     * Value sent on the next select-all tap; it starts true so the first tap asks to select
     * everything, and it flips after every tap.
     */
    private boolean isSelectAll = true;

    /**
     * Used only to post the delayed scroll in scrollToBottom; no message is ever handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_role_group_main);
        initActionBar(this);
        // Order matters: initData uses views bound here, and loadData runs last so the presenter
        // receives the selection already seeded from the white list.
        initViews();
        initSearchViews();
        initData();
        initListener();
        loadData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_role_main_title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back arrow returns the current selection with the confirm flag
                // false.
                finishWithResult(false);
            }
        });
    }

    private void initViews() {
        mListView = findViewById(R.id.mListView);
        bottomListView = findViewById(R.id.listview_department_bottom);
        bottomButton = findViewById(R.id.tv_department_bottom_btn_new);
        selectAllRoot = findViewById(R.id.ll_selectall_root);
        selectAllLayout = findViewById(R.id.ll_select_all);
        selectAllIcon = findViewById(R.id.iv_selectAll);
        // Set visible here, but initData overrides it from the multi-choice flag.
        selectAllRoot.setVisibility(View.VISIBLE);

        bottomButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
    }

    private void initSearchViews() {
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        searchEdit = findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_role_search_hint);
        searchClear = findViewById(R.id.search_header_clear);
        emptyView = findViewById(R.id.tv_empty_data);
    }

    private void initData() {
        roleList = new ArrayList<>();
        selectedRoles = new ArrayList<>();
        roleAdapter = new RoleInfoAdapter(this, roleList, selectedRoles);
        roleAdapter.setShowCount(true);
        roleAdapter.setOnRoleClickListener(new RoleInfoAdapter.OnRoleClickListener() {
            @Override
            public void onRoleClick(RoleInfo roleInfo) {
                // The presenter is created later, in loadData, so taps before then are ignored.
                if (presenter != null) {
                    presenter.toggleRole(roleInfo);
                }
            }
        });
        mListView.setAdapter(roleAdapter);

        selectedAdapter = new SelectedRoleAdapter(this, selectedRoles);
        bottomListView.setAdapter(selectedAdapter);

        // Both ids may be null when the extras are absent; they are passed unchanged to
        // loadRolesByGroup.
        groupId = getIntent().getStringExtra("intent_groupid");
        appId = getIntent().getStringExtra("intent_appid");

        isMulti = getIntent().getBooleanExtra("intent_ismulti", false);
        if (isMulti) {
            selectAllRoot.setVisibility(View.VISIBLE);
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
        // Unchecked cast of a serializable extra; it is null when the extra is missing.
        whiteList = (List<RoleInfo>) getIntent().getSerializableExtra("intent_white_list");
        if (whiteList != null && !whiteList.isEmpty()) {
            // White-listed roles start out selected and appear in the bottom strip immediately.
            selectedRoles.addAll(whiteList);
            selectedAdapter.notifyDataSetChanged();
        }
        // May be null; it is handed unchanged to setExcludedRoles.
        blackList = (List<RoleInfo>) getIntent().getSerializableExtra("intent_black_list");

        // Empty selection disables the confirm button and shows the bare label; otherwise it is
        // enabled with the count, the same rule showSelectedRoles applies after each change.
        if (selectedRoles == null || selectedRoles.isEmpty()) {
            bottomButton.setEnabled(false);
            bottomButton.setText(bottomBtnText);
        } else {
            bottomButton.setEnabled(true);
            bottomButton.setText(bottomBtnText + "(" + selectedRoles.size() + ")");
        }

    }

    private void loadData() {
        presenter = new RoleGroupsInfoPresenter(this);
        presenter.setView(this);
        presenter.setMultiChoice(isMulti);
        presenter.setExcludedRoles(blackList);
        // The presenter starts from the activity's selection, already seeded with the white list,
        // and hands each change back through showSelectedRoles.
        presenter.selectRoles(selectedRoles);
        presenter.loadRolesByGroup(appId, groupId);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so subtracting the header count gives the index
                // into roleList; a negative result means a header was tapped.
                int finalPosition = position - mListView.getHeaderViewsCount();

                if (finalPosition < 0) {
                    return;
                }
                // Tapping a row body opens the role's member list instead of changing the
                // selection, which goes through the adapter's own role-click callback.
                RoleInfo roleInfo = roleList.get(finalPosition);
                Intent intent = new Intent();
                intent.setClass(RoleGroupInfoActivity.this, RoleAllPersonsActivity.class);
                intent.putExtra("intent_rolename", roleInfo.getRolename());
                intent.putExtra("intent_roleid", roleInfo.getId());
                intent.putExtra("intent_appid", roleInfo.getAppId());
                startActivity(intent);
            }
        });

        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (presenter != null) {
                    int finalPosition = position - mListView.getHeaderViewsCount();
                    if (finalPosition < 0) {
                        return;
                    }
                    // Tapping a chip in the bottom strip hands that role to toggleRole, the same
                    // call the list's toggle uses.
                    RoleInfo role = selectedRoles.get(finalPosition);
                    presenter.toggleRole(role);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = searchEdit.getText().toString();
                // While a search term is present, the select-all row is hidden. Clearing the text
                // brings it back in multi-choice mode and hides the empty hint.
                if (str != null && str.length() > 0) {
                    selectAllRoot.setVisibility(View.GONE);
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    selectAllRoot.setVisibility(isMulti ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the empty text left after clearing, is trimmed and sent to
                // filterRoles, so "  ab " filters on "ab".
                String text = s.toString().trim();
                presenter.filterRoles(text);
            }
        });

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which restores the select-all row in
                // multi-choice mode and passes an empty filter.
                searchEdit.setText("");
            }
        });
    }

    @Override
    public void showRoles(List<RoleInfo> roles) {
        // A null list leaves the current rows in place but still refreshes the adapter.
        if (roles != null) {
            roleList.clear();
            roleList.addAll(roles);
        }
        roleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchEmpty(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // The loading dialog is shown with an empty message.
            LoadingDialogHelper.getInstance().showLoading(this, "");
        } else {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }

    @Override
    public void showSelectedRoles(List<RoleInfo> selectRoleList) {
        // A null argument keeps the current selection; the button and both adapters are still
        // refreshed.
        if (selectRoleList != null) {
            selectedRoles.clear();
            selectedRoles.addAll(selectRoleList);
        }
        if (selectedRoles == null || selectedRoles.isEmpty()) {
            bottomButton.setEnabled(false);
            bottomButton.setText(bottomBtnText);
        } else {
            bottomButton.setEnabled(true);
            bottomButton.setText(bottomBtnText + "(" + selectedRoles.size() + ")");
        }
        selectedAdapter.notifyDataSetChanged();
        roleAdapter.notifyDataSetChanged();
        // Brings the newest chip into view after each selection change.
        scrollToBottom();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_department_bottom_btn_new:
                // Confirming returns the selection with the confirm flag true.
                finishWithResult(true);
                break;
            case R.id.ll_select_all:
                if (presenter != null) {
                    // The icon shows the request being sent: first tap shows the checked icon and
                    // calls selectAll(true), the second shows unchecked and calls
                    // selectAll(false).
                    if (isSelectAll) {
                        selectAllIcon.setImageResource(R.drawable.common_select_check);
                    } else {
                        selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                    }
                    presenter.selectAll(isSelectAll);
                    isSelectAll = !isSelectAll;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //返回键回退回前一个页面
        finishWithResult(false);
        super.onBackPressed();
    }

    /**
     * The result code is always RESULT_OK, so callers must read intent_confirm_end to tell a
     * confirm from a back press; the selection travels under intent_selected_back.
     */
    private void finishWithResult(boolean confirmEnd) {
        Intent intent = new Intent();
        intent.putExtra("intent_selected_back", (Serializable) selectedRoles);
        intent.putExtra("intent_confirm_end", confirmEnd);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void scrollToBottom() {
        // Posted with a 100 ms delay instead of running at once, so it happens after the adapter
        // refreshes in showSelectedRoles have returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips scrolling when there are no chips, which avoids calling setSelection with
                // -1.
                if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
                    bottomListView.setSelection(selectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }
}
