/*
 * Declares the two sides of an organization-structure screen as nested interfaces. The view only
 * renders rows, managers and status flags. The presenter is handed the view, the launching Intent
 * and a bottom settings view. It then reacts to clicks, tab changes, paging, refresh, back presses
 * and activity results by calling back into the view.
 */
package com.galvonex.contact.navorg.inavorg;

import android.content.Intent;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.OrganStructBottomSettingView;
import com.galvonex.contact.navorg.items.OrgViewItem;

import java.util.List;

public interface OrganStructContract {
    /**
     * Rows are passed as List<Object>, so one list can hold org, member, divider and load-more
     * items side by side.
     */
    interface OrganStructView {
        void showList(List<Object> items);
        void showItems(List<Object> items, int size, boolean addTab);
        
        void showErrorState(boolean isError, String msg);
        void setSearchMode(Boolean isSearchMode);
        void showStatusMessage(boolean flag, boolean b, String string);
        void setEmptyVisible(boolean b);
        void setProgressVisible(boolean b);
        void setRefreshing(boolean b);
        void setDividerVisible(boolean b);
        void setLoadMoreVisible(boolean b);
        void showManagers(List<PersonDetail> persons);
        void setSearchVisible(boolean b);
        void setAddVisible(boolean b);
        void setSettingVisible(boolean b);
        void setTabVisible(boolean b);
        void showLoadingFinished();
        /** Drops the shown rows before the current org is loaded again. */
        void prepareReload();
    }
    
    /**
     * User actions and lifecycle events arrive here as calls, and their results go back through
     * OrganStructView.
     */
    interface OrganStructPresenterContract {
        void setView(OrganStructView orgView);
		void setIntent(Intent intent);
		void setBottomSettingView(OrganStructBottomSettingView view);
        
        void selectTab(int index);
        
        void loadData();

        void onAddClick();
        void onSearchClick();
        void onSettingsClick();
        void onSortClick();
        
        void onOrgSelected(OrgInfo org, OrgViewItem item);
        void showTab(int tabIndex);
        void onBackPressed();
        void onLoadMore();
        
        void showTitle(String str);
        
        void onRefresh();
        void setSearchEnabled(boolean b);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void setEditMode(boolean isEditMode);
        void showCounts(int count, int permissionCount);
		void onTabChanged();
		void showPersonDetail(PersonDetail person);
        /** The most persons that may be picked; -1 for no limit. */
        void setMaxSelect(int maxSelect);
        void onSelectAll(boolean selectAll);
    }
}
