/*
 * Lets the user walk down an organisation tree and pick one department or, in multiple-choice
 * mode, several, then hands the choice back to the caller as an activity result. Intent extras
 * read in initData set the mode, the blacklist and whitelist filters and any preselection. The
 * presenter loads each level and calls back onDeptListLoaded or onOrgsReady, which fill the shared
 * lists that the three adapters display. deptIdStack and the two path lists together track how
 * deep the user is, and every selection change posts message 16 so the handler can refresh the
 * confirm button.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.DeptPath;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DepartmentAdapter;
import com.melvenix.android.ui.adapter.DepartmentBottomAdapter;
import com.melvenix.android.ui.adapter.DepartmentPathAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.alnedex.im.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.Presenter.ContactSelectContract;
import com.galvonex.contact.Presenter.DepartmentSelectedPresenter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for the confirm, select-all and search-clear views, and also as the
 * presenter's data callback.
 */
public class DepartmentSelectActivity extends SwipeBackActivity implements View.OnClickListener,ContactSelectContract.ContactDataCallback{
    private Activity activity = this;

    private ListView departmentListView;
    private TextView bottomButton;
    private DepartmentAdapter departmentAdapter;
    private DepartmentPathAdapter pathAdapter;
    /**
     * One entry per level entered by drilling down; in single choice their names become the
     * "!"-joined department text.
     */
    private List<DeptPath> deptPathList;
    /**
     * Breadcrumb entries shown by pathAdapter; the first entry is the first org of the initial
     * load, added by loadOrgs.
     */
    private List<OrgInfo> pathOrgList;
    /**
     * Written by the background step of loadOrgs and read in its success callback on the UI
     * thread.
     */
    private List<OrgInfo> orgList;
    /**
     * Last "/" segment of the chosen org's name in single choice; an empty value keeps the confirm
     * button disabled unless allowEmpty is set.
     */
    private String departmentName;
    private String selectedDeptId;
    /**
     * Put in the result only when fromType is 25 and a selection has been made.
     */
    private String departmentNamesText;
    private int fromType;

    /**
     * Navigation stack with the current department at index 0 and the root, stored as "", at the
     * bottom, so a size of 1 means the user is at the root.
     */
    private List<String> deptIdStack = null;

    private boolean hasResult = false;
    private boolean multipleChoice = false;
    /**
     * The same list instance is handed to DepartmentAdapter, so adding or removing here changes
     * which rows show as checked after the next notify.
     */
    private ArrayList<OrgInfo> selectedMultiList = null;

