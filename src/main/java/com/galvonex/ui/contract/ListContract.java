/*
 * Pairs a contact list view with its presenter. The presenter receives the view through setView,
 * then refreshes, searches, pages and selects items, and it pushes items, search records, refresh
 * and loading states, and the footer state back to the view.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.ui.view2.LoadingFooter;
import com.galvonex.domain.ContactItem;
import com.galvonex.search.entity.SearchRecord;

import java.util.List;

public interface ListContract {

    interface ListView2 {
        void showItems(List<ContactItem> list);
        void showSearchEntities(List<SearchRecord> records);
        void setRefreshing(boolean state);
        void setLoadingMore(boolean state);
        void setFooterState(LoadingFooter.State state);
    }

    interface ListPresenter {
        void setView(ListView2 view);
        void refresh();
        void clearList();
        void search(String key, int searchRangeType, boolean showEmptyWhenNoResult);
        void loadMore(String keyword);
        void selectItem(ContactItem item, int flag);
    }
}
