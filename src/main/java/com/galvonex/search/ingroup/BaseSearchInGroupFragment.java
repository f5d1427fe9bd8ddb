/*
 * Base fragment for searching inside one group. onCreate reads the group ID and the pin and filter
 * flags from arguments. onCreateView inflates and wires the layout once, caching rootView for
 * later calls, while subclasses supply data, the default keyword, listeners and filter handling.
 * Typed text reaches afterTextChanged, which debounces calls to search using lastInputTime and a
 * main-looper Handler. setUserVisibleHint starts a search when the tab becomes visible, and
 * onDetach clears all search state.
 */
package com.galvonex.search.ingroup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.galvonex.common.util.ViewUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.module.search.R;
import com.galvonex.search.base.SearchFragmentCallback;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.ingroup.presenter.SearchInGroupPresenter;

/**
 * 群内搜索公共逻辑带：条件筛选
 */
public abstract class BaseSearchInGroupFragment extends KDBaseFragment implements View.OnClickListener, SearchFragmentCallback {

    @Override
    public void onDetach() {
        super.onDetach();
        resetSearchState();
    }

    @Override
    public boolean isAllowSearch() {
        return false;
    }

    public void resetView() {
        //子类按需覆盖
    }

    protected String groupId = "";//群ID
    protected boolean isPinSearch = false;//是否搜索置顶
    protected boolean isShowFilter = true;
    protected boolean isSearchAllowed;
    /**
     * Current trimmed query; it is written by afterTextChanged and setUserVisibleHint and read
     * later by the delayed Runnable, hence volatile.
     */
    protected volatile String keyword = "";
    /**
     * Passed to selectFilter when the footer "more" view is tapped.
     */
    protected int pageIndex;
    /**
     * Starts at 1 and is set back to 1 by resetSearchState.
     */
    protected volatile int searchPage = 1;
    protected View rootView;


