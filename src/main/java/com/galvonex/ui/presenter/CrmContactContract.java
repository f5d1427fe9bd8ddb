/*
 * Declares both sides of the CRM contact screen. Presenter takes the user's list actions: reload,
 * paging, tab choice, search, opening items and marking them read. View2 exposes the visibility
 * switches, list, footer and toast calls that the presenter drives.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.base.BaseEventMessage;
import com.galvonex.ui.contract2.BaseView;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.galvonex.domain.ContactItem;

import java.util.List;

public interface CrmContactContract {

    interface Presenter extends BaseEventMessage {

        public void reload();

        public void loadMore();

        /**
         * Tabs are addressed by index; CrmContactPresenter treats 0 as the first tab.
         */
        public void selectTab(final int toTabIndex);

        public void openSearch(Context context);

        public void openItem(final int position);

        public void markItemRead(final int position);

        public void resetToFirstTab();

        public void refresh();

    }

    interface View2 extends BaseView {
        public void showLoading();

        public void hideLoadingIndicator();

        public void refreshList();

        public void setItems(List<ContactItem> listData);

        /**
         * Takes one of the LoadingFooter.State values, such as Idle, Loading or TheEnd, as set by
         * the presenter.
         */
        public void setFooterState(LoadingFooter.State state);

        public Context getContext();

        public void setProgressVisible(boolean isVisible);

        public void setEmptyVisible(boolean isVisible);

        public void setNoDataVisible(boolean isVisible);

        public void setTabVisible(boolean isVisible);

        public void setListVisible(boolean isVisible);

        public void setSearchVisible(boolean isVisible);

        public void setSelectedTab(int currentIndex);

        public void showToast(String msg);
    }
}
