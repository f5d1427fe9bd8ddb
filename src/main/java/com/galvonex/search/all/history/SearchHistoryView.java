/*
 * Contract for a screen showing search history: adapter, refresh, activity, empty state.
 */
package com.galvonex.search.all.history;

import android.app.Activity;

public interface SearchHistoryView {
    NewSearchHistoryAdapter getHistoryAdapter();

    void refreshHistory();

    Activity getActivity();

    void setEmptyVisible(boolean visible);
}
