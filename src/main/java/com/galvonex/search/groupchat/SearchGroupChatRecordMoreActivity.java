/*
 * Shows a paged list of chat-record hits inside one group or with one person, driven by a
 * SearchConfig taken from the intent extra "search_param". Without that extra the activity shows a
 * toast and finishes, and onCreate stops early. Otherwise it builds the list, adapter and footer,
 * starts a SearchLoader that hands back a presenter through onResult, and sends the first search.
 * Each search asks the presenter for data and sets the footer to Loading. Results are appended in
 * showResults, and the footer state set through setFooterState decides whether scrolling to the
 * bottom fetches the next page.
 */
package com.galvonex.search.groupchat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.module.search.R;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.SearchResultClickListener;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchRequest;

import java.util.List;

/**
 * 搜索群以内的会话和特定人的聊天记录
 *
 */
public class SearchGroupChatRecordMoreActivity extends SwipeBackActivity implements
        SearchContract.SearchView {

    private View emptyView;
    private ListView listView;
    private SearchResultAdapter adapter;
    private LoadingFooter lfv;

    private SearchContract.SearchPresenter presenter;
    private SearchLoader searchLoader;
    private SearchConfig searchParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_search_groupmsgs_more);
        initIntentData();
        // initIntentData has already called finish; every later step dereferences searchParam, so
        // it must not run.
        if (searchParam == null) {
            return;
        }
        initActionBar(this);
        initView();
        initListener();
        initSearchLoader();
        updateListVisibility();
        search();
    }

    /**
     * 初始化导航栏
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // 优先显示群名, 否则显示个人姓名
        String title = !TextUtils.isEmpty(searchParam.getGroupName()) ? searchParam.getGroupName() : searchParam.getPersonName();
        mTitleBar.setTopTitle(title);
    }

    protected void updateListVisibility() {
        // For local searches visibility is left as it is; otherwise the list stays hidden until
        // the adapter has rows.
        if (searchParam.isSearchLocal()) {
            return;
        }
        if (adapter == null || adapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    private void initIntentData() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam == null) {
            Toast.makeText(this, R.string.search_tips_ext1, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    private void initView() {
        emptyView = findViewById(R.id.search_common_noresult);
        listView = (ListView) findViewById(R.id.search_listview);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        initAdapter();
        initFooter();
    }

    private void initAdapter() {
        adapter = new SearchResultAdapter(this, searchParam);
        listView.setAdapter(adapter);
    }

    private void initFooter() {
        lfv = new LoadingFooter(this);
        // The footer is not selectable, so taps on it never reach the item click listener.
        listView.addFooterView(lfv.getView(), null, false);
        // 设置是否允许列表继续搜索
        lfv.setState(LoadingFooter.State.TheEnd);
    }

    private void initSearchLoader() {
        searchLoader = new SearchLoader(this, searchParam);
        searchLoader.start();
    }

    protected void initListener() {
        // 滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (!ConnectivityUtils.isConnected()) { // 网络判断是否连接
                    return;
                }
                if (searchParam == null) {
                    return;
                }
                if (lfv.getState() == LoadingFooter.State.Loading) { // 防止加载重复数据
                    return;
                }
                if (lfv.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                if (i + i1 >= i2 && i2 != 0 &&
                        i2 != listView.getHeaderViewsCount() + listView.getFooterViewsCount() &&
                            listView.getCount() >= 10) {
                    search();
                }
            }
        });
        // Item clicks are handled with the same adapter and searchParam that the list shows.
        SearchResultClickListener listener = new SearchResultClickListener(this, adapter, searchParam);
        listView.setOnItemClickListener(listener);
    }

    private void search() {
        SearchRequest request;
        // Without a group id the request carries only the keyword; with one it uses the
        // four-argument form with two empty strings and true.
        if (TextUtils.isEmpty(searchParam.getGroupId()))
            request = new SearchRequest(searchParam.getKeyWord());
        else
            request = new SearchRequest(searchParam.getKeyWord(), "", "", true);
        // presenter is set through onResult when the loader is built, which happens before onCreate reaches
        // this line.
        presenter.showFileInfo(request);
        lfv.setState(LoadingFooter.State.Loading);
    }

    @Override
    public synchronized void showResults(int resultType, List<SearchInfo> infos, String type,
                                            boolean hasMore) {
        if (isFinishing()) {
            return;
        }
        if (adapter != null && infos != null) {
            adapter.appendData(infos, true);
            if (adapter.getCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSuggestions(List<SearchInfo> searchInfos, String keyword) {

    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        if (isFinishing()) {
            return;
        }
        if (lfv != null) {
            lfv.setState(state);
        }
    }

    @Override
    public void showEmpty() {
        adapter.reset();
        listView.setSelection(0);
        lfv.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void onResult(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }
}
