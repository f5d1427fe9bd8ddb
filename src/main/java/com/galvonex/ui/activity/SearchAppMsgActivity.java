/*
 * Shows a list of app messages with pull-to-refresh, paging when the list is scrolled to its end,
 * and a grid panel that slides down to filter the list by app. onCreate builds an
 * AppMessagePresenter, gives it the intent's groupId, builds the views and then calls start(). The
 * presenter answers through the contract methods: it fills the filter grid, sets the footer state
 * and shows or hides the empty view. appId holds the chosen app, with an empty string meaning all
 * apps, and both refresh and paging read it so they stay on the current filter. appFiltered
 * decides whether back clears the filter and reloads through start(), or closes the screen.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.AppMsgGroup;
import com.melvenix.android.domain.PubAccountMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.ui.adapter.AppMsgGroupAdapter;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;
import com.galvonex.ui.contract.SearchAppMsgContract;
import com.galvonex.ui.presenter.AppMessagePresenter;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchAppMsgActivity extends SwipeBackActivity implements SearchAppMsgContract.SearchAppMsgPresenter {

    private ListView msgListView;
    private SearchAppMsgAdapter adapter;
    private View noDataView;
    private View filterAnimView;//上下移动的Layout
    private View filterView;//灰色背景LinearLayout
    private GridView appGridView;//Gridview
    private AppMsgGroupAdapter filterAdapter;
    private Animation showFilterAnim;
    private Animation hideFilterAnim;
    /**
     * Every load request goes through this object. It is created in onCreate and can be replaced
     * later through onResult or setPresenter.
     */
    private SearchAppMsgContract.SearchAppMsgView presenter;
    private LoadingFooter loadingFooter;
    private PtrV9TopLoadingFrameLayout refreshLayout;
    /**
     * An empty string means no app filter, and pull refresh then passes isAll as true. A grid tap
     * sets it and handleBack clears it.
     */
    private String appId="";
    private String appName="";
    /**
     * Null until initFilter creates it. The filter adapter is built on this same list, so
     * showAppMsgGroups refills it in place rather than replacing it.
     */
    private List<AppMsgGroup> appList = null;
    /**
     * Set to true by any grid tap, even a tap on the app already chosen. After that, back clears
     * the filter instead of closing the screen.
     */
    private boolean appFiltered = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_app_msg);


        // The presenter must exist before initView, because the listeners set up there call it.
        // start() runs last so that its callbacks find the adapters and views already built.
        presenter = new AppMessagePresenter(this);
        String groupId = getIntent().getStringExtra("groupId");
        presenter.setGroupId(groupId);
        initActionBar(this);
        initView();

        presenter.start();

    }

    private void initView() {
        msgListView = (ListView) findViewById(R.id.search_app_msg_list);
        loadingFooter = new LoadingFooter(this);
        msgListView.addFooterView(loadingFooter.getView());
        adapter = new SearchAppMsgAdapter(this);
        msgListView.setAdapter(adapter);
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The message is read from the tapped row's tag stored under
                // R.id.search_app_msg_filter, not looked up by its position.
                PubAccountMessage message = (PubAccountMessage) view.getTag(R.id.search_app_msg_filter);
                presenter.showAppMessage(message);
            }
        });
        //下拉刷新设置
        refreshLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.common_ptr_layout);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads under the current filter; when appId is empty, isAll is true.
                boolean isAll = TextUtils.isEmpty(appId);
                presenter.showAppMessageState(appId, "", isAll);
            }
        });

        //加载设置
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging stops while the network is unavailable.
                if (!AppConfig2.isNetworkAvailable()) {
                    return;
                }
                LoadingFooter.State state = loadingFooter.getState();
                // Paging also stops while a page is loading, after the footer reaches TheEnd, and
                // during a pull refresh, so these requests never overlap.
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd || refreshLayout.isRefreshing()) {
                    return;
                }
                // Loads when the last row is visible and the list holds more than its header and
                // footer rows. Example: with no headers and 1 footer, first 10 + visible 6 >=
                // total 16 triggers a load. A total of 1 is the footer alone, so it never does.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != (msgListView.getHeaderViewsCount() + msgListView
                        .getFooterViewsCount()) && adapter.getCount() > 0) {
                    // The next page is asked for after the adapter's last message id, within the
                    // current appId.
                    presenter.showAppMessages(appId, adapter.getLastMessageId(), 1, false, false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        noDataView = findViewById(R.id.common_nodata_view);

        //对Filter进行初始化
        initFilter();

        //初始化过滤动画
        initAnimations();
    }

    private void initAnimations() {
        if (showFilterAnim == null) {
            // Moves the panel from one of its own heights above its place down into position, over
            // 200 ms.
            showFilterAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            showFilterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // While the panel is open, the pop-up button reads cancel and the back button
                    // is hidden, so the panel has to be closed first.
                    mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnText(ResourceUtils.getStringById(R.string.cancel));
                    mTitleBar.setLeftBtnStatus(View.INVISIBLE);
                }

            });
            showFilterAnim.setDuration(200);
        }
        if (hideFilterAnim == null) {
            // The reverse of the show animation: the panel slides up by its own height.
            hideFilterAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            hideFilterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // filterView goes GONE only when the slide ends. toggleFilter reads this
                    // visibility, so the panel counts as open until then.
                    filterView.setVisibility(View.GONE);

                    // Puts back the back button, the category label and the back icon that were
                    // there before the panel opened.
                    mTitleBar.setLeftBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnText(ResourceUtils.getStringById(R.string.app_operator_category));
                    mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
                }
            });
            hideFilterAnim.setDuration(200);
        }

    }

    @Override
    public void onResult(SearchAppMsgContract.SearchAppMsgView presenter) {
        // The presenter handed back here replaces the one created in onCreate.
        setPresenter(presenter);
    }

    @Override
    public SearchAppMsgAdapter getAdapter() {
        return adapter;
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title depends on the IS_SINGLE_CHAT extra, by the same rule that handleBack uses
        // when it restores the title.
        if (getIntent().getBooleanExtra("IS_SINGLE_CHAT", false)) {
            mTitleBar.setTopTitle(getString(R.string.group_app_msg_1));
        } else {
            mTitleBar.setTopTitle(getString(R.string.group_app_msg));
        }
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
        // The filter button stays hidden until showAppMsgGroups reports at least one group.
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button follows the same rule as the hardware back key.
                if(appFiltered) {
                    handleBack();
                } else {
                    finish();
                }
            }
        });
        mTitleBar.setPopUpBtnText(ResourceUtils.getStringById(R.string.app_operator_category));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });

    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showAppMsgGroups(List<AppMsgGroup> messages) {
        //对过滤应用进行初始化
        appList.clear();
        // A null or empty list hides the filter button. The grid is notified in both cases, so old
        // entries disappear.
        if (messages != null && messages.size() > 0) {
            appList.addAll(messages);
            mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        } else {
            mTitleBar.setPopUpBtnStatus(View.GONE);
        }
        filterAdapter.notifyDataSetChanged();
    }

    private void toggleFilter() {
        // Whether the panel is open is read from filterView's visibility alone.
        if (filterView.getVisibility() == View.GONE) {
            showFilter();
        } else {
            hideFilter();
        }
    }

    private void initFilter() {
        appGridView = (GridView) findViewById(R.id.user_main_gridview);
        filterView = findViewById(R.id.ll_filter);
        filterAnimView = findViewById(R.id.ll_filter_animation);
        // A tap on the grey background outside the grid closes the panel.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });
        appList = new ArrayList<>();
        //创建ApplistAdapter
        filterAdapter = new AppMsgGroupAdapter(this, appList);
        appGridView.setAdapter(filterAdapter);
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer goes back to Idle so that paging can resume after an earlier TheEnd
                // or Loading state.
                setFooterState(LoadingFooter.State.Idle);
                appFiltered = true;
                AppMsgGroup group = (AppMsgGroup) filterAdapter.getItem(position);
                if (group != null) {
                    // Reloads only for a non-empty appid that differs from the current one.
                    // Example: with appId "" a tap on group "a" loads it, and a second tap on "a"
                    // only closes the panel.
                    if (!TextUtils.isEmpty(group.getAppid())
                            && !appId.equals(group.getAppid())) {
                        filterAdapter.setSelectedAppId(group.getAppid());
                        appId = group.getAppid();
                        appName = group.getAppName();
                        mTitleBar.setTopTitle(appName);
                        // An empty last id starts from the first page of the chosen app.
                        presenter.showAppMessages(appId, "",
                                1, true, false);
                    }
                    // The panel closes after any tap that returns a non-null group, whether or not
                    // a reload happened.
                    hideFilter();
                }
            }
        });
    }

    private void showFilter() {
        // With no groups, a toast is shown and the panel stays closed.
        if(appList!=null&&appList.size()<=0) {
            SafeToast.showShortToast(this, getString(R.string.ext_234));
            return;
        }
        // filterView is made visible before the slide starts so the grey background and the moving
        // panel can be seen.
        filterView.setVisibility(View.VISIBLE);
        filterAnimView.startAnimation(showFilterAnim);
    }

    private void hideFilter() {
        filterAnimView.startAnimation(hideFilterAnim);
    }

    @Override
    public void showLoading() {
    }


    public void setPresenter(SearchAppMsgContract.SearchAppMsgView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean hasMore() {
        return isFinishing();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and handled by handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回上一级页面
            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // Undoes the filter: it resets appId, the title and the buttons, clears the grid highlight
        // and sets the footer to Idle. start() then reloads the unfiltered messages.
        if(appFiltered) {
            appId = "";
            appName = "";
            mTitleBar.setLeftBtnStatus(View.VISIBLE);
            mTitleBar.setPopUpBtnText(ResourceUtils.getStringById(R.string.app_operator_category));
            if (getIntent().getBooleanExtra("IS_SINGLE_CHAT", false)) {
                mTitleBar.setTopTitle(getString(R.string.group_app_msg_1));
            } else {
                mTitleBar.setTopTitle(getString(R.string.group_app_msg));
            }
            filterAdapter.setSelectedAppId(null);
            appFiltered = false;
            setFooterState(LoadingFooter.State.Idle);
            presenter.start();
        } else {
            finish();
        }
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation.
        refreshLayout.finishRefresh();
    }

    @Override
    public void refresh() {
        // The Loading state also blocks paging from onScroll until the state changes.
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
    }

    @Override
    public void showEmpty() {
        // The no-data view shows when the adapter is null or has no messages, null lists included.
        if (adapter != null && adapter.getMessages() != null && adapter.getMessages().size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRetry() {
        // Hides the no-data view so the retry state doesn't also show as empty.
        noDataView.setVisibility(View.GONE);
    }

}
