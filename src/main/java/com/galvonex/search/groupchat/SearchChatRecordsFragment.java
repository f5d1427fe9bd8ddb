/*
 * Chat-record search tab that adds three filter chips (sender, conversation, send-time range) and
 * a reset button on top of the shared search fragment. Each chip opens a picker: a person
 * selector, a chat selector answering through a router callback, or a range calendar whose result
 * arrives in onActivityResult. The picked value is stored in fields and written into the shared
 * searchParam, then a search restarts with the typed keyword, or with defaultKeyWord when none is
 * typed, so filters alone can drive a search. refreshFilterViews rebuilds chip labels and colors
 * from those fields, and each chip's view tag holds a Boolean selected flag that decides whether
 * reset is enabled. On entry, cached record (220) and file (230) results from the search session
 * are shown before any fresh query.
 */
package com.galvonex.search.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.DateUtils;
import com.galvonex.common.util.ViewUtils2;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.log.Logger2;
import com.galvonex.module.search.R;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.tools.SearchInfoFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 搜索聊天记录的界面及相关操作
 *
 */
public class SearchChatRecordsFragment extends SearchBaseFragment {

    /**
     * Day-only pattern used to build the date strings sent as filters, to parse them back for chip
     * labels, and to compare the picked start and end days.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private View filterLayout;
    /**
     * Each chip's view tag holds a Boolean selected flag written by updateConditionView;
     * refreshFilterViews casts these tags, so they must be set before it runs.
     */
    private TextView senderTag;
    private TextView conversationTag;
    private TextView sendTimeTag;
    private TextView resetButton;

    /**
     * A non-null senderInfo or group means that filter is active. startDate and endDate start as
     * "" and become null after reset; both count as unset through TextUtils.isEmpty.
     */
    private SenderInfo senderInfo;
    private Group group;
    private String startDate = "";
    private String endDate = "";

    /**
     * Last chosen people, handed back to the person selector on the next click; null before any
     * choice and after reset.
     */
    private List<PersonDetail> senderList;
    /**
     * Raw millis from the calendar, 0 meaning unset; they are used to preset the calendar and for
     * the same-day label check.
     */
    private long startTime = 0;
    private long endTime = 0;

    // 默认搜索条件
    private String defaultKeyWord = "ALL#TEG#BY#SENDER";

    /**
     * Stores the tab position on the base fragment through setPosition.
     */
    public static SearchChatRecordsFragment newInstance(int position) {
        SearchChatRecordsFragment fragment = new SearchChatRecordsFragment();
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run once per fragment instance; later calls return the same view, so
        // filter state and the loader survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initData();
            initListView(rootView);
            initFilterViews(rootView);
            initHistoryViews(rootView);
            initEmptyViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initData() {
        maxRefreshCount = 1;
        // A fresh SearchConfig limited to 10 results, marked as the chat-records tab; the filter
        // handlers later write sender, group and dates into this same instance before each search.
        searchParam = new SearchConfig();
        searchParam.setLimitCount(10);
        searchParam.setSearchCount(10);
        searchParam.setSearchAll(false);
        searchParam.setSearchFile(false);
        searchParam.setTabChatRecordsSearch(true);
        searchParam.setRecordSearchesClick(true);
        searchParam.setFromMessage(showList);
        searchParam.setFromColleague(fullScreen);
        searchHost = new SearchLoader(this, searchParam);
        searchHost.start();
        // The localized placeholder keyword used when filters are set but nothing is typed;
        // resetFilter compares against it.
        defaultKeyWord = getString(R.string.search_all_key_word);
    }

    // 填充本地缓存
    @Override
    public boolean isAllowSearch() {
        // Merges cached chat records (220) and files (230) from the session. Each list is cut to
        // 10 when the session reports data for that tab, then cleared so it is shown once.
        List<SearchInfo> cacheData = new ArrayList<>();
        List<SearchInfo> recordList = SearchSession.getInstance().getSearchCache().getSearchResults(220);
        List<SearchInfo> fileList = SearchSession.getInstance().getSearchCache().getSearchResults(230);

        if (recordList != null && recordList.size() > 0) {
            List<SearchInfo> records = SearchSession.getInstance().hasData(220) ? SearchInfoFactory.limitList(recordList,
                    10) : recordList;
            cacheData.addAll(records);
            SearchSession.getInstance().getSearchCache().clearSearchResults(220);
        }
        if (fileList != null && fileList.size() > 0) {
            List<SearchInfo> files = SearchSession.getInstance().hasData(230) ? SearchInfoFactory.limitList(fileList, 10) : fileList;
            cacheData.addAll(files);
            SearchSession.getInstance().getSearchCache().clearSearchResults(230);
        }

        // Returns false when both caches are null or empty; otherwise the combined list is sorted
        // by SearchInfo's natural order, replaces the adapter contents, and true is returned.
        if (cacheData.size() > 0) {
            Logger2.debug("asos", "载入群聊页前置数据 ：" + cacheData.size() + "条");
            Collections.sort(cacheData);
            adapter.reset();
            adapter.appendData(cacheData, true);
            setListVisibility(View.VISIBLE);
            // When the user came here by choosing this tab, the list scrolls to the top and the
            // selected-tab marker is reset to -1 so this happens once.
            if (SearchSession.getInstance().getSelectedTab() == 220) {
                mListView.setSelection(0);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            // 载入远程数据
            searchHost.onPause();
            return true;
        }
        return false;
    }

    // 添加各种筛选条件
    private void initFilterViews(View parent) {
        this.filterLayout = ViewUtils2.findView(parent, R.id.search_filter_lay);
        this.senderTag = (TextView) ViewUtils2.findView(parent, R.id.search_filter_condition_tag1);
        this.conversationTag = (TextView) ViewUtils2.findView(parent, R.id.search_filter_condition_tag2);
        this.sendTimeTag = (TextView) ViewUtils2.findView(parent, R.id.search_filter_condition_tag3);
        this.resetButton = (TextView) ViewUtils2.findView(parent, R.id.search_filter_condition_reset);

        this.filterLayout.setVisibility(View.VISIBLE);
        this.senderTag.setVisibility(View.VISIBLE);
        this.conversationTag.setVisibility(View.VISIBLE);
        this.sendTimeTag.setVisibility(View.VISIBLE);

        // Tags start as false because refreshFilterViews unboxes them; a null tag would throw
        // there.
        this.senderTag.setTag(false);
        this.conversationTag.setTag(false);
        this.sendTimeTag.setTag(false);
        this.senderTag.setText(R.string.search_filter_sender_text);
        this.conversationTag.setText(R.string.search_filter_belonging_conversation_text);
        this.sendTimeTag.setText(R.string.search_filter_send_time_title_text);

        // Reset stays disabled until at least one chip is selected.
        this.resetButton.setEnabled(false);

        //设置发件人
        this.senderTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen people arrive in onSendersSelected; the current senderList is passed
                // along, null before any choice.
                SearchManager.getInstance().selectPersons(getActivity(), senderList, SearchChatRecordsFragment.this::onSendersSelected);
            }
        });

