/*
 * Runs chat-record search inside one group. The keyword and the "@me", sender and date-range
 * filters are packed into a JSON request, which goes to the presenter held in keywordHolder.
 * Results come back through the SearchInGroupView callbacks, which fill the adapter and switch the
 * progress, empty and footer views. Filter state lives in fields (keyword, senderId and ownerId,
 * startDate and endDate) that are shared with the base class, and refreshFilterState rebuilds the
 * tag selection and the reset button from those fields after each response. The sender arrives as
 * an EventBus GroupMemberSelectEvent and the date range as a RangeCalendarActivity result; each of
 * them runs search again.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.module.search.R;
import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchHomePlaceholder;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.event.GroupMemberSelectEvent;
import com.galvonex.search.ingroup.event.QuickSearchVisibilityEvent;
import com.galvonex.search.ingroup.presenter.InGroupSearchCallback;
import com.galvonex.search.ingroup.presenter.SearchInGroupPresenter;
import com.galvonex.search.ingroup.presenter.SearchInGroupView;
import com.galvonex.search.navigation.SearchNavigator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInGroupChatFragment extends BaseSearchInGroupFragment implements
        SearchInGroupView {

    private SearchInGroupChatAdapter adapter;
    private GroupMemberSelectEvent selectedMember;
    /**
     * Built from the current user's name when each instance is created.
     */
    private String atMeTag = "@" + Me.get().name;
    /**
     * Produces only the day part. onActivityResult appends the clock time that bounds each end of
     * the range.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * An empty string means there is no date filter. When set, these fields hold the picked start
     * day with " 00:00:00" and the end day with " 23:59:59".
     */
    private String startDate = "";
    private String endDate = "";

    public static SearchInGroupChatFragment newInstance() {
        SearchInGroupChatFragment fragment = new SearchInGroupChatFragment();
        return fragment;
    }

    public static SearchInGroupChatFragment newInstance(Bundle args) {
        SearchInGroupChatFragment fragment = new SearchInGroupChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with unregister in onDetach, which also stops the presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        keywordHolder.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        // A tapped result reports the tracking event and then opens this group's chat positioned
        // at the hit's msgId.
        adapter = new SearchInGroupChatAdapter(getActivity(),
                new SearchInGroupChatAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(SearchInfo info) {

                        //群聊搜索入口-搜索结果页-成功
                        TrackUtils.reportSimpleEvent("group_search_message_success");

                        String msgId = info.message.msgId;
                        SearchNavigator.openChatAtMessage(getActivity(), groupId, msgId, "");
                    }
                });
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // setCallback works on the keywordHolder field, not on its argument, so the presenter must
        // be assigned first; setCallback then attaches this view and starts the presenter.
        pageIndex = 1;
        keywordHolder = new SearchInGroupPresenter(pageIndex);
        setCallback(keywordHolder);
    }

    private void updateTypeText() {
        // The sender tag label depends on whether more results are being loaded.
        // refreshFilterState and the reset handler call this to restore the label when no member
        // is selected.
        if (isLoadingMore) {
            filterTag2.setText(R.string.search_type_chat_record_group_1);
        } else {
            filterTag2.setText(R.string.search_type_chat_record_group);
        }
    }

    @Override
    protected void setupListeners() {
        if (isShowFilter) {
            filterTag1.setVisibility(View.VISIBLE);
            filterTag2.setVisibility(View.VISIBLE);
            filterTag3.setVisibility(View.VISIBLE);
            // Each tag starts as false. The click handlers and refreshFilterState cast getTag()
            // straight to boolean, so a tag must not be null when they run.
            filterTag1.setTag(false);
            filterTag2.setTag(false);
            filterTag3.setTag(false);
            filterTag1.setText(R.string.search_type_chat_record_at_me);
            updateTypeText();
            filterTag3.setText(R.string.search_type_group_time);
            resetFilterView.setEnabled(false);

            filterTag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles "@me". If it is selected, the tag text is stripped, and when nothing
                    // remains and there is no sender or date filter, handleEmptySearch triggers a
                    // reset instead. If it is not selected, " @name" is appended. Example: keyword
                    // "plan" becomes "plan @Ann"; toggling again gives "plan ", which doSearch
                    // trims to "plan".
                    boolean isChecked = (boolean) filterTag1.getTag();
                    if (isChecked) {
                        String key = keyword.replace(atMeTag, "");
                        if(handleEmptySearch(key)){
                            return;
                        }
                        doSearch(key);
                    } else {
                        doSearch(keyword + " " + atMeTag);
                    }

                }
            });
            filterTag2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupPicker();
                }
            });
            filterTag3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen range comes back in onActivityResult, matched by
                    // RangeCalendarActivity.REQUEST_CODE.
                    Intent intent = new Intent(getActivity(), RangeCalendarActivity.class);
                    startActivityForResult(intent, RangeCalendarActivity.REQUEST_CODE);
                }
            });
            resetFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset clears the list and views first, then the page, dates, sender and
                    // "@me" text. It searches again only if a real keyword remains, meaning one
                    // that is neither empty nor the placeholder word.
                    resetFilters();

                    lastInputTime = 0l;
                    searchPage = 1;
                    startDate = "";
                    endDate = "";
                    senderId = "";
                    ownerId = "";
                    if (!TextUtils.isEmpty(keyword)) {
                        keyword = keyword.replace(atMeTag, "").trim();
                    }
                    updateTypeText();
                    filterTag3.setText(R.string.search_type_group_time);
                    setFilterSelected(filterTag1, false);
                    setFilterSelected(filterTag2, false);
                    setFilterSelected(filterTag3, false);
                    resetFilterView.setTextColor(getResources().getColorStateList(R.color.tt_search_reset_text_color));
                    resetFilterView.setEnabled(false);

                    if (!TextUtils.isEmpty(keyword) && !keyword.equals("ALL#TEG#BY#SENDER")) {
                        search(keyword);
                    }
                }
            });
        } else {
            filterLayout.setVisibility(View.GONE);
        }
        // Before any search has run, the empty view shows the chat-content hint text.
        mEmptyView.setVisibility(View.VISIBLE);
        noResultsText.setText(R.string.search_chat_content_empty_string);
    }

    public void setCallback(InGroupSearchCallback callback) {
        keywordHolder.setView(this);
        keywordHolder.onStart();
    }

    @Override
    public void onError(String message, int type) {
        progressView.setVisibility(View.GONE);
        // The toast is skipped once the activity is finishing, because there is nothing left to
        // show it on.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(List<SearchInfo> infoList, boolean hasMore, int type) {
        // Results that arrive after the fragment detaches or its activity starts finishing are
        // dropped.
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        // Results are appended, not substituted. When hasMore is true the footer is shown and
        // searchPage advances, which is the page selectFilter puts into its next request.
        adapter.addData(infoList);
        adapter.notifyDataSetChanged();
        mListView.setVisibility(View.VISIBLE);
        if (hasMore) {
            footerMoreView.setVisibility(View.VISIBLE);
            ++searchPage;
        } else {
            footerMoreView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNoResult(int type) {
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        footerMoreView.setVisibility(View.GONE);
        // The no-results view appears only if the list is empty, so a later page that returns
        // nothing keeps the rows already shown.
        if (adapter.getCount() <= 0) {
            mListView.setVisibility(View.GONE);
            String defaultKeyword = "";
            if (!TextUtils.isEmpty(keyword)) {
                defaultKeyword = keyword;
            } else {
                defaultKeyword = ownerId;
            }
            noResultsText.setText(ResourceUtils.getStringById(R.string.search_main_no_related_results));
            mEmptyView.setVisibility(View.VISIBLE);
        }

        refreshFilterState();
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        // The empty view stays visible behind the progress indicator while loading.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void resetSearchState() {
        super.resetSearchState();
        // The date filter is part of the search state here, so it is cleared together with
        // whatever the base class resets.
        startDate = "";
        endDate = "";
    }

    public void resetFilters() {
        // Called before each new search, so new results never mix with the previous query's rows.
        // The final refreshFilterState keeps the tags in line with the fields.
        adapter.clearAllData();
        mListView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        noResultsText.setText("");
        footerMoreView.setVisibility(View.GONE);
        refreshFilterState();
    }

    /**
     * Returns true when there is nothing to search: an empty keyword and no sender, start date or
     * end date. In that case it clicks the reset view, which runs the reset handler.
     */
    public boolean handleEmptySearch(String keyword){
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(senderId) &&
                TextUtils.isEmpty(startDate) &&
                TextUtils.isEmpty(endDate)) {
            resetFilterView.performClick();
            return true;
        }
        return false;
    }

    private void refreshFilterState() {
        //更新 @我的讨论tag状态
        if (!TextUtils.isEmpty(keyword) && keyword.contains(atMeTag)) {
            setFilterSelected(filterTag1, true);
        } else {
            setFilterSelected(filterTag1, false);
        }
        //更新 群成员tag状态
        if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(ownerId)) {
            filterTag2.setText(ownerId);
            setFilterSelected(filterTag2, true);
        } else {
            updateTypeText();
            setFilterSelected(filterTag2, false);
        }
        //更新 时间tag状态
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            String startTextForDisplay = "";
            String endTextForDisplay = "";
            if (!TextUtils.isEmpty(startDate)) {
                Date date = DateUtils.parseDefault(startDate);
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar.MONTH counts from zero, so January gives 0 + 1 = 1 and the label
                    // reads month/day.
                    startTextForDisplay = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            if (!TextUtils.isEmpty(endDate)) {
                Date date = DateUtils.parseDefault(endDate);
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    endTextForDisplay = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            // Only the date part before the space is compared. A one-day pick (00:00:00 to
            // 23:59:59 on the same day) therefore shows a single month/day instead of a range.
            if (startDate.split(" ")[0].equals(endDate.split(" ")[0])) {
                filterTag3.setText(startTextForDisplay);
            } else {
                filterTag3.setText(startTextForDisplay + "-" + endTextForDisplay);
            }
            setFilterSelected(filterTag3, true);
        } else {
            filterTag3.setText(R.string.search_type_group_time);
            setFilterSelected(filterTag3, false);
        }
        //更新 重置按钮状态
        if (!(boolean) filterTag1.getTag()
                && !(boolean) filterTag2.getTag()
                && !(boolean) filterTag3.getTag()) {
            resetFilterView.setTextColor(getResources().getColorStateList(R.color.tt_search_reset_text_color));
            resetFilterView.setEnabled(false);
        } else {
            resetFilterView.setTextColor(getResources().getColorStateList(R.color.tt_00c00e));
            resetFilterView.setEnabled(true);
        }
    }

    /**
     * Starts a fresh page-1 search of 10 results. The trimmed keyword is stored, and the
     * placeholder word is sent when the keyword is empty but a sender or start date is set. Unlike
     * search, it sends no "pin" field and never appends atMeTag.
     */
    private void doSearch(String keyword) {
        searchPage = 1;
        lastInputTime = 0l;
        this.keyword = keyword.trim();
        String tmpKeyword = keyword;
        //无关键字但有发送人或日期筛选时，使用占位关键字
        if (TextUtils.isEmpty(keyword) && (!TextUtils.isEmpty(senderId) || !TextUtils.isEmpty(startDate))) {
            tmpKeyword = "ALL#TEG#BY#SENDER";
        }
        resetFilters();
        JSONObject strKeyword = new JSONObject();

        try {
            strKeyword.put("word", tmpKeyword);
            strKeyword.put("page", String.valueOf(searchPage));
            strKeyword.put("count", String.valueOf(10));
            strKeyword.put("groupId", groupId);
            strKeyword.put("senderId", senderId);
            strKeyword.put("startDate", startDate);
            strKeyword.put("endDate", endDate);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The presenter gets the keyword as passed in, while the JSON "word" may hold the
        // placeholder.
        keywordHolder.search(pageIndex, keyword, strKeyword);
    }

    @Override
    public void search(final String keyword) {
        searchPage = 1;
        lastInputTime = 0l;
        String tmpKeyword = keyword;
        if (TextUtils.isEmpty(keyword) && (!TextUtils.isEmpty(senderId) || !TextUtils.isEmpty(startDate))) {
            tmpKeyword = "ALL#TEG#BY#SENDER";
        } else {
            if (isAtMeChecked() && !keyword.contains(atMeTag)) {
                tmpKeyword = tmpKeyword.replace("ALL#TEG#BY#SENDER", "") + " " + atMeTag;
            }
            this.keyword = tmpKeyword.trim();
        }
        resetFilters();
        JSONObject strKeyword = new JSONObject();
        try {
            strKeyword.put("word", tmpKeyword);
            strKeyword.put("page", String.valueOf(searchPage));
            strKeyword.put("count", String.valueOf(10));
            strKeyword.put("groupId", groupId);
            strKeyword.put("senderId", senderId);
            strKeyword.put("startDate", startDate);
            strKeyword.put("endDate", endDate);
            strKeyword.put("pin", isPinSearch);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        keywordHolder.search(pageIndex, keyword, strKeyword);
    }

    @Override
    public void selectFilter(int type) {
        if (!ConnectivityUtils.isConnected()) {
            Toast.makeText(mActivity, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }
        String tmpKeyword = keyword;
        if (TextUtils.isEmpty(keyword) && (!TextUtils.isEmpty(senderId) || !TextUtils.isEmpty(startDate))) {
            tmpKeyword = "ALL#TEG#BY#SENDER";
        }
        JSONObject strKeyword = new JSONObject();
        try {
            strKeyword.put("word", tmpKeyword);
            strKeyword.put("page", String.valueOf(searchPage));
            strKeyword.put("count", String.valueOf(10));
            strKeyword.put("groupId", groupId);
            strKeyword.put("senderId", senderId);
            strKeyword.put("startDate", startDate);
            strKeyword.put("endDate", endDate);
            strKeyword.put("pin", isPinSearch);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        keywordHolder.search(type, keyword, strKeyword);
    }

    @Override
    protected void setupFilter() {
        resetSearchState();
        resetFilters();
        if (filterPopWindow != null) {
            filterPopWindow.clearCheck();
        }
        if (keywordHolder != null) {
            keywordHolder.setKeyword("");
        }
        EventBus.getDefault().post(new QuickSearchVisibilityEvent(0));
    }

    @Override
    public void onFilterDismiss() {
        // Dismissing the filter popup acts like tapping the time tag, which opens the range
        // calendar.
        filterTag3.performClick();
    }

    @Override
    protected String getDefaultKeyword() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditClearEvent(SearchHomePlaceholder event) {
        setupFilter();//群聊搜索中，清空搜索内容的时候
    }

    /**
     * Priority 1 delivers this before subscribers with the default priority. Events are ignored
     * while this page is not visible to the user. A member is applied only when both its personId
     * and its name are non-empty; otherwise a toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onSelectGroupMemCallback(GroupMemberSelectEvent event) {

        if (!isUserVisible) {
            return;
        }
        selectedMember = event;
        senderId = event.personId;
        ownerId = event.name;
        if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(ownerId)) {
            search(keyword);
        } else {
            Toast.makeText(mActivity, R.string.search_tips_ext2, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras default to the current time. The start day is padded to 00:00:00 and the
        // end day to 23:59:59, so the range covers whole days.
        if (Activity.RESULT_OK == resultCode && data != null && RangeCalendarActivity.REQUEST_CODE == requestCode) {
            long start = data.getLongExtra(RangeCalendarActivity.START_DATE, System.currentTimeMillis());
            long end = data.getLongExtra(RangeCalendarActivity.END_DATE, System.currentTimeMillis());
            startDate = DateUtils.formatMillis(start, dateFormat) + " 00:00:00";
            endDate = DateUtils.formatMillis(end, dateFormat) + " 23:59:59";
            search(keyword);
        }
    }

    /**
     * Unlike the other tag reads, this one tolerates a missing tag and treats it as not selected.
     */
    private boolean isAtMeChecked() {
        Object obj = filterTag1.getTag();
        if (obj == null) {
            return false;
        }
        return (boolean) obj;
    }
}
