package com.galvonex.ui.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BaseEndlessAdapter} over one list of items, loaded page by page: page 0 replaces the
 * list, a later page is appended, and the footer then tells whether more can come.
 */
public abstract class SimpleEndlessAdapter<T> extends BaseEndlessAdapter {

    protected final List<T> data = new ArrayList<>();

    /** Shows the loading footer while a page is fetched. */
    public void startLoading() {
        showLoadingFooter();
    }

    /** Shows the footer that tells the page could not be loaded. */
    public void showLoadError() {
        showLoadFailedFooter();
    }

    public void onPageLoaded(int page, List<T> items) {
        if (page == 0) {
            data.clear();
        }
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
        updateFooterAfterLoad(page, items == null ? 0 : items.size());
    }

    /** Empties the list and the footer, as before a new search. */
    public void reset() {
        data.clear();
        resetFooterState(false);
        notifyDataSetChanged();
    }

    @Override
    public int getDataItemCount() {
        return data.size();
    }
}
