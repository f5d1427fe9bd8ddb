/*
 * Defines the two sides of the focus-push detail screen: DetailView, implemented by the activity,
 * renders pages, status and results; Presenter reads the intent, builds lists and saves changes,
 * reporting back through DetailView.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;

import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

public interface FocusPushDetailContract {

    interface DetailView {
        void close();

        void showList(List<BaseConfigInfo> list,int type);

        void showAdvancedSetting(int pageType) ;

        void setTitleByType(int pageType);

        void setResultData(int code,Intent intent);

        void showStatus(boolean isMeetingFlow) ;
    }

    interface Presenter {
        int parseIntent(Intent intent) ;

        void initPage(int type) ;

        void refreshState() ;

        void cancelFocusPush() ;

        void saveWorkdays(final String selectedIndexes,final String workingdays) ;

        void saveMeetingDuration(final BaseConfigInfo configInfo);

        void showList(int pageType) ;
    }

}
