/*
 * Shows the search tab for files and cloud-drive files, with filter chips for sender, file type
 * and upload time plus a reset button. When it opens, isAllowSearch first takes any results
 * already cached in SearchSession (types 310, 320, 330) and shows them, so no new query is needed.
 * Keyword searches and filter choices write into the shared condition held by the
 * FileSearchManager singleton and then dispatch it through the presenter. Each chip's tag holds a
 * Boolean "active" flag, set by updateConditionView. setListVisibility and refreshFilterViews read
 * that flag to decide whether the filter bar stays visible and whether reset is enabled.
 */
package com.galvonex.search.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.ViewUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.res.lib.ResourceIds;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchLoader;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.base.SearchOperations;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.model.FileSearchManager;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索 文件 和 微盘
 */
public class SearchFileFragment extends SearchBaseFragment {

    private TextView senderTag;
    private TextView fileTypeTag;
    private TextView timeTag;
    private TextView resetButton;
    private View filterLayout;

    public static SearchFileFragment newInstance(int position) {
        SearchFileFragment fragment = new SearchFileFragment();
        fragment.setPosition(position);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.layout.fag_search_tab_file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and set up only once and reused on later calls. initData runs
        // first so that searchParam and searchHost exist before the views that use them are set
        // up.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initData();
            initEmptyViews(rootView);
            initFilterViews(rootView);
            initListView(rootView);
            initHistoryViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the singleton's filter state so that it does not carry over to the next instance
        // of this fragment.
        FileSearchManager.getInstance().clear();
    }

    @Override
    protected void initData() {

        // Ten results per source are both the display limit and the search count; searchParam is
        // reused by clearKeyword and search.
        maxRefreshCount = 2;
        searchParam = new SearchConfig();
        searchParam.setLimitCount(10);
        searchParam.setSearchCount(10);
        searchParam.setShowQuickChat(false);
        searchParam.setSearchAll(false);
        searchParam.setTabFileSearch(true);
        searchParam.setRecordSearchesClick(true);
        searchParam.setFromMessage(showList);
        searchParam.setFromColleague(fullScreen);
        // The loader is created and started here, and is later paused by isAllowSearch or reloaded
        // by clearSearchState.
        searchHost = new SearchLoader(this, searchParam);
        searchHost.start();
    }

