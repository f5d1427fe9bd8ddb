/*
 * Searches the files of one group chat and shows them in a list with three optional filters:
 * upload time, file type and uploader. A filter choice stores its value in a field (time, fileExt,
 * senderId/ownerId) and calls search, which clears the list and sends page 1 to the presenter as a
 * JSON request. Results come back through the SearchInGroupView callbacks, which fill the adapter
 * and, when more exist, wire the footer to fetch the next page through selectFilter.
 * refreshFilterLabels derives every chip label and the reset button state from those same fields,
 * so fields must be changed before it runs. Uploader choice and search-box clearing arrive as
 * EventBus events.
 */
package com.galvonex.search.ingroup.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.module.search.R;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchFileAdapter;
import com.galvonex.search.file.SearchFileItemClickListener;
import com.galvonex.search.home.event.SearchHomePlaceholder;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.event.GroupMemberSelectEvent;
import com.galvonex.search.ingroup.presenter.InGroupSearchCallback;
import com.galvonex.search.ingroup.presenter.SearchInGroupPresenter;
import com.galvonex.search.ingroup.presenter.SearchInGroupView;
import com.galvonex.search.ingroup.model.InGroupSearchManager;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.search.tools.SearchBottomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInGroupFileFragment extends BaseSearchInGroupFragment implements SearchInGroupView {
    /**
     * Both are empty when no filter is set and are sent to the server unchanged: time holds one of
     * "4", "8", "90" or "91", and fileExt holds a comma-separated extension list or the other-type
     * marker.
     */
    private String time = "", fileExt = "";
    /**
     * Shared with the adapter and the item click listener; its keyword is updated before every
     * request so they see the current query.
     */
    private SearchConfig searchKeyword;

    private SearchFileAdapter fileAdapter;
    /**
     * Header shown above the recent-files list in isAllowSearch and removed as soon as loading
     * starts or real results arrive.
     */
    private View mHeaderView;
    private SearchBottomDialog filterDialog;

    public static SearchInGroupFileFragment newInstance() {
        return new SearchInGroupFileFragment();
    }

    public static SearchInGroupFileFragment newInstanceWithArgs(Bundle bundle) {
        SearchInGroupFileFragment fragment = new SearchInGroupFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregister in onDetach; both subscriber methods below
        // only receive events between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the onStart call in attachPresenter.
        keywordHolder.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        // searchKeyword is handed to the adapter and listener here, so initData must already have
        // created it; otherwise both would hold null.
        fileAdapter = new SearchFileAdapter(getActivity(), searchKeyword);
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.search_list_header_title, null);
        mListView.setAdapter(fileAdapter);
        SearchFileItemClickListener listener = new SearchFileItemClickListener(getActivity(), fileAdapter, searchKeyword);
        // Uses the same value 2 that initData stores in pageIndex.
        listener.setSearchType(2);
        mListView.setOnItemClickListener(listener);
    }

    @Override
    protected void initData() {
        // pageIndex is both the presenter's constructor argument and the type passed with every
        // search, including footer page loads.
        pageIndex = 2;
        searchKeyword = new SearchConfig();
        keywordHolder = new SearchInGroupPresenter(pageIndex);
        // The argument is ignored; attachPresenter binds this fragment as the view.
        attachPresenter(keywordHolder);
    }

    @Override
    protected void setupListeners() {
        if (isShowFilter) {
            filterTag1.setVisibility(View.VISIBLE);
            filterTag2.setVisibility(View.VISIBLE);
            filterTag3.setVisibility(View.VISIBLE);

            // refreshFilterLabels casts these tags to boolean, so they must be set before it first
            // runs; an unset tag would fail on unboxing null.
            filterTag1.setTag(false);
            filterTag2.setTag(false);
            filterTag3.setTag(false);

            filterTag1.setText(R.string.search_filter_upload_time_title_text);
            filterTag2.setText(R.string.search_filter_file_type_title_text);
            filterTag3.setText(R.string.search_filter_uploader_title_text);

            // Stays disabled until some filter is active.
            resetFilterView.setEnabled(false);

            filterTag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list = new ArrayList<>();
                    list.add(R.string.search_filter_time_text1);
                    list.add(R.string.search_filter_time_text2);
                    list.add(R.string.search_filter_time_text3);
                    list.add(R.string.search_filter_time_text4);
                    // Dialog items are string resource ids, and the click listener receives the id
                    // of the chosen row.
                    filterDialog = (SearchBottomDialog) SearchBottomDialog.newInstance().setItems(list).setTitle(getString(R.string.search_file_time_title_text));
                    filterDialog.setOnItemStrClickListener(new SearchBottomDialog.OnItemStrClickListener() {
                        @Override
                        public void onItemStrClick(int resourceId) {
                            filterDialog.dismiss();
                            // Maps the four rows to time values; for example the third row calls
                            // applyTimeFilter(90), which sets time to "90" and stores that row's
                            // label for the chip.
                            if (resourceId == R.string.search_filter_time_text1) {
                                applyTimeFilter(4);
                            } else if (resourceId == R.string.search_filter_time_text2) {
                                applyTimeFilter(8);
                            } else if (resourceId == R.string.search_filter_time_text3) {
                                applyTimeFilter(90);
                            } else if (resourceId == R.string.search_filter_time_text4) {
                                applyTimeFilter(91);
                            }
                        }
                    }).showNow(getFragmentManager(), "fileChatTime");

                    // The keyboard is hidden only while the activity is alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ActivityHelper.hideSoftInput(getActivity());
                    }
                }
            });
            filterTag2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> list = new ArrayList<>();
                    list.add(R.string.search_filter_file_type_text1);
                    list.add(R.string.search_filter_file_type_text2);
                    list.add(R.string.search_filter_file_type_text3);
                    list.add(R.string.search_filter_file_type_text4);
                    list.add(R.string.search_filter_file_type_text5);
                    filterDialog = (SearchBottomDialog) SearchBottomDialog.newInstance().setItems(list).setTitle(getString(R.string.search_filter_file_type_title_text));
                    filterDialog.setOnItemStrClickListener(new SearchBottomDialog.OnItemStrClickListener() {
                        @Override
                        public void onItemStrClick(int resourceId) {
                            filterDialog.dismiss();
                            // A row id matching none of the branches leaves fileExt at its
                            // previous value, and the search below still runs.
                            if (resourceId == R.string.search_filter_file_type_text1) {
                                fileExt = "ppt,pptx";
                            } else if (resourceId == R.string.search_filter_file_type_text2) {
                                fileExt = "doc,docx";
                            } else if (resourceId == R.string.search_filter_file_type_text3) {
                                fileExt = "xls,xlsx";
                            } else if (resourceId == R.string.search_filter_file_type_text4) {
                                fileExt = "pdf";
                            } else if (resourceId == R.string.search_filter_file_type_text5) {
                                // refreshFilterLabels recognises this value by its "OTHER#" prefix
                                // and shows the row label instead of the raw string.
                                fileExt = "OTHER#FILE#TPYE";
                            }
                            applyFileTypeFilter();
                        }
                    }).showNow(getFragmentManager(), "fileChatType");

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ActivityHelper.hideSoftInput(getActivity());
                    }
                }
            });
            filterTag3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen member is applied in onSelectGroupMemCallback, which sets
                    // senderId and ownerId and searches.
                    openGroupPicker();
                }
            });
            resetFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // resetSearch refreshes labels from the old field values. The fields are
                    // cleared afterwards, and the labels are then redrawn from the cleared values.
                    resetSearch();
                    // Paging restarts at 1 so a re-run search starts from the first page.
                    lastInputTime = 0;
                    searchPage = 1;
                    filterTypeId = "";
                    time = "";
                    senderId = "";
                    ownerId = "";
                    fileExt = "";
                    refreshFilterLabels();

                    setFilterSelected(filterTag1, false);
                    setFilterSelected(filterTag2, false);
                    setFilterSelected(filterTag3, false);

                    resetFilterView.setTextColor(getResources().getColorStateList(R.color.tt_search_reset_text_color));
                    resetFilterView.setEnabled(false);

                    // With an empty keyword nothing is re-requested, and the list stays cleared by
                    // resetSearch.
                    if (!TextUtils.isEmpty(SearchInGroupFileFragment.this.keyword)) {
                        search(keyword);
                    }
                }
            });
        } else {
            filterLayout.setVisibility(View.GONE);
        }
        // Initial state before any search: empty view with the file-specific hint.
        mEmptyView.setVisibility(View.VISIBLE);
        noResultsText.setText(R.string.search_chat_file_empty_string);
    }

    /**
     * Starts the presenter and makes this fragment its view.
     */
    public void attachPresenter(InGroupSearchCallback v) {
        keywordHolder.setView(this);
        keywordHolder.onStart();
    }

    @Override
    public boolean isAllowSearch() {
        // Shows the recently cached files with the header and a footer that opens the group's full
        // file list; the method returns true whether or not any were cached.
        List<SearchInfo> lastSearchFiles = InGroupSearchManager.getInstance().getLastedFiles();
        if (lastSearchFiles != null && lastSearchFiles.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            noResultsText.setText("");
            // Each call adds the header view to the list.
            mListView.addHeaderView(mHeaderView);
            mListView.setVisibility(View.VISIBLE);
            footerMoreView.setVisibility(View.VISIBLE);
            footerMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupFileList();
                }
            });
            fileAdapter.setData(lastSearchFiles);
        }
        return true;
    }

    private void openGroupFileList() {
        if (getActivity() != null) {
            // groupId and isSearchAllowed come from the base fragment and are passed through to
            // the file list screen.
            SearchNavigator.openChatFiles(getActivity(), groupId, isSearchAllowed);
        }
    }

    @Override
    public void onError(String msg, int type) {
        // The list keeps whatever rows it already had; only the spinner is hidden.
        progressView.setVisibility(View.GONE);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Toast only while the activity is still alive.
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(List<SearchInfo> infos, boolean hasMore, int type) {
        // Drops results that arrive after the fragment lost its activity or the activity is
        // finishing.
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }

        progressView.setVisibility(View.GONE);
        // Pages accumulate, because search clears the adapter through resetSearch before asking
        // for page 1.
        fileAdapter.appendData(infos, true);
        fileAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(View.GONE);
        mListView.removeHeaderView(mHeaderView);
        mListView.setVisibility(View.VISIBLE);
        if (isShowFilter) {
            filterLayout.setVisibility(View.VISIBLE);
        }
        // Example: search sets searchPage to 1; a first result with hasMore raises it to 2, so the
        // footer click requests page "2".
        if (hasMore) {
            footerMoreView.setVisibility(View.VISIBLE);
            footerMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFilter(pageIndex);
                }
            });
            searchPage++;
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
        // An empty later page keeps the rows already shown; the no-results view appears only when
        // the adapter holds nothing.
        if (fileAdapter.getCount() <= 0) {
            mListView.setVisibility(View.GONE);
            String str;
            if (!TextUtils.isEmpty(keyword)) {
                str = keyword;
            } else {
                str = ownerId;
            }
            noResultsText.setText(ResourceUtils.getStringById(R.string.search_main_no_related_results));
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // Keeps the chips in step with the filters that produced this empty result.
        refreshFilterLabels();
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        // Recent-files header is dropped once a real search is in progress.
        mListView.removeHeaderView(mHeaderView);
    }

    @Override
    protected void resetSearchState() {
        // Clears the base class state first, then this page's own time and file-type filters.
        super.resetSearchState();
        time = "";
        fileExt = "";
    }

    /**
     * Clears the list and all result views, but leaves the filter fields as they are; chip labels
     * are redrawn from their current values.
     */
    public void resetSearch() {
        fileAdapter.reset();
        mListView.removeHeaderView(mHeaderView);
        mListView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        noResultsText.setText("");
        footerMoreView.setVisibility(View.GONE);
        refreshFilterLabels();
    }

    /**
     * Chip one shows filterTypeId, the row label saved by applyTimeFilter; chip two shows the raw
     * extension list, for example "doc,docx". Chip three shows the uploader name. Each chip's
     * selected state then decides whether reset is enabled.
     */
    private void refreshFilterLabels() {

        // 筛选框内容回复
        if (!TextUtils.isEmpty(time)) {
            filterTag1.setText(filterTypeId);
            setFilterSelected(filterTag1, true);
        } else {
            filterTag1.setText(R.string.search_filter_upload_time_title_text);
            setFilterSelected(filterTag1, false);
        }

        if (!TextUtils.isEmpty(fileExt)) {
            // 自定义文件类型需要转换
            if (fileExt.startsWith("OTHER#")) {
                filterTag2.setText(ResourceUtils.getStringById(R.string.search_filter_file_type_text5));
            } else {
                filterTag2.setText(fileExt);
            }
            setFilterSelected(filterTag2, true);
        } else {
            filterTag2.setText(R.string.search_filter_file_type_title_text);
            setFilterSelected(filterTag2, false);
        }

        // Uploader counts as set only when both the id and the display name are present.
        if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(ownerId)) {
            filterTag3.setText(ownerId);
            setFilterSelected(filterTag3, true);
        } else {
            filterTag3.setText(R.string.search_filter_uploader_title_text);
            setFilterSelected(filterTag3, false);
        }

        // 重置按钮
        if ((boolean) filterTag1.getTag() || (boolean) filterTag2.getTag() || (boolean) filterTag3.getTag()) {
            resetFilterView.setTextColor(getResources().getColorStateList(R.color.tt_00c00e));
            resetFilterView.setEnabled(true);
        } else {
            resetFilterView.setTextColor(getResources().getColorStateList(R.color.tt_search_reset_text_color));
            resetFilterView.setEnabled(false);
        }
    }

    @Override
    public void search(String keyword) {
        searchPage = 1;
        lastInputTime = 0;

        resetSearch();

        searchKeyword.setKeyWord(keyword);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word", keyword);
            // Page and count go as strings ("1", "10"), while pin goes as a boolean.
            jsonObject.put("page", String.valueOf(searchPage));
            jsonObject.put("count", String.valueOf(10));
            jsonObject.put("groupId", groupId);
            jsonObject.put("senderId", senderId);
            jsonObject.put("time", time);
            jsonObject.put("fileExt", fileExt);
            jsonObject.put("pin", isPinSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        keywordHolder.search(pageIndex, keyword, jsonObject);
    }

    @Override
    public void selectFilter(int type) {
        if (!ConnectivityUtils.isConnected()) {
            // No request is made offline; searchPage stays unchanged so the same page can be
            // retried.
            Toast.makeText(mActivity, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }
        searchKeyword.setKeyWord(keyword);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("word", keyword);
            jsonObject.put("page", String.valueOf(searchPage));
            jsonObject.put("count", String.valueOf(10));
            jsonObject.put("groupId", groupId);
            jsonObject.put("senderId", senderId);
            jsonObject.put("time", time);
            jsonObject.put("fileExt", fileExt);
            jsonObject.put("pin", isPinSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the caller chooses the type; the footer passes pageIndex.
        keywordHolder.search(type, keyword, jsonObject);
    }

    /**
     * 重置搜索状态
     */
    @Override
    protected void setupFilter() {
        // Clears filter fields before resetSearch, so the labels it redraws show the untitled
        // defaults.
        resetSearchState();
        resetSearch();
        if (filterPopWindow != null) {
            filterPopWindow.clearCheck();
        }
        if (keywordHolder != null) {
            // Presenter keyword is cleared too, so later requests do not reuse the old query.
            keywordHolder.setKeyword("");
        }
    }

    /**
     * The quick time entry of the group search opens only the chat-record page, so the file page
     * has nothing to show here.
     */
    @Override
    protected void onFilterDismiss() {
    }

    /**
     * 搜索框清空事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditClearEvent(SearchHomePlaceholder data) {
        // Clearing the search box drops all results and filters.
        setupFilter();
    }

    /**
     * 选择好群成员回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onSelectGroupMemCallback(GroupMemberSelectEvent data) {
        // Only the visible page reacts, so hidden tabs sharing this event do not start their own
        // searches.
        if(!isUserVisible){
            return;
        }
        // Fields are overwritten even when the event carries empty values; in that case the
        // uploader chip falls back to its default label and no search runs.
        senderId = data.personId;
        ownerId = data.name;
        if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(ownerId)) {
            search(keyword);
        } else {
            Toast.makeText(mActivity, R.string.search_tips_ext2, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 群聊搜索文件时间筛选
     **/
    private void applyTimeFilter(int timeParam) {
        // Reports the chosen value as a string, for example "90".
        TrackUtils.reportEventWithParams("group_search_file_time", null, String.valueOf(timeParam));
        // An unmatched value leaves time and the chip label unchanged, but the search below still
        // runs.
        if (timeParam == 4) {
            time = "4";
            filterTypeId = ResourceUtils.getStringById(R.string.search_filter_time_text1);
        } else if (timeParam == 8) {
            time = "8";
            filterTypeId = ResourceUtils.getStringById(R.string.search_filter_time_text2);
        } else if (timeParam == 90) {
            time = "90";
            filterTypeId = ResourceUtils.getStringById(R.string.search_filter_time_text3);
        } else if (timeParam == 91) {
            time = "91";
            filterTypeId = ResourceUtils.getStringById(R.string.search_filter_time_text4);
        }
        search(keyword);
    }

    /**
     * 群聊搜索文件类型筛选
     */
    private void applyFileTypeFilter() {
        // Reports the extension list or the other-type marker exactly as it will be sent.
        TrackUtils.reportEventWithParams("group_search_file_type", null, (fileExt));
        search(keyword);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected String getDefaultKeyword() {
        // Fixed marker keyword, written in the same hash-separated form as the other-type file
        // marker.
        return "ALL#FILE#BY#SENDER";
    }
}
