/*
 * Backs a list of file search results. Each row shows one SearchInfo from the inherited dataList
 * through a SearchFileViewHolder, which is kept in the row view's tag. getView passes the holder
 * the current item, the item after it, the search keyword and the isEmptySearch flag, and the
 * holder uses these to set footers and dividers.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.app.res.ResourceIds;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.base.SearchResultProvider;
import com.galvonex.search.entity.SearchInfo;

/**
 * 文件搜索Adapter
 */

public class SearchFileAdapter extends SearchResultProvider
{

    public SearchFileAdapter(Context context, SearchConfig config)
    {
        super(context, config);
    }

    @Override
    public Object getItem(int position)
    {
        return getSearchInfo(position);
    }

    @Override
    public SearchInfo getSearchInfo(int position)
    {
        // Reads dataList by index with no range check, so callers must pass a position below the
        // list size.
        return dataList.get(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        switch (getItemViewType(position))
        {
            case 0:
                SearchFileViewHolder viewHolder;
                // A recycled view is reused only when its tag is a SearchFileViewHolder; otherwise
                // a fresh row is inflated, so the cast below cannot fail.
                if (convertView == null ||convertView.getTag() == null || !(convertView.getTag() instanceof SearchFileViewHolder))
                {
                    convertView = LayoutInflater.from(mContext).inflate(ResourceIds.layout.v8_fag_file_item_withavatar, parent, false);
                    viewHolder = new SearchFileViewHolder(convertView, mContext);
                    convertView.setTag(viewHolder);
                }
                else
                {
                    viewHolder = (SearchFileViewHolder) convertView.getTag();
                }
                // The last row (position == getCount() - 1) gets null as its next item, and the
                // holder treats that as the end of a section.
                viewHolder.bind(getSearchInfo(position), position < getCount() -1? getSearchInfo(position + 1): null, searchParam.getKeyWord(), isEmptySearch);
                break;
            default:

                break;
        }

        return convertView;
    }
}
