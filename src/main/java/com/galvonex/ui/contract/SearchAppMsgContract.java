/*
 * Pairs a view and a presenter for searching app messages. The view shows single messages, group
 * results with the key, total, loading and empty flags, and the state of each group. The presenter
 * extends ResultCallback with this view type and handles counts, groups, loading, empty, retry,
 * footer state and hasMore.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.melvenix.android.domain.AppMsgGroup;
import com.melvenix.android.domain.PubAccountMessage;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;

import java.util.List;

public interface SearchAppMsgContract {
    interface SearchAppMsgView extends BaseEventMessage {
        void showAppMessage(PubAccountMessage message);
        void setGroupId(String groupId);
        void showAppMessages(String groupName, String key, int total, boolean isLoading, boolean isEmpty);
        void showAppMessageState(String groupId, String key, boolean isLoadMore);
    }

    interface SearchAppMsgPresenter extends ResultCallback<SearchAppMsgView> {
        void showCount(int total);
        void showAppMsgGroups(List<AppMsgGroup> groups);
        void showLoading();
        void hideLoading();
        void refresh();
        void showEmpty();
        void showRetry();
        /**
         * The presenter owns the list adapter and hands it out through this call.
         */
        SearchAppMsgAdapter getAdapter();
        void setFooterState(LoadingFooter.State state);
        boolean hasMore();
    }
}
