/*
 * Base list adapter for search results, keeping the SearchInfo rows in one list guarded by a lock.
 * Callers replace the rows with setData, add to them with appendData, or empty them with reset,
 * and each of these can notify the attached list view. Subclasses supply the row for a position
 * through getSearchInfo, which returns null at this level.
 */
package com.galvonex.search.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.galvonex.search.SearchConfig;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SearchResultProvider extends BaseAdapter {
    private final Object mLock = new Object();
    protected final int TYPE_DEFAULT = 0;
    protected final int TYPE_APP = 1;
    protected final int TYPE_MORE = 2;

    protected List<SearchInfo> dataList = new ArrayList<SearchInfo>();

    protected Context mContext;

    protected boolean isEmptySearch;

    protected SearchConfig searchParam;


    public SearchResultProvider(Context context, SearchConfig param) {
        mContext = context;
        this.searchParam = param;
        // A limit count of zero or less marks an empty search; for example, the contact tab's
        // limit of 10 gives false. The param must not be null here.
        isEmptySearch = param.getLimitCount() <= 0;
    }

    public List<SearchInfo> getDataList() {
        synchronized (mLock) {
            // Returns the live list itself, so changes made through it bypass the lock.
            return dataList;
        }
    }

    public void setSearchParam(SearchConfig param) {
        this.searchParam = param;
    }

    public void reset() {
        synchronized (mLock) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void appendData(List<SearchInfo> data, boolean refresh) {
        synchronized (mLock) {
            // Each search mode listed below re-sorts the whole list by SearchInfo's natural order
            // after adding. Any other mode, or a null config, keeps arrival order.
            dataList.addAll(data);
            if (searchParam != null) {
                if (searchParam.isSearchAll()) {
                    Collections.sort(dataList);
                } else if (searchParam.isSearchGroupExfriendContact()) {
                    Collections.sort(dataList);
                } else if (searchParam.isTabOtherSearch()) {
                    Collections.sort(dataList);
                } else if (searchParam.isTabContactSearch()) {
                    Collections.sort(dataList);
                } else if (searchParam.isTabGroupsSearch()) {
                    Collections.sort(dataList);
                } else if (searchParam.isTabChatRecordsSearch()) {
                    Collections.sort(dataList);
                } else if (searchParam.isForwardMultiChoose()) {
                    Collections.sort(dataList);
                } else if (searchParam.isSearchTabFileSearch()) {
                    Collections.sort(dataList);
                }
            }
        }

        // Callers can append without refreshing the view and notify later.
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void setData(List<SearchInfo> data) {
        synchronized (mLock) {
            dataList.clear();
            // Null or empty input leaves the list cleared, so the view shows no rows.
            if(data !=null && data.size() >0) {
                dataList.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getSearchInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types match TYPE_DEFAULT, TYPE_APP and TYPE_MORE, values 0 to 2.
        return 3;
    }

    public SearchInfo getSearchInfo(int position) {
        return null;
    }
}
