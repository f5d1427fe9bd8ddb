package com.galvonex.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.module.search.R;
import com.galvonex.search.base.SearchResultProvider;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

/**
 * The list of search results: each row is bound by a SearchResultBinder with its neighbours, so
 * a row opens a section header when its type differs from the row above.
 */
public class SearchResultAdapter extends SearchResultProvider {

    private List<PersonDetail> selectedPersons;
    private List<String> selectedIds;

    public SearchResultAdapter(Context context, SearchConfig param) {
        super(context, param);
    }

    /** Persons already picked show as checked while a pick is under way. */
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
        notifyDataSetChanged();
    }

    /** Ids that may no longer be picked. */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @Override
    public SearchInfo getSearchInfo(int position) {
        List<SearchInfo> list = getDataList();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DEFAULT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultBinder binder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_list_item, parent, false);
            binder = new SearchResultBinder(convertView, mContext);
            convertView.setTag(binder);
        } else {
            binder = (SearchResultBinder) convertView.getTag();
        }
        binder.setShowCheckbox(searchParam.isChooseMode());
        binder.setSelectedPersons(selectedPersons);
        binder.setDisabledIds(selectedIds);
        binder.bindSearchResult(getSearchInfo(position), position, getSearchInfo(position - 1),
                getSearchInfo(position + 1), searchParam.getKeyWord(), searchParam.isShowMore(),
                searchParam.getMessageNumFound(), searchParam.isFromMessage(), searchParam.isFromColleague(),
                searchParam.isSearchAll(), searchParam.isRecordSearchesClick(), searchParam);
        return convertView;
    }
}