    @Override
    public boolean isAllowSearch() {
        // Merges results from three cached types (310 files, 320 cloud-drive files, 330 packages)
        // into one list. Each type is capped at 10 when the session reports hasData for it. Each
        // type is also cleared from the cache once taken, so a second call finds nothing and
        // returns false. Returning true means the cached data was shown and the loader has been
        // paused.
        int fileCount = 0;
        int yunPanCount = 0;
        List<SearchInfo> searchInfoList = new ArrayList<SearchInfo>();
        List<SearchInfo> fileInfo = SearchSession.getInstance().getSearchCache().getSearchResults(310);
        List<SearchInfo> yunPanInfo = SearchSession.getInstance().getSearchCache().getSearchResults(320);
        List<SearchInfo> packageInfo = SearchSession.getInstance().getSearchCache().getSearchResults(330);
        if (fileInfo != null && fileInfo.size() > 0) {
            List<SearchInfo> fileInfoList = fileInfo;
            if (SearchSession.getInstance().hasData(310))
                fileInfoList = SearchInfoFactory.limitList(fileInfoList, 10);
            searchInfoList.addAll(fileInfoList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(310);
            fileCount = fileInfoList.size();
        }
        if (yunPanInfo != null && yunPanInfo.size() > 0) {
            List<SearchInfo> fileInfoList = yunPanInfo;
            if (SearchSession.getInstance().hasData(320))
                fileInfoList = SearchInfoFactory.limitList(fileInfoList, 10);
            searchInfoList.addAll(fileInfoList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(320);
            // This is the running total of file plus cloud-drive items, not the cloud-drive count
            // alone. For example, 3 file hits and 5 cloud-drive hits give fileCount 3 and
            // yunPanCount 8.
            yunPanCount = searchInfoList.size();
        }
        if (packageInfo != null && packageInfo.size() > 0) {
            List<SearchInfo> fileInfoList = packageInfo;
            if (SearchSession.getInstance().hasData(330))
                fileInfoList = SearchInfoFactory.limitList(fileInfoList, 10);
            searchInfoList.addAll(fileInfoList);
            SearchSession.getInstance().getSearchCache().clearSearchResults(330);
        }
        if (searchInfoList.size() > 0) {
            Logger2.debug("asos", "载入前置数据 ：" + searchInfoList.size() + "条");
            // The merged list is sorted by SearchInfo's own ordering before it replaces the
            // adapter contents.
            Collections.sort(searchInfoList);
            adapter.reset();
            adapter.appendData(searchInfoList, true);
            setListVisibility(View.VISIBLE);
            // If the session asked for a particular tab, the list scrolls to the stored offset and
            // the request is cleared to -1 so it is handled only once. With the counts above, tab
            // 320 selects position 3 and tab 330 selects position 8.
            if (SearchSession.getInstance().getSelectedTab() == 320) {
                mListView.setSelection(fileCount);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            if (SearchSession.getInstance().getSelectedTab() == 330) {
                mListView.setSelection(yunPanCount);
                SearchSession.getInstance().setSelectedTab(-1);
            }
            searchHost.onPause();
            return true;
        }
        return false;
    }

    private void initFilterViews(View rootView) {
        filterLayout = ViewUtils2.findView(rootView, ResourceIds.id.search_filter_lay);
        senderTag = (TextView) ViewUtils2.findView(rootView, ResourceIds.id.search_filter_condition_tag1);
        fileTypeTag = (TextView) ViewUtils2.findView(rootView, ResourceIds.id.search_filter_condition_tag2);
        timeTag = (TextView) ViewUtils2.findView(rootView, ResourceIds.id.search_filter_condition_tag3);
        resetButton = (TextView) ViewUtils2.findView(rootView, ResourceIds.id.search_filter_condition_reset);

        // Each tag starts as false because setListVisibility and refreshFilterViews cast getTag()
        // to boolean, and unboxing a null tag would throw.
        senderTag.setVisibility(View.VISIBLE);
        fileTypeTag.setVisibility(View.VISIBLE);
        timeTag.setVisibility(View.VISIBLE);

        senderTag.setTag(false);
        fileTypeTag.setTag(false);
        timeTag.setTag(false);

        senderTag.setText(ResourceIds.string.search_filter_sender_text);
        timeTag.setText(ResourceIds.string.search_filter_upload_time_title_text);
        fileTypeTag.setText(ResourceIds.string.search_filter_file_type_title_text);

        resetButton.setEnabled(false);

        senderTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the person picker; the chosen person's id and name become the sender
                // filter.
                SearchManager.getInstance().selectPerson(getActivity(), new SearchOperations.PersonCallback() {
                    @Override
                    public void onPersonSelected(PersonDetail selectedPerson) {
                        searchBySender(selectedPerson.id, selectedPerson.name);
                    }
                });
            }
        });

        timeTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadTimeDialog();
            }
        });
        fileTypeTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileTypeDialog();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });
    }

    /**
     * The code is one of 4, 8, 90 or 91, as chosen in showUploadTimeDialog. The list is hidden
     * while the filtered results load. The filter bar still shows because refreshFilterViews has
     * already marked a chip active.
     */
    private void searchByUploadTime(int time) {
        clearKeyword();
        FileSearchManager.getInstance().filterByTime(presenter, time);
        refreshFilterViews();
        setListVisibility(View.GONE);
    }

    private void searchByFileType(String fileType) {
        clearKeyword();
        if (!TextUtils.isEmpty(fileType)) {
            // The tracking event is sent only for a non-empty type, which every option in
            // showFileTypeDialog supplies.
            TrackUtils.reportSourceEvent("file_search_type_click", showList, fullScreen);
        }
        FileSearchManager.getInstance().filterByFileType(presenter, fileType);
        refreshFilterViews();
        setListVisibility(View.GONE);
    }

    private void searchBySender(String id, String name) {
        clearKeyword();
        FileSearchManager.getInstance().filterBySender(presenter, id, name);
        refreshFilterViews();
        setListVisibility(View.GONE);
    }

    private void resetFilters() {
        // After the filters are reset, the view is cleared when the condition holds no keyword.
        // Otherwise the search runs again with the keyword alone.
        clearKeyword();
        setListVisibility(View.GONE);
        FileSearchManager.getInstance().reset();
        refreshFilterViews();
        if (TextUtils.isEmpty(FileSearchManager.getInstance().getCondition().keyWord)) {
            clearView();
            return;
        }
        FileSearchManager.getInstance().dispatch(presenter);
    }

    @Override
    public void search(String keyword) {
        // clearKeyword runs before the keyword is put on the shared condition, so the dispatch
        // carries the new keyword.
        searchParam.setKeyWord(keyword);
        clearKeyword();
        FileSearchManager.getInstance().getCondition().keyWord = keyword;
        FileSearchManager.getInstance().dispatch(presenter);
    }

    @Override
    protected void setListVisibility(int visibility) {
        super.setListVisibility(visibility);
        // Any active chip keeps the filter bar visible even when the list is hidden; with no
        // active chip the bar follows the list.
        if ((boolean) senderTag.getTag() || (boolean) timeTag.getTag() || (boolean) fileTypeTag.getTag()) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(visibility);
        }
    }

    @Override
    protected void clearKeyword() {
        super.clearKeyword();
        // Guards calls made before initData has created searchParam.
        if (searchParam == null) {
            return;
        }
        // Turns file and cloud-drive search on and knowledge-center file search off, then pushes
        // the settings to the presenter and adapter when they exist.
        searchParam.setSearchFile(true);
        searchParam.setSearchYunFile(true);
        searchParam.setSearchKnowledgeCenterFile(false);
        if (null != presenter) {
            presenter.showSearchParam(searchParam);
            if (null != adapter) {
                adapter.setSearchParam(searchParam);
            }
        }
    }

    @Override
    public void clearSearchState() {
        // Returns the tab to its first state: the filters are reset and hidden, the loader is
        // reloaded, the adapter is emptied, and the singleton is cleared.
        clearView();
        clearKeyword();
        FileSearchManager.getInstance().reset();
        refreshFilterViews();
        filterLayout.setVisibility(View.GONE);
        searchHost.reload();
        if (adapter != null) {
            adapter.reset();
        }
        refreshFilterViews();
        FileSearchManager.getInstance().clear();
    }

    private void refreshFilterViews() {
        // Rebuilds each chip's text and active flag from the shared condition, and then enables
        // the reset button only if at least one chip is active.
        SearchRequest request = FileSearchManager.getInstance().getCondition();
        // The sender chip is shown as active only when both extension and creator are non-empty,
        // and it then displays the creator.
        if (!TextUtils.isEmpty(request.extension) && !TextUtils.isEmpty(request.creator)) {
            senderTag.setText(request.creator);
            updateConditionView(senderTag, true);
        } else {
            senderTag.setText(ResourceIds.string.search_filter_sender_text);
            updateConditionView(senderTag, false);
        }

        // The time chip's state follows the condition's sender field, and its label comes from the
        // manager's getTimeLabel.
        if (!TextUtils.isEmpty(request.sender)) {
            timeTag.setText(FileSearchManager.getInstance().getTimeLabel(getContext()));
            updateConditionView(timeTag, true);
        } else {
            timeTag.setText(ResourceIds.string.search_filter_upload_time_title_text);
            updateConditionView(timeTag, false);
        }

        if (!TextUtils.isEmpty(request.groupId)) {
            // Values starting with "OTHER#", such as the "OTHER#FILE#TPYE" sent by
            // showFileTypeDialog, show the localized "other" label. Other values show as they are,
            // for example "ppt,pptx".
            if (request.groupId.startsWith("OTHER#")) {
                fileTypeTag.setText(ResourceUtils.getStringById(ResourceIds.string.search_filter_file_type_text5));
            } else {
                fileTypeTag.setText(request.groupId);
            }
            updateConditionView(fileTypeTag, true);
        } else {
            fileTypeTag.setText(ResourceIds.string.search_filter_file_type_title_text);
            updateConditionView(fileTypeTag, false);
        }

        if ((boolean) senderTag.getTag() || (boolean) timeTag.getTag() || (boolean) fileTypeTag.getTag()) {
            resetButton.setTextColor(getResources().getColorStateList(ResourceIds.color.tt_00c00e));
            resetButton.setEnabled(true);
        } else {
            resetButton.setTextColor(getResources().getColorStateList(ResourceIds.color.tt_search_reset_text_color));
            resetButton.setEnabled(false);
        }

    }

    private void updateConditionView(TextView view, boolean state) {
        if (state) {
            view.setBackgroundResource(ResourceIds.drawable.condition_filter_btn_selected_bg);
            view.setTextColor(getResources().getColorStateList(ResourceIds.color.tt_00c00e));
        } else {
            view.setBackgroundResource(ResourceIds.drawable.condition_filter_btn_normal_bg);
            view.setTextColor(getResources().getColorStateList(ResourceIds.color.n6));
        }
        // This tag is the active flag that the visibility and reset-button checks read back.
        view.setTag(state);
    }

    private void showUploadTimeDialog() {
        List<Integer> strs = new ArrayList<>();
        strs.add(ResourceIds.string.search_filter_time_text1);
        strs.add(ResourceIds.string.search_filter_time_text2);
        strs.add(ResourceIds.string.search_filter_time_text3);
        strs.add(ResourceIds.string.search_filter_time_text4);
        // The dialog is shown only while a fragment manager is available. The keyboard is hidden
        // afterwards so it does not cover the dialog.
        if (getFragmentManager() != null) {
            SearchFilterDialog.newInstance()
                    .setListener(new SearchFilterDialog.ItemClickListener() {
                        @Override
                        public void onItemStrClick(int itemStr) {
                            // Each of the four time options maps to a fixed code passed to
                            // filterByTime.
                            if (itemStr == ResourceIds.string.search_filter_time_text1) {
                                searchByUploadTime(4);
                            } else if (itemStr == ResourceIds.string.search_filter_time_text2) {
                                searchByUploadTime(8);
                            } else if (itemStr == ResourceIds.string.search_filter_time_text3) {
                                searchByUploadTime(90);
                            } else if (itemStr == ResourceIds.string.search_filter_time_text4) {
                                searchByUploadTime(91);
                            }
                        }
                    })
                    .setSource(strs)
                    .setTitle(getString(ResourceIds.string.search_filter_upload_time_title_text))
                    .show(getFragmentManager(), SearchFilterDialog.TAG);
            if (ActivityHelper.isKeyboardShowing(getActivity())) {
                ActivityHelper.hideKeyboard(getActivity());
            }
        }
    }

    private void showFileTypeDialog() {
        List<Integer> strs = new ArrayList<>();
        strs.add(ResourceIds.string.search_filter_file_type_text1);
        strs.add(ResourceIds.string.search_filter_file_type_text2);
        strs.add(ResourceIds.string.search_filter_file_type_text3);
        strs.add(ResourceIds.string.search_filter_file_type_text4);
        strs.add(ResourceIds.string.search_filter_file_type_text5);
        if (getFragmentManager() != null) {
            SearchFilterDialog.newInstance()
                    .setListener(new SearchFilterDialog.ItemClickListener() {
                        @Override
                        public void onItemStrClick(int itemStr) {
                            // Each option maps to a comma-separated list of extensions, except the
                            // last, which sends the "OTHER#" marker that refreshFilterViews
                            // recognizes.
                            if (itemStr == ResourceIds.string.search_filter_file_type_text1) {
                                searchByFileType("ppt,pptx");
                            } else if (itemStr == ResourceIds.string.search_filter_file_type_text2) {
                                searchByFileType("doc,docx");
                            } else if (itemStr == ResourceIds.string.search_filter_file_type_text3) {
                                searchByFileType("xls,xlsx");
                            } else if (itemStr == ResourceIds.string.search_filter_file_type_text4) {
                                searchByFileType("pdf");
                            } else if (itemStr == ResourceIds.string.search_filter_file_type_text5) {
                                searchByFileType("OTHER#FILE#TPYE");
                            }
                        }
                    })
                    .setSource(strs)
                    .setTitle(getString(ResourceIds.string.search_filter_file_type_title_text))
                    .show(getFragmentManager(), SearchFilterDialog.TAG);
            if (ActivityHelper.isKeyboardShowing(getActivity())) {
                ActivityHelper.hideKeyboard(getActivity());
            }
        }
    }

}