    protected int getLayoutId() {
        return R.layout.fag_search_in_group_tab_common;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only while rootView is null, so a recreated view hierarchy
        // reuses the cached root. initListView must follow initViews, because it adds
        // footerMoreView, which initViews creates.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initData();
            initViews(rootView);
            initListView(rootView);
            setupListeners();
        }
        return rootView;
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before onCreateView, so initData and the views already see groupId
        // and the flags.
        readArguments();
    }

    protected void readArguments() {
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            // If the bundle lacks this key, getString returns null, which replaces the empty
            // default.
            groupId = arguments.getString("group_id_key");
            isPinSearch = arguments.getBoolean("is_pin_search_key", false);
            isShowFilter = arguments.getBoolean("is_show_filter_key", true);
        }
    }

    protected ListView mListView;

    protected void initViews(View rootView) {
        mEmptyView = ViewUtils2.findView(rootView, R.id.search_common_no_result);
        noResultsText = (TextView) ViewUtils2.findView(rootView, R.id.search_main_no_results_tv);
        // The no-result feedback area is always hidden in this screen.
        ViewUtils2.findView(rootView, R.id.search_no_result_feedback_lay).setVisibility(View.GONE);
        progressView = ViewUtils2.findView(rootView, R.id.searching_progress);

        footerMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fag_common_item_footer_more, null);
        footerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter(pageIndex);
            }
        });

        filterLayout = ViewUtils2.findView(rootView, R.id.search_filter_lay);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        filterTag1 = (TextView) ViewUtils2.findView(rootView, R.id.search_filter_condition_tag1);
        filterTag2 = (TextView) ViewUtils2.findView(rootView, R.id.search_filter_condition_tag2);
        filterTag3 = (TextView) ViewUtils2.findView(rootView, R.id.search_filter_condition_tag3);
        resetFilterView = (TextView) ViewUtils2.findView(rootView, R.id.search_filter_condition_reset);
    }

    protected void initListView(View rootView) {
        mListView = (ListView) ViewUtils2.findView(rootView, R.id.search_listview);
        mListView.addFooterView(footerMoreView);
        footerMoreView.setVisibility(View.GONE);
    }

    /**
     * Set by setUserVisibleHint and checked in afterTextChanged, so a tab that isn't visible
     * ignores text changes.
     */
    protected boolean isUserVisible;
    protected TextView filterTag3;
    protected TextView filterTag2;
    protected TextView filterTag1;
    protected TextView resetFilterView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isUserVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, an empty keyword falls back to the default. The search is skipped
        // when there is still no keyword or no presenter, or when the presenter already holds the
        // same keyword. For example, if keyword is "abc" and the presenter holds "abc", nothing
        // happens; if the presenter holds "", search("abc") runs.
        if (isVisibleToUser) {
            if (TextUtils.isEmpty(keyword)) {
                keyword = getDefaultKeyword();
            }
            //有关键字则开始搜索
            if (TextUtils.isEmpty(keyword) || keywordHolder == null) {
                return;
            }
            String curKeyword = keywordHolder.getKeyword();
            //防止重复搜索
            if (!TextUtils.isEmpty(curKeyword) && curKeyword.equals(keyword)) {
                return;
            }
            search(keyword);
        }
    }

    /**
     * 获取默认的搜索关键字
     */
    protected abstract String getDefaultKeyword();

    /**
     * Its getKeyword() result is compared with keyword to avoid repeating a search; while it is
     * null, the visibility-triggered search never runs.
     */
    protected SearchInGroupPresenter keywordHolder;

    protected abstract void setupListeners();

    protected void openGroupPicker() {
        // Passes the hosting activity and this fragment's group ID to the shared SearchManager's
        // member selection.
        SearchManager.getInstance().selectGroupMember(getActivity(), groupId);
    }

    protected void setFilterSelected(final TextView view, final boolean isSelected) {
        if (isSelected) {
            view.setBackgroundResource(R.drawable.condition_filter_btn_selected_bg);
            view.setTextColor(getResources().getColorStateList(R.color.tt_00c00e));
        } else {
            view.setBackgroundResource(R.drawable.condition_filter_btn_normal_bg);
            view.setTextColor(getResources().getColorStateList(R.color.n6));
        }
        // The boolean is stored as the view's tag so the selection state can be read back from the
        // view itself.
        view.setTag(isSelected);
    }

    protected boolean isLoadingMore;
    protected TextView noResultsText;
    protected View progressView;
    protected View mEmptyView;
    protected View footerMoreView;
    protected View filterLayout;
    protected SearchFilterPopWindow filterPopWindow;

    protected abstract void onFilterDismiss();

    /**
     * Clears the filters and the list, back to the page's first state.
     */
    protected abstract void setupFilter();

    /**
     * 重置搜索状态
     */
    protected void resetSearchState() {
        keyword = "";
        searchPage = 1;
        filterTypeId = "";
        senderId = "";
        ownerId = "";
        // Zeroing lastInputTime makes the next text change take the first-input path. It also
        // stops any pending scheduled check, whose captured time no longer equals 0, from
        // searching.
        lastInputTime = 0L;
    }

    private void scheduleSearch(final long time) {
        // The check runs 500 ms later on the main thread and searches only if no newer input has
        // changed lastInputTime. For example, input at t=1000 schedules a check for 1000; input at
        // t=1200 sets lastInputTime to 1200, so at 1500 the first check sees 1000≠1200 and does
        // nothing, and at 1700 the second check searches.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time == lastInputTime) {
                    Logger2.warn("SearchBase", "终结输入触发");
                    search(keyword);
                }
            }
        }, 500);
    }


    protected String filterTypeId = "";
    protected String senderId = "";
    protected String ownerId = "";
    /**
     * Zero means there has been no input since the last reset or since the field was cleared.
     */
    protected volatile long lastInputTime = 0;
    /**
     * Bound to the main looper, so the delayed search runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field resets the timer, so the next non-empty text counts as a first input.
        if (s.length() == 0) {
            lastInputTime = 0;
        }
        keyword = s.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = getDefaultKeyword();
        }

        // Returns before lastInputTime is touched, so hidden tabs schedule nothing.
        if (!isUserVisible || TextUtils.isEmpty(keyword)) {
            return;
        }

        //首次输入触发搜索
        if (lastInputTime == 0) {
            Logger2.warn("SearchBase", "首次触发输入");
            lastInputTime = System.currentTimeMillis();
            scheduleSearch(lastInputTime);
            return;
        }

        //2次输入间隔500ms以上才会立即触发搜索
        long duration = System.currentTimeMillis() - lastInputTime;
        Logger2.warn("SearchBase", "TextChanged 间隔 = " + duration);
        // For example, with a previous change at 10000 ms and now at 10600, the gap of 600 is at
        // least 500, so the search runs immediately; a trailing check is still scheduled below.
        if (duration >= 500) {
            Logger2.warn("SearchBase", "条件触发 >>> actionTextChangedSearch");
            search(keyword);
        }

        // The timestamp is updated only after the gap has been measured, so each change is
        // compared with the one before it.
        lastInputTime = System.currentTimeMillis();
        scheduleSearch(lastInputTime);
    }

}