    /**
     * Orgs whose id is in this list are dropped from every loaded list.
     */
    private ArrayList<String> blacklistIds = null;
    /**
     * Each id is auto-selected the first time a matching org is loaded and is then removed; the
     * ids still left are returned in the result.
     */
    private ArrayList<String> whitelistIds = null;
    ImageView searchClearButton;
    EditText searchEdit;
    TextView searchButton;
    private ArrayList<OrgInfo> diyOrgList;//自定义的组织数据集
    private boolean fromEditColleague;
    private String editPersonOrgId;
    /**
     * Backs the bottom strip through bottomAdapter; in single choice it holds at most one org.
     */
    private List<OrgInfo> selectedOrgList;
    private LinearLayout selectAllRoot;//多选全选按钮所在布局
    private ImageView selectAllIcon;//全选
    String extraDepartment;
    List<OrgInfo> currentOrgList;//当前页面的数据集
    private boolean allSelected = false;//是否已经全选
    private RecyclerView bottomRecyclerView;
    private HorizontalListView horizontalListView;
    DeptPath currentDeptDomain;
    //已经选择过的组织数据集，用于回显
    private List<OrgInfo> selectedOrgInfos;
    /**
     * When true the confirm button stays enabled with nothing selected, and in single choice
     * tapping the selected org again clears it.
     */
    private boolean allowEmpty = false;
    private boolean fromBusinessUnit;
    private List<OrgInfo> businessUnitList;
    /**
     * Passed to the adapter and the presenter; a value of 1 makes select-all pick only business
     * units.
     */
    private int reqDeptTypes = 0;
    public ContactSelectContract.ContactSelectView presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_select_layout);
        initActionBar(this);
        // initData must run first because initViews reads multipleChoice and deptIdStack, and
        // initListener reads the lists created here.
        initData();
        // 初始化view
        initViews();
        // 初始化监听器
        initListener();
        // Runs last because it may call onOrgsReady at once, which needs the adapters built in
        // initListener.
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads every intent extra and creates the shared lists; this must finish before any view or
     * adapter is built.
     */
    private void initData() {
        fromType = getIntent().getIntExtra("extra_from", -1);
        multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", false);
        blacklistIds = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        whitelistIds = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        diyOrgList = (ArrayList<OrgInfo>) getIntent().getSerializableExtra("DIYOrgData");
        fromEditColleague = getIntent().getBooleanExtra("intent_isfrom_edit_colleague", false);
        editPersonOrgId = getIntent().getStringExtra("intent_edit_person_orgid");
        extraDepartment = getIntent().getStringExtra("extra_department");
        selectedOrgInfos = (List<OrgInfo>) getIntent().getSerializableExtra("INTENT_SELECT_ORGINFOS");
        // A missing extra becomes an empty list, so the later contains, add and remove calls never
        // see null.
        if(selectedOrgInfos == null){
            selectedOrgInfos = new ArrayList<>();
        }
        fromBusinessUnit = getIntent().getBooleanExtra("intent_is_from_business_unit", false);
        reqDeptTypes = getIntent().getIntExtra("intent_req_dept_types", 0);
        allowEmpty = getIntent().getBooleanExtra("intent_is_allow_empty", false);

        selectedMultiList = new ArrayList<>();
        deptIdStack = new LinkedList<>();
        deptPathList = new ArrayList<>();
        pathOrgList = new ArrayList<>();
        selectedOrgList = new ArrayList<>();
        currentOrgList = new ArrayList<>();
        // The root sentinel; goBack and navigateToDept both treat the "" entry as the stop point.
        deptIdStack.add("");

        // When editing a colleague whose department id and name are both given, seed both
        // selection lists so that department shows checked and appears in the bottom strip.
        if(!StringUtils2.isEmpty(editPersonOrgId) && !StringUtils2.isEmpty(extraDepartment)){
            OrgInfo orgInfo = new OrgInfo();
            orgInfo.id = editPersonOrgId;
            orgInfo.name = extraDepartment;
            selectedOrgList.add(orgInfo);
            selectedMultiList.add(orgInfo);
        }
    }

    /**
     * Looks up the views and sets which header rows are visible for the current mode.
     */
    public void initViews() {
        departmentListView = (ListView) findViewById(R.id.department_list_view);
        bottomButton = (TextView) findViewById(R.id.tv_department_bottom_btn_new);
        horizontalListView = (HorizontalListView)findViewById(R.id.listview_department);
        selectAllIcon = findViewById(R.id.iv_selectAll);
        bottomRecyclerView = findViewById(R.id.listview_department_bottom);
        selectAllRoot = findViewById(R.id.ll_selectall_root);
        searchButton = findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);

        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_search_orgs_name);
        searchClearButton = (ImageView) findViewById(R.id.search_header_clear);

        if (multipleChoice) {
            selectAllRoot.setVisibility(View.VISIBLE);
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
        // Only the root entry is on the stack at this point, so this hides the select-all row even
        // in multiple-choice mode; it appears once the user drills down a level.
        updateSelectAllVisibility(deptIdStack);
        if(!CollectionUtils2.isEmpty(diyOrgList)){//传入了自定义组织数据集时，隐藏路径、搜索和全选
            horizontalListView.setVisibility(View.GONE);
            findViewById(R.id.rl_search_root).setVisibility(View.GONE);
            selectAllRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list, breadcrumb and bottom adapters over the shared lists and wires their
     * callbacks to the navigation and selection logic.
     */
    public void initListener() {
        orgList = new ArrayList<>();
        departmentAdapter = new DepartmentAdapter(activity, multipleChoice, selectedMultiList, reqDeptTypes);
        // Highlights the colleague's current department until handleClick clears the highlight on
        // the first pick.
        departmentAdapter.setCurrentDept(editPersonOrgId);
        departmentListView.setAdapter(departmentAdapter);

        pathAdapter = new DepartmentPathAdapter(this, pathOrgList);
        horizontalListView.setAdapter(pathAdapter);

        bottomAdapter = new DepartmentBottomAdapter(this,selectedOrgList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(layoutManager);
        bottomRecyclerView.setAdapter(bottomAdapter);
        // Stays disabled until a message 16 handled by the handler enables it.
        bottomButton.setEnabled(false);

        departmentAdapter.setOnDeptItemListener(new DepartmentAdapter.OnDeptItemListener() {
            @Override
            public void onDeptClick(OrgInfo orgInfo, boolean isCheck) {
                // A tap that is not a check drills down: the id goes to the top of the stack, the
                // presenter loads that department's children, and the breadcrumb grows by one.
                if (!isCheck) {
                    deptIdStack.add(0, orgInfo.id);
                    presenter.selectDept(orgInfo.id);

                    currentDeptDomain = new DeptPath();
                    currentDeptDomain.deptName = orgInfo.name;
                    currentDeptDomain.orgId = orgInfo.id;
                    deptPathList.add(currentDeptDomain);
                    pathOrgList.add(orgInfo);
                    pathAdapter.notifyDataSetChanged();
                    scrollPathToEnd();
                } else {
                    handleClick(orgInfo);
                }

            }
            @Override
            public void onDeptCheck(OrgInfo orgInfo) {
                handleClick(orgInfo);
            }

            private void handleClick(OrgInfo orgInfo){
                // In business-unit mode a tap on any org that is not a business unit is ignored
                // entirely.
                if (fromBusinessUnit && !orgInfo.isBussinessUnti()) {
                    return;
                }
                departmentAdapter.setCurrentDept("");

                if (multipleChoice) {
                    toggleMultiSelect(orgInfo);
                } else {
                    selectedDeptId = orgInfo.id;
                    // Keeps only the last path segment; for example "Sales/East" becomes "East".
                    String[] dpNames = orgInfo.name.split("/");
                    if(dpNames!=null && dpNames.length>0) {
                        String temName = dpNames[dpNames.length - 1];
                        departmentName = temName;
                    } else {
                        departmentName = orgInfo.name;
                    }
                    departmentAdapter.notifyDataSetChanged();

                    StringBuilder builder = new StringBuilder();
                    if (selectedOrgList != null) {
                        // With allowEmpty, tapping the org that is already selected acts as a
                        // toggle and clears the selection and name; without it each tap replaces
                        // the selection.
                        if(allowEmpty){
                            if(!selectedOrgList.contains(orgInfo)){
                                selectedOrgList.clear();
                                selectedOrgList.add(orgInfo);
                            }else{
                                selectedOrgList.clear();
                                selectedDeptId = "";
                                departmentName = "";
                            }
                        }else{
                            selectedOrgList.clear();
                            selectedOrgList.add(orgInfo);
                        }
                        bottomAdapter.notifyDataSetChanged();
                    }

                    // Builds the path text; for example, drilled into Sales then East and picked
                    // Team A, it yields "Sales!East!Team A".
                    if (deptPathList != null && !deptPathList.isEmpty()) {
                        for (DeptPath deptDomain : deptPathList) {
                            builder.append(deptDomain.deptName);
                            builder.append("!");
                        }
                    }
                    builder.append(departmentName);
                    departmentNamesText = builder.toString();
                }
                // Refreshes the confirm button for the new selection state before the result is
                // marked as present.
                handler.obtainMessage(16).sendToTarget();
                hasResult = true;
            }

        });

        // Tapping a breadcrumb jumps back to that level.
        pathAdapter.setOnPathItemListener(new DepartmentPathAdapter.OnPathItemListener() {
            @Override
            public void onPathClick(OrgInfo orgInfo, int position) {
                if(orgInfo!=null){
                    navigateToDept(orgInfo.id);
                    scrollPathToEnd();
                }
            }
        });

        initSearchListener();
        selectAllIcon.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }
    private DepartmentBottomAdapter bottomAdapter ;

    /**
     * Attaches the presenter and loads the first level, or shows the caller-supplied org list
     * instead of loading from the presenter.
     */
    private void initPresenter(){
        presenter = new DepartmentSelectedPresenter(this);
        presenter.attach(this);
        presenter.setDeptTypes(reqDeptTypes);
        if(!CollectionUtils2.isEmpty(diyOrgList)){//使用传入的自定义组织数据集
            onOrgsReady(diyOrgList,false);
        }else{
            presenter.loadDepts(null, true);
        }
    }

    private void initSearchListener(){
        // Toggles the clear button as text is typed and sends the trimmed text to the presenter
        // after every change.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchName = searchEdit.getText().toString();
                if (searchName != null && searchName.length() > 0)
                    searchClearButton.setVisibility(View.VISIBLE);
                else
                    searchClearButton.setVisibility(View.GONE);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                presenter.search(str);
            }
        });
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);// 无右部按钮
        mTitleBar.setTopTitle(getString(R.string.org_root_title));// 标题显示组织架构
        // Routes the title back button through goBack so it climbs one level before closing the
        // screen.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

    }

    /**
     * Flips the org in selectedMultiList and selectedOrgInfos, then recomputes the select-all icon
     * for the current page and syncs the bottom strip.
     */
    private void toggleMultiSelect(OrgInfo orgInfo) {
        if (orgInfo == null) {
            return;
        }

        if (selectedMultiList != null) {
            if (selectedMultiList.contains(orgInfo)) {
                selectedMultiList.remove(orgInfo);
                // Removals are applied to the bottom list here directly, while additions reach it
                // through updateSelectedList below.
                selectedOrgList.remove(orgInfo);
            } else {
                selectedMultiList.add(orgInfo);
            }

            if(selectedOrgInfos.contains(orgInfo)){
                selectedOrgInfos.remove(orgInfo);
            }else{
                selectedOrgInfos.add(orgInfo);
            }

            departmentAdapter.notifyDataSetChanged();

            // Compares the current page against the checked set, so the icon reflects only the
            // level being shown.
            if(presenter.isAllSelected(currentOrgList, selectedMultiList)) {
                allSelected = true;
                selectAllIcon.setImageResource(R.drawable.common_select_check);
            }else {
                allSelected = false;
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
            }
            // With true, every checked org whose id is missing from selectedOrgList is appended,
            // which brings the bottom strip up to date with the addition.
            updateSelectedList(selectedMultiList, true);
        }
    }

    /**
     * At the root (stack size 1) this closes the screen; otherwise it pops one level and reloads
     * the parent. For example, stack [B, A, ""] becomes [A, ""] and department A is reloaded.
     */
    private void goBack() {

        if (deptIdStack.size() <= 1) {
            finish();
            return;
        }

        if (deptIdStack.size() > 1) {
            deptIdStack.remove(0);
        }

        if (deptIdStack.isEmpty()) {
            finish();
            return;
        }

        String deptId = deptIdStack.get(0);
        // At the root with a caller-supplied list, that list is shown again instead of asking the
        // presenter.
        if("".equals(deptId)&&!CollectionUtils2.isEmpty(diyOrgList)){//回到根层级时重新显示自定义组织数据集
            onOrgsReady(diyOrgList,false);
        }else {
            presenter.selectDept(deptId);
        }

        if (deptPathList != null && !deptPathList.isEmpty()) {
            int endIndex = deptPathList.size() - 1;
            deptPathList.remove(endIndex);
        }

        // The first breadcrumb entry, the root org, is kept, so trimming only happens while more
        // than one entry remains.
        if (pathOrgList != null && pathOrgList.size() > 1) {
            pathOrgList.remove(pathOrgList.size() - 1);
            pathAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same one-level-up path as the title button and
        // consumes the event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Filters the given list on a background thread, then on success restores the preselection and
     * pushes the result into the list adapter. When the flag is true, the first org is also added
     * to the breadcrumb.
     */
    private void loadOrgs(final List<OrgInfo> list,final boolean isRefreshPathOrgList){
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void success(Object result) {

                restoreSelected(selectedOrgInfos);//先恢复下选中的结果
                departmentAdapter.setData(orgList);
                departmentAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                if(isRefreshPathOrgList){//为true时，把第一个组织加入路径
                    if(orgList!=null&&orgList.size()>0){
                        pathOrgList.add(orgList.get(0));
                    }
                    pathAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void run(Object param) throws AbsException {
                // The blacklist is applied first, so an org whose id is on both lists is never
                // auto-selected from this list.
                orgList = filterBlacklist(list);
                applyWhitelist(orgList);
            }

            @Override
            public void onError(Object error, AbsException e) {
                // On failure only the preselection is restored; the adapter keeps whatever it
                // showed before.
                restoreSelected(selectedOrgInfos);//先恢复下选中的结果
            }
        });

    }


    @Override
    public void onDeptListLoaded(List<OrgInfo> list){
        if(currentOrgList != null && list != null){
            currentOrgList.clear();
            currentOrgList.addAll(list);
            // The result may be a new list object, so the field is reassigned rather than filtered
            // in place.
            currentOrgList = filterBlacklist(currentOrgList);
            applyWhitelist(currentOrgList);
            restoreSelected(selectedOrgInfos);
        }

        departmentAdapter.setData(currentOrgList);
        departmentAdapter.notifyDataSetChanged();
        handler.obtainMessage(16).sendToTarget();
        // Unlike toggleMultiSelect, this check uses the bottom-strip list rather than the checked
        // set.
        if(presenter.isAllSelected(currentOrgList, selectedOrgList)) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.common_select_check);
        }else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }
        updateSelectAllVisibility(deptIdStack);
    }

    /**
     * Returns the input itself when there is nothing to filter, otherwise a new list. For example,
     * ids [a, b, c] with blacklist [b] give [a, c].
     */
    private List<OrgInfo> filterBlacklist(List<OrgInfo> list){
        if(list == null || list.isEmpty() || blacklistIds == null || blacklistIds.isEmpty()){
            return list;
        }

        List<OrgInfo> result = new ArrayList<>();
        for(OrgInfo orgInfo : list){
            if(!blacklistIds.contains(orgInfo.getId())){
                result.add(orgInfo);
            }
        }

        return result;
    }

    /**
     * For each loaded org, the first matching whitelist id checks that org and is removed, so each
     * id can auto-select an org only once across loads.
     */
    private void applyWhitelist(List<OrgInfo> list){
        if(list == null || list.isEmpty() || whitelistIds == null || whitelistIds.isEmpty()){
            return ;
        }

        //把白名单中的组织加入已选列表
        for(OrgInfo orgInfo : list){
            for (String id : whitelistIds) {
                if(id.equals(orgInfo.getId())){
                    //加入已选列表，并从白名单中移除
                    selectedMultiList.add(orgInfo);
                    whitelistIds.remove(id);
                    // Leaving the inner loop right after removing from whitelistIds is required;
                    // continuing to iterate the modified list would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not OK go to super; among OK results only request 101 is handled, and
        // it reloads the department list.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 101:
                presenter.loadDepts(null, false);
                break;
        }
    }

    /**
     * Packs the selection into the result intent in the shape for the current mode, then closes
     * the screen.
     */
    private void confirmSelection() {
        Intent data = new Intent();
        if (fromType == 25 && hasResult) {
            data.putExtra("department_names", departmentNamesText);
        }

        if (multipleChoice) {
            if(selectedMultiList != null && !selectedMultiList.isEmpty()){
                for (int i = 0; i < selectedMultiList.size(); i ++){
                    // Shortens each checked org's name to its last "/" segment in place, so the
                    // same objects in the other lists show the short name too.
                    String[] stemps = selectedMultiList.get(i).name.split("/");
                    if(stemps!=null && stemps.length>0){
                        String temName = stemps[stemps.length-1];
                        selectedMultiList.get(i).name = temName;
                    }
                }
            }
            data.putExtra("department_names_list", selectedMultiList);
        } else {
            data.putExtra("department_name", departmentName);

            // The returned id comes from the first bottom-strip entry, which handleClick keeps in
            // step with selectedDeptId.
            if (selectedOrgList != null && selectedOrgList.size() > 0) {
                String deptId = selectedOrgList.get(0).getId();
                if (!StringUtils2.isEmpty(deptId)) {
                    data.putExtra("department_id", deptId);
                }
            }
        }

        if(whitelistIds != null){
            // Returns the whitelist ids that never matched a loaded org.
            data.putExtra("extra_whitelist_lightapp", whitelistIds);
        }
        if(selectedOrgList!=null){//添加部门结果集
            // The cast selects the Serializable overload of putExtra, since the List type alone
            // does not match one.
            data.putExtra("intent_select_dept_list",(Serializable)selectedOrgList);
        }
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Checks or unchecks every org on the current page and mirrors the change into
     * selectedOrgInfos and the bottom strip.
     */
    private void selectAllOrgs(boolean isSelectAll){
        if(isSelectAll){
            if(reqDeptTypes==1){//只全选其中的业务单元
                businessUnitList = new ArrayList<>();
                if(currentOrgList!=null&&!currentOrgList.isEmpty()){
                    for(int i = 0; i < currentOrgList.size(); i++){
                        if(currentOrgList.get(i).isBussinessUnti()){
                            // Removing before adding keeps an org from appearing twice when it was
                            // already checked.
                            selectedMultiList.remove(currentOrgList.get(i));
                            selectedMultiList.add(currentOrgList.get(i));
                            businessUnitList.add(currentOrgList.get(i));
                            if(!selectedOrgInfos.contains(currentOrgList.get(i))){
                                selectedOrgInfos.add(currentOrgList.get(i));
                            }
                        }
                    }
                }
                updateSelectedList(businessUnitList,isSelectAll);
            }else{
                // Same remove-then-add pattern for all orgs on the page, applied to both the
                // checked set and the preselection list.
                if(currentOrgList != null){
                    selectedMultiList.removeAll(currentOrgList);
                    selectedMultiList.addAll(currentOrgList);
                    selectedOrgInfos.removeAll(currentOrgList);
                    selectedOrgInfos.addAll(currentOrgList);
                }
                updateSelectedList(currentOrgList,isSelectAll);
            }
        }else{
            for(int i = 0; i < selectedMultiList.size(); i++){
                if(currentOrgList.contains(selectedMultiList.get(i))){
                    selectedMultiList.remove(i);
                    // Stepping the index back after a removal keeps the element that shifted into
                    // slot i from being skipped.
                    i--;
                }
            }
            selectedOrgInfos.removeAll(currentOrgList);
            updateSelectedList(currentOrgList,isSelectAll);
        }
        handler.obtainMessage(16).sendToTarget();
        hasResult = true;
    }

    /**
     * Syncs the bottom strip by id rather than by object: with true each org whose id is absent is
     * appended; with false the entry with a matching id is removed, taking the last matching index
     * if there are several.
     */
    private void updateSelectedList(List<OrgInfo> orgInfos,boolean isSelectAll){
        if(orgInfos!=null&&orgInfos.size()>0&&selectedOrgList!=null){
            if(isSelectAll){
                for(int i = 0; i < orgInfos.size(); i++){
                    boolean isContains = false;
                    for(int j = 0; j < selectedOrgList.size(); j++){
                        if(selectedOrgList.get(j).getId().equals(orgInfos.get(i).getId())){
                            isContains = true;
                        }
                    }
                    if(!isContains){//未包含在内，才去添加，防止重复数据
                        selectedOrgList.add(orgInfos.get(i));
                    }
                }
            }else{
                int position = 0;
                for(int i = 0; i < orgInfos.size(); i++){
                    boolean isContains = false;
                    for(int j = 0; j < selectedOrgList.size(); j++){
                        if(selectedOrgList.get(j).getId().equals(orgInfos.get(i).getId())){
                            isContains = true;
                            position = j;
                        }
                    }
                    if(isContains){
                        selectedOrgList.remove(position);
                    }
                }
            }
        }
    }

    /**
     * 路径跳转,在确定deptIdStack还在集合范围内，而且部门id不为空的情况下使用
     * @param deptId 传入需要跳转的部门id
     */
    private void navigateToDept(String deptId){
        // Pops stack entries until the target id is on top or the root "" is reached. For example,
        // [C, B, A, ""] with target B becomes [B, A, ""]; an id not on the stack stops at the
        // root, which is then loaded.
        if(!StringUtils2.isEmpty(deptId) && deptIdStack != null && deptIdStack.size()>0){
            if(deptIdStack.size()>1) {//deptIdStack的集合必定是大于等于1的,在大于1,且部门id不为空的情况下做一下处理
                while (deptIdStack.size() > 0 && !StringUtils2.isEmpty(deptIdStack.get(0))) {
                    if (deptIdStack.get(0).equals(deptId)) {
                        break;
                    } else {
                        deptIdStack.remove(0);
                    }
                }
            }
            presenter.selectDept(deptIdStack.get(0));

            // Trims path entries from the end until the one with the target id is last.
            if (deptPathList != null && !deptPathList.isEmpty()) {
                for(int i = deptPathList.size()-1; i >= 0; i --){
                    DeptPath deptPath = deptPathList.get(i);
                    if(deptPath.orgId.equals(deptId)){
                        break;
                    }else{
                        deptPathList.remove(i);
                    }
                }
            }

            if (pathOrgList != null && pathOrgList.size() > 1) {
                // Trims the breadcrumb from the end in the same way, stopping at the entry whose
                // id matches the target.
                for(int i = pathOrgList.size()-1; i >= 0; i --){
                    OrgInfo orgInfo = pathOrgList.get(i);
                    if(orgInfo.getId().equals(deptId)){
                        break;
                    }else{
                        pathOrgList.remove(i);
                    }
                }
                pathAdapter.notifyDataSetChanged();
            }
        }
    }

    private void scrollPathToEnd() {
        // Waits 100 ms so the breadcrumb has laid out its new entries before it scrolls to the
        // right end.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalListView.setSelection(horizontalListView.getChildCount());
                horizontalListView.scrollTo(horizontalListView.getMeasuredWidth(), 0);
            }
        }, 100L);
    }

    /**
     * In multiple choice the select-all row is shown only below the root, that is, when the stack
     * holds more than one entry.
     */
    private void updateSelectAllVisibility(List<String> deptIdStack) {
        if(!CollectionUtils2.isEmpty(diyOrgList)){//传入了自定义组织数据集时不显示全选
            return;
        }
        if (multipleChoice) {
            if (deptIdStack != null && deptIdStack.size() > 1) {
                selectAllRoot.setVisibility(View.VISIBLE);
            } else {
                selectAllRoot.setVisibility(View.GONE);
            }
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 把已经选中的向回显，位于首次加载时，以及不完全刷新adapter数据后
     */
    private void restoreSelected(List<OrgInfo> selectedOrgInfos) {
        // Replaces the bottom-strip contents with the preselection list; an empty preselection
        // leaves the bottom strip as it is.
        if (selectedOrgInfos == null || selectedOrgInfos.isEmpty()) {
            return;
        }
        if(selectedOrgList !=null){
            selectedOrgList.clear();
            selectedOrgList.addAll(selectedOrgInfos);
        }

        // 单选且已选组织只有1个时，标记为当前部门
        if (!multipleChoice && selectedOrgInfos.size() == 1) {
            OrgInfo intentSelectedOrgInfo = selectedOrgInfos.get(0);
            // 本次进入所选择的组织
            String deptid = intentSelectedOrgInfo.getId();
            departmentAdapter.setCurrentDept(deptid);
        }
    }

    @Override
    public void onOrgsReady(List<OrgInfo> orgInfos, boolean isWithLoading) {
        // The loading flag is passed on as the flag that decides whether the first org joins the
        // breadcrumb.
        loadOrgs(orgInfos, isWithLoading);
    }

    @Override
    public void onLoadingChanged(boolean isloading) {
        // Shows a non-cancelable loading dialog while the presenter works and dismisses it when
        // loading ends.
        if(isloading)
            ActivityIntentTools.showLoading(DepartmentSelectActivity.this,"",false);
        else
            LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three clickable views by id.
        int id = v.getId();
        if(id == R.id.tv_department_bottom_btn_new){
            // Moving a colleague asks for confirmation first; the result is sent only from the
            // dialog's confirm button.
            if(fromEditColleague){//是否是来自编辑同事页面
                DialogUtils.createDefaultDialog(this, getString(R.string.warm_tips_im),
                        getString(R.string.contact_make_sure_to_move_colleague_dept), getString(R.string.cancel),
                        null, getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                confirmSelection();
                            }
                        });
            }else{
                confirmSelection();
            }
        }else if(id == R.id.iv_selectAll){
            // The flag and icon are flipped before the selection itself changes.
            if(allSelected) {
                allSelected = false;
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                selectAllOrgs(false);
            }else{
                allSelected = true;
                selectAllIcon.setImageResource(R.drawable.common_select_check);
                selectAllOrgs(true);
            }
        }else if(id == R.id.search_header_clear){
            searchEdit.setText("");
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages and the delayed
     * breadcrumb scroll run on the UI thread; only message 16 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16://刷新底部确定按钮的可用状态
                    if (multipleChoice) {
                        //=========选中至少一条数据或允许为空时可点击,否则禁用=========
                        if(selectedOrgList!=null&&selectedOrgList.size()>0) {
                            bottomButton.setEnabled(true);
                        }else if(allowEmpty) {
                            bottomButton.setEnabled(true);
                        }else {
                            bottomButton.setEnabled(false);
                        }
                        // In multiple choice the single-department highlight is cleared and both
                        // lists are redrawn.
                        departmentAdapter.setCurrentDept("");
                        departmentAdapter.notifyDataSetChanged();
                        bottomAdapter.notifyDataSetChanged();
                        scrollPathToEnd();
                    } else {
                        //===========单选状态===========
                        if (!StringUtils2.isEmpty(departmentName)) {
                            bottomButton.setEnabled(true);
                            // In single choice the chosen department is highlighted in the list.
                            departmentAdapter.setCurrentDept(selectedDeptId);
                            departmentAdapter.notifyDataSetChanged();
                        } else if(allowEmpty) {
                            bottomButton.setEnabled(true);
                        }else {
                            bottomButton.setEnabled(false);
                        }
                    }

                    break;
            }
        }
    };
}
