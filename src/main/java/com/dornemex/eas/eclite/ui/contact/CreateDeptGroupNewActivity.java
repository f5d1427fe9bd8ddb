/*
 * Shows the user's groups so one can be bound to an organization, or a new group created for it,
 * with a search box and paged loading. onCreate builds the list, its header and the search
 * listener before it creates the presenter, because the presenter's first load calls straight back
 * into these views through the DeptGroupView methods. groupList is the adapter's backing list, and
 * the presenter refills it through showGroups. Row taps and the create-group header are sent to
 * the presenter, which does the network and dialog work. Scrolling to the bottom asks for the next
 * page while the footer state allows it.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.ui.contact.Presenter.CreateDeptGroupPresenter;
import com.dornemex.eas.eclite.ui.contact.Presenter.DeptGroupContract;
import com.dornemex.eas.eclite.ui.contact.adapter.GroupListAdapter;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class CreateDeptGroupNewActivity extends SwipeBackActivity implements DeptGroupContract.DeptGroupView{

    /**
     * Backing list given to groupAdapter; showGroups clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<Group> groupList;
    private GroupListAdapter groupAdapter;
    private String orgId, orgName;
    /**
     * Parsed from an intent extra and passed to bindDeptGroup, where a value above 2000 blocks
     * binding; stays 0 when the extra is missing or empty.
     */
    private int currentPersonsCount;
    private Intent mIntent;
    /**
     * Organization data from the intent, used only by the create-group header; when it is null,
     * createGroupForOrg returns without doing anything.
     */
    private OrgPeronsResponse orgPersonsResponse;


    private ListView mListView;
    private LinearLayout headerView;
    private LinearLayout headerContainer;
    private LinearLayout createGroupLayout; // 新建群组布局
    EditText searchEdit; // 搜索框
    TextView searchButton;
    TextView emptyView;
    ImageView clearButton; // 搜索框右侧清空按钮
    TextView groupsTipText; // 已建群组标题
    private RelativeLayout searchRootLayout;

    private DeptGroupContract.DeptGroupPresenterApi presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.act_create_deptgroup_new);

        initActionBar(this);
        initData();
        // Must run before initSearchListener, because searchEdit lives in the header that this
        // call inflates and attaches.
        initListView();
        initSearchListener();
        // Runs last because its first loadGroups call uses the list, footer and search views at
        // once.
        initPresenter();

        // 绑定群提示
        if (AppAdminChecker.isDepartmentGroupHelpNewShown()) {
            // 第一次展示
            DialogFactory.showDeptGroupTipsDialog(this).show();
            // 更新字段已显示过一次提示
            AppAdminChecker.setDepartmentGroupHelpNewShown(false);
        }
    }


    /**
     * Reads the launch extras; with a null intent every field keeps its default (null or 0).
     */
    private void initData() {

        groupList = new ArrayList<Group>();
        groupAdapter = new GroupListAdapter(groupList,this);

        mIntent = getIntent();
        if (mIntent != null) {
            orgId = mIntent.getStringExtra("intent_fron_orgid");
            String persons = mIntent.getStringExtra("intent_from_current_persons_count");
            if (!StringUtils2.isNullOrEmpty(persons)) {
                // Integer.parseInt throws NumberFormatException on non-numeric text, so the extra
                // must hold plain digits.
                currentPersonsCount = Integer.parseInt(persons);
            }
            orgName = mIntent.getStringExtra("intent_from_org_name");
            // The cast yields null when the extra is absent.
            orgPersonsResponse = (OrgPeronsResponse) mIntent.getSerializableExtra("intent_from_org_orgperonsresponse");
        }
    }

    /**
     * Its state gates paging: while it is Loading or TheEnd, onScroll asks for no more pages.
     */
    private LoadingFooter loadingFooter;
    /**
     * Called from initListView after mListView is found, since the header is attached to it here.
     */
    private void initHeader(){
        //加载header
        headerView = (LinearLayout) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_create_deptgroup_new_headerview, null);

        headerContainer = headerView.findViewById(R.id.ll_header_contain_root);

        createGroupLayout = (LinearLayout) headerView.findViewById(R.id.ll_create_deptgroup);

        // Added before setAdapter is called in initListView, which ListView has long required for
        // header views.
        mListView.addHeaderView(headerView);


        searchRootLayout = (RelativeLayout)headerView.findViewById(R.id.rl_search_root);
        searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);
        searchButton = (TextView) headerView.findViewById(R.id.searchBtn);
        clearButton = (ImageView)headerView.findViewById(R.id.search_header_clear);
        // No search button is needed, because a search runs on every text change through
        // initSearchListener.
        searchButton.setVisibility(View.GONE);
        searchEdit.setHint(R.string.contact_dept_group_search_hint);

        groupsTipText = (TextView) headerView.findViewById(R.id.tv_bint_groups_tip);

        createGroupLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              presenter.createGroupForOrg(orgPersonsResponse);
          }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, which shows the header row again and,
                // with an empty key, restores the full group list.
                searchEdit.setText("");
            }
        });


    }


    private void initListView(){
        mListView = findViewById(R.id.list_group);
        emptyView = findViewById(R.id.tv_groups_search_empty);
        initHeader();

        loadingFooter = new LoadingFooter(this);
        loadingFooter.setState(LoadingFooter.State.Idle);
        // The footer is added as non-selectable, so tapping it is not treated as a group click.
        mListView.addFooterView(loadingFooter.getView(), null, false);

        mListView.setAdapter(groupAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != headerView) {
                    if(groupList.size()>0){
                        // Positions count the header rows; with one header, a tap at position 3
                        // maps to groupList index 2, and a header tap gives a negative index.
                        int perPosition = position - mListView.getHeaderViewsCount();

                        if(perPosition >= 0){//如果是指向headerView则perPosition<0 , 直接忽略掉
                            Group member = groupList.get(perPosition);
                            if(member != null){
                                // The organization's member count from the intent goes along, so
                                // the presenter can refuse binding for organizations that are too
                                // large.
                                presenter.bindDeptGroup(orgId, member.groupId, member.groupName, orgName,currentPersonsCount);
                            }
                        }
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Offline, no page is requested, so the footer never enters Loading without a
                // network.
                if (!AppConfig2.isNetworkAvailable()) {
                    //没网的时候，不处理加载更多
                    return;
                }
                // loadingFooter 判断
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd){
                    return;
                }
                // Fires when the last row is visible. Example: 1 header + 20 groups + 1 footer =
                // 22 rows; firstVisibleItem 12 and visibleItemCount 10 reach 22. A list with only
                // the header and footer is excluded.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()){
                    // getCount includes the header and footer, so with one of each this passes
                    // once 18 groups are listed.
                    if (mListView.getCount() >= 20){
                        presenter.loadGroups();
                    }
                }
            }
        });

    }

    private void initPresenter(){
        presenter = new CreateDeptGroupPresenter(this);
        // attachView must come before loadGroups, because loading calls view methods immediately.
        presenter.attachView(this);
        presenter.loadGroups();
    }

    private void initSearchListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // While text is present, headerContainer, which holds the create-group row, is
                // hidden so only matches are shown.
                String searchkey = searchEdit.getText().toString();
                if (searchkey != null && searchkey.length() > 0){
                    headerContainer.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    searchEdit.setHint(R.string.contact_dept_group_search_hint);
                    headerContainer.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                // Each edit starts a search; trimming makes a key of only spaces count as empty,
                // which restores the paged list.
                presenter.searchGroups(key);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.navorg_create_dept_title);
        mTitleBar.setTitleRightImageVisible(true);
        // The right title image reopens the same tips dialog that onCreate shows on first use.
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showDeptGroupTipsDialog(CreateDeptGroupNewActivity.this).show();
            }
        });
    }

    /**
     * 加载群组列表后
     * @param groups 群组列表数据
     */
    @Override
    public void showGroups(List<Group> groups) {
        // A null list is ignored and the current rows stay; an empty list clears the rows.
        if (groups == null) return;
        groupList.clear();
        groupList.addAll(groups);
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            // Shows a shared modal loading dialog with an empty message; the presenter pairs true
            // with false around bind and create requests.
            LoadingDialogHelper.getInstance().showLoading(this, "");
        } else {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }
    /**
     * 加载群列表时
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        // true dismisses the loading dialog, and false does nothing; the presenter calls this with
        // true when the first page finishes.
        if (visible) {
            LoadingDialogHelper.getInstance().dismissLoading();
        } else {

        }
    }
    /**
     * 搜索框显示
     * @param visible false表示没有群组，隐藏搜索框
     */
    @Override
    public void setSearchVisible(boolean visible) {
        if (visible) {
            // The search row and the existing-groups title are shown or hidden together; the
            // presenter hides both when there are no groups.
            searchRootLayout.setVisibility(View.VISIBLE);
            groupsTipText.setVisibility(View.VISIBLE);
        } else {
            searchRootLayout.setVisibility(View.GONE);
            groupsTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索结果空态
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadingMore() {
        // While the footer is Loading, onScroll requests no further page, so repeated scroll
        // events cannot stack loads.
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void hideLoadingMore() {
        // Returning to Idle allows the next scroll to the bottom to request another page.
        loadingFooter.setState(LoadingFooter.State.Idle);
    }
}
