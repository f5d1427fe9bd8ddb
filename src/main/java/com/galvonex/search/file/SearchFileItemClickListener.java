/*
 * Handles taps on a file search result. It reads the tapped SearchInfo from the list's own
 * adapter, hides the keyboard, reports an open event, opens the file preview and then reports a
 * success event. The activity, adapter and SearchConfig come from the constructor, and
 * setSearchType chooses which success event is sent.
 */
package com.galvonex.search.file;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.util.TrackUtils;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.app.res.ResourceIds;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.base.SearchResultProvider;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.navigation.SearchNavigator;

import java.util.HashMap;

/**
 * 搜索文件item点击事件
 */
public class SearchFileItemClickListener implements AdapterView.OnItemClickListener {
    private Activity mActivity;
    private SearchConfig searchContext;
    private SearchResultProvider searchAdapter;
    /**
     * Stays 0 until setSearchType is called; only the value 2 selects the group success event.
     */
    private int searchType;

    public SearchFileItemClickListener(Activity activity, SearchResultProvider adapter, SearchConfig context) {
        mActivity = activity;
        searchAdapter = adapter;
        searchContext = context;
    }

    public void setSearchType(int searchType){
        this.searchType = searchType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If any of these dependencies is missing, the tap does nothing, before anything is read
        // or reported.
        if (mActivity == null || searchAdapter == null || searchContext == null)
            return;

        SearchInfo item = (SearchInfo) parent.getAdapter().getItem(position);
        if (item == null)
            return;

        if (ActivityHelper.isActivityValid(mActivity)) {
            ActivityHelper.hideSoftInput(mActivity);
        }

        //统计
        HashMap<String, String> map = new HashMap<>();
        // Message origin wins over colleague origin. When neither flag is set, no open event is
        // sent, but the preview still opens.
        if (searchContext.isFromMessage()) {
            map.put(mActivity.getString(ResourceIds.string.search_file_text), mActivity.getString(ResourceIds.string.search_file_from_msg_text));
            TrackUtils.reportEvent("search_result_open", map);
        } else if (searchContext.isFromColleague()) {
            map.put(mActivity.getString(ResourceIds.string.search_file_text), mActivity.getString(ResourceIds.string.search_file_from_col_text));
            TrackUtils.reportEvent("search_result_open", map);
        }

        //预览文件
        SearchNavigator.openFilePreview(mActivity, item);

        if (searchType == 2) {
            //文件
            TrackUtils.reportSimpleEvent("group_search_file_success");
        } else {
            // Sends both origin flags and the list position of the tapped row.
            TrackUtils.reportSourceTypeEvent("search_kdrive_success_click", searchContext.isFromMessage(),
                    searchContext.isFromColleague(), position);
        }
    }
}
