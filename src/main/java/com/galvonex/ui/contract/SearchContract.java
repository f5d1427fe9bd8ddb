/*
 * Pairs a search view with a presenter that extends ResultCallback with that view type. The view
 * validates the keyword, takes an Intent and shows GroupAppBean results, while the presenter
 * drives loading, the list, empty, retry, toast and title.
 */
package com.galvonex.ui.contract;

import android.content.Intent;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.galvonex.domain.GroupAppBean;

import java.util.List;

public interface SearchContract {

    interface SearchView extends BaseEventMessage {
        /**
         * Returns whether the given keyword may be searched.
         */
        boolean validateKeyword(String keyword);
        void setIntent(Intent intent);
        void showResults(String keyword, List<GroupAppBean> list);
    }

    interface SearchPresenter extends ResultCallback<SearchView> {
        void hideLoading();
        void showLoading();
        void showList(List<GroupAppBean> list);
        void showEmpty();
        void showRetry();
        void showToast(String err);

        void showTitle(String keyword);
    }
}