        //设置群选择
        this.conversationTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.search_filter_choose_conversation_text);
                SearchManager.getInstance().selectChat(getActivity(), title, new RouterCallback() {
                    @Override
                    public void onCallback(boolean success, Object result) {
                        // Failure or a non-Group result leaves the conversation filter unchanged.
                        if (success && result instanceof Group) {
                            onGroupSelected((Group) result);
                        }
                    }
                });
            }
        });

        //设置时间范围选择
        this.sendTimeTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RangeCalendarActivity.class);
                // A previous range is passed only when both ends are set and ordered; otherwise
                // the calendar opens with no preset. Its result comes back through
                // onActivityResult with REQUEST_CODE.
                if (startTime != 0 && endTime != 0 && endTime >= startTime) {
                    intent.putExtra(RangeCalendarActivity.START_TIME, startTime);
                    intent.putExtra(RangeCalendarActivity.END_TIME, endTime);
                }
                startActivityForResult(intent, RangeCalendarActivity.REQUEST_CODE);
            }
        });

        // 重置filter
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });

        refreshFilterViews();
    }

    /**
     * Derives every chip's label, color and tag from the filter fields, then the reset button's
     * state; it is called after each filter change and after reset.
     */
    private void refreshFilterViews() {
        if (this.senderInfo != null) {
            this.senderTag.setText(this.senderInfo.senderName);
            updateConditionView(this.senderTag, true);
        } else {
            this.senderTag.setText(R.string.search_filter_sender_text);
            updateConditionView(this.senderTag, false);
        }

        if (this.group != null) {
            this.conversationTag.setText(this.group.groupName);
            updateConditionView(this.conversationTag, true);
        } else {
            this.conversationTag.setText(R.string.search_filter_belonging_conversation_text);
            updateConditionView(this.conversationTag, false);
        }

        if (!TextUtils.isEmpty(this.startDate) && !TextUtils.isEmpty(this.endDate)) {
            String time1 = "";
            String time2 = "";
            if (!TextUtils.isEmpty(this.startDate)) {
                Date date = DateUtils.parseDate(this.startDate, dateFormat);
                if (date != null) {
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(date);
                    // Calendar.MONTH is zero-based, so a MONTH of 2 with day 5 gives the label
                    // "3/5".
                    time1 = (startCalendar.get(Calendar.MONTH) + 1) + "/" + startCalendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (!TextUtils.isEmpty(this.endDate)) {
                Date date = DateUtils.parseDate(this.endDate, dateFormat);
                if (date != null) {
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(date);
                    time2 = (endCalendar.get(Calendar.MONTH) + 1) + "/" + endCalendar.get(Calendar.DAY_OF_MONTH);
                }
            }

            // Both strings carry different padded times, so the picked days are compared instead;
            // when the same day was picked, only that single date is shown.
            if (TextUtils.equals(DateUtils.formatDate(this.startTime, dateFormat), DateUtils.formatDate(this.endTime, dateFormat))) {
                this.sendTimeTag.setText(time1);
            } else {
                // Different days give a label such as "3/1-3/7".
                this.sendTimeTag.setText(time1 + "-" + time2);
            }
            updateConditionView(this.sendTimeTag, true);
        } else {
            this.sendTimeTag.setText(R.string.search_filter_send_time_title_text);
            updateConditionView(this.sendTimeTag, false);
        }

        // Reset becomes enabled and colored as active when any chip tag is true.
        if ((Boolean) this.senderTag.getTag() || (Boolean) this.conversationTag.getTag() || (Boolean) this.sendTimeTag.getTag()) {
            this.resetButton.setTextColor(getResources().getColorStateList(R.color.tt_00c00e));
            this.resetButton.setEnabled(true);
        } else {
            this.resetButton.setTextColor(getResources().getColorStateList(R.color.tt_search_reset_text_color));
            this.resetButton.setEnabled(false);
        }
    }

    /**
     * Writes the selected flag into the tag, which refreshFilterViews and the reset check read
     * back.
     */
    private void updateConditionView(TextView tv, boolean selected) {
        if (selected) {
            tv.setBackgroundResource(R.drawable.condition_filter_btn_selected_bg);
            tv.setTextColor(getResources().getColorStateList(R.color.tt_00c00e));
        } else {
            tv.setBackgroundResource(R.drawable.condition_filter_btn_normal_bg);
            tv.setTextColor(getResources().getColorStateList(R.color.n6));
        }
        tv.setTag(selected);
    }

    //发件人
    private static class SenderInfo {
        /**
         * Comma-joined names and ids of the chosen people, in the same order.
         */
        String senderName;
        String senderId;

        @Override
        public String toString() {
            // Used for the log line in onSendersSelected.
            return "SendersInfo{senderId='" + senderId + "', senderName='" + senderName + "'}";
        }
    }

    /**
     * 选择发件人
     */
    private void onSendersSelected(List<PersonDetail> senderList) {
        // A null or empty selection is ignored and the previous sender filter is kept.
        if (senderList == null || senderList.size() <= 0) return;
        this.senderList = senderList;
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // Every entry but the last gets a trailing comma, and the last is appended bare; people A
        // and B with ids 1 and 2 give names "A,B" and ids "1,2".
        for (int i = 0; i < senderList.size() - 1; i++) {
            PersonDetail p = senderList.get(i);
            sb1.append(p.name).append(",");
            sb2.append(p.id).append(",");
        }
        if (senderList.size() > 0) {
            PersonDetail p = senderList.get(senderList.size() - 1);
            sb1.append(p.name);
            sb2.append(p.id);
        }
        this.senderInfo = new SenderInfo();
        this.senderInfo.senderName = sb1.toString();
        this.senderInfo.senderId = sb2.toString();

        Logger2.dumpSilently("SearchChatRecordsFragment", "searchMsgBySendersFilter, sendersInfo = " + this.senderInfo);
        // The joined id string becomes the sender filter.
        this.searchParam.setSenderId(this.senderInfo.senderId);
        String searchKeyWord = searchParam.getKeyWord();
        // With no typed keyword, the placeholder keyword makes the filter-only search run.
        if (TextUtils.isEmpty(searchKeyWord)) {
            searchKeyWord = defaultKeyWord;
        }
        currentKeyword = searchKeyWord;
        // clearKeyword resets the base keyword state and reapplies the group-message flags before
        // the search starts; the chip labels are refreshed afterwards.
        clearKeyword();
        startSearch(currentKeyword);
        refreshFilterViews();
    }

    /**
     * 选择群
     */
    private void onGroupSelected(Group group) {
        this.group = group;
        // group is non-null here because the chat callback forwards only Group instances.
        this.searchParam.setGroupId(this.group.groupId);
        String searchKeyWord = searchParam.getKeyWord();
        if (TextUtils.isEmpty(searchKeyWord)) {
            searchKeyWord = defaultKeyWord;
        }
        currentKeyword = searchKeyWord;
        clearKeyword();
        startSearch(currentKeyword);
        refreshFilterViews();
    }

    /**
     * 选择时间范围
     */
    private void onTimeRangeSelected(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        // 开始日期补 00:00:00, 结束日期补 23:59:59
        DateFormat format = dateFormat;
        // The start day gets " 00:00:00" and the end day " 23:59:59", so the range covers the
        // whole end day; the same day picked twice gives a one-day range.
        this.startDate = DateUtils.formatDate(startTime, format) + " 00:00:00";
        this.endDate = DateUtils.formatDate(endTime, format) + " 23:59:59";

        Logger2.dumpSilently("SearchChatRecordsFragment", "onActivityResult, startDate = " + this.startDate + ", endDate = " + this.endDate);
        this.searchParam.setStartDate(this.startDate);
        this.searchParam.setEndDate(this.endDate);
        String searchKeyWord = searchParam.getKeyWord();
        if (TextUtils.isEmpty(searchKeyWord)) {
            searchKeyWord = defaultKeyWord;
        }
        currentKeyword = searchKeyWord;
        clearKeyword();
        startSearch(currentKeyword);
        refreshFilterViews();
    }

    /**
     * 重置筛选条件
     */
    private void resetFilter() {
        // 重置所有筛选条件
        clearFilterState();
        // When the keyword is the placeholder, the search ran only because of filters, so the list
        // and state are cleared instead of searching again; otherwise the typed keyword is
        // searched without filters.
        String searchKeyWord = searchParam.getKeyWord();
        if (defaultKeyWord.equals(searchKeyWord)) { //无输入关键词重置将清除搜索结果,清空列表
            clearView();
            clearSearchState();
            refreshFilterViews();
            return;
        }

        clearKeyword();
        startSearch(searchKeyWord);
        refreshFilterViews();
    }

    @Override
    public void search(String keyWord) {
        Logger2.dumpSilently("SearchChatRecordsFragment", "SearchChatRecordsFragment, search, keyword = " + keyWord);
        if (TextUtils.isEmpty(keyWord) && TextUtils.isEmpty(searchParam.getSenderId()) && TextUtils.isEmpty(searchParam.getGroupId()) &&
                (
                        TextUtils.isEmpty(searchParam.getStartDate()) || TextUtils.isEmpty(searchParam.getEndDate())
                )
        ) {
            clearView();
        } else {
            mEmptyView.setVisibility(View.GONE);
            clearKeyword();
            if (TextUtils.isEmpty(keyWord)) {
                keyWord = defaultKeyWord;
                this.currentKeyword = keyWord;
            }
            startSearch(keyWord);
        }
    }

    /**
     * The in-group flag follows whether a conversation filter is set, then the keyword goes to the
     * loader.
     */
    private void startSearch(String keyWord) {
        searchParam.setTabChatRecordsInGroup(this.group != null);
        searchHost.showSearchHint(keyWord);
    }

    /**
     * Clears both the fields and the searchParam filters so the next search runs unfiltered; dates
     * become null rather than "", which both read as empty.
     */
    private void clearFilterState() {
        senderList = null;
        senderInfo = null;
        this.group = null;
        this.startTime = 0l;
        this.endTime = 0;
        this.startDate = null;
        this.endDate = null;
        this.searchParam.setSenderId(null);
        this.searchParam.setGroupId(null);
        this.searchParam.setStartDate(null);
        this.searchParam.setEndDate(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the previous range in place.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }

        if (RangeCalendarActivity.REQUEST_CODE == requestCode) {
            // 设置搜索的起结日期
            long startTime = data.getLongExtra(RangeCalendarActivity.START_DATE, System.currentTimeMillis());
            long endTime = data.getLongExtra(RangeCalendarActivity.END_DATE, System.currentTimeMillis());
            onTimeRangeSelected(startTime, endTime);
        }
    }

    @Override
    protected void setListVisibility(int visibility) {
        super.setListVisibility(visibility);
    }

    @Override
    protected String getEmptyTips() {
        // The filter-specific empty message appears when any filter is active, using the same
        // complete-range rule for dates as search.
        if (!TextUtils.isEmpty(searchParam.getSenderId()) || !TextUtils.isEmpty(searchParam.getGroupId()) ||
                (
                        !TextUtils.isEmpty(searchParam.getStartDate()) && !TextUtils.isEmpty(searchParam.getEndDate())
                )
        ) {
            return getString(R.string.search_filter_no_result_tips);
        }
        return super.getEmptyTips();
    }

    @Override
    protected void clearKeyword() {
        super.clearKeyword();
        if (searchParam != null) {
            searchParam.setSearchGroupMsg(true);
            searchParam.setSearchGroupMsgHit(true);
            if (presenter != null) {
                presenter.showSearchParam(searchParam);
                if (adapter != null) {
                    adapter.setSearchParam(searchParam);
                }
            }
        }
    }

    @Override
    protected void clearSearchState() {
        clearKeyword();
        searchHost.reload();
    }
}
