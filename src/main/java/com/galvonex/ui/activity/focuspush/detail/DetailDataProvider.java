/*
 * Builds the selectable rows for the detail screen and reads the page type from the launching
 * intent. Page type 1 yields seven weekday rows, preselected from the stored work time; any other
 * type yields three meeting-duration rows, preselected from the stored duration. Both lists are
 * sorted by rank before they are returned. readPageType drives the page set-up by calling back
 * into the presenter it was built with.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.ui.activity.focuspush.comparator.RankComparator;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailDataProvider {
    /**
     * Back-reference used only by readPageType, to set up the page and request the list.
     */
    private FocusPushDetailContract.Presenter presenter ;

    public DetailDataProvider(FocusPushDetailContract.Presenter presenter) {
        this.presenter = presenter ;
    }

    public List<BaseConfigInfo> getItems(int type) {
           // Any type other than 1, including 0, gets the meeting-duration rows.
           if(type == 1) {
              return  buildWorkdayItems() ;
           } else {
             return   buildMeetingDurationItems() ;
           }
    }

    private List<BaseConfigInfo> buildWorkdayItems() {
        List<BaseConfigInfo> data = new ArrayList<>();
        String selectedStr = FocusPushUtils.getWorkTimeStart(FocusPushUtils.getWorkTime()) ;
        int weekDay = 1 ;
        while (weekDay <= 7 ) {
            String weekdayText = FocusPushUtils.getWeekdayName(weekDay) ;
            // The rank from normalizeWeekday sets the display order, while weekDay itself stays
            // the row's index for saving.
            int rank = FocusPushUtils.normalizeWeekday(weekDay) ;
            BaseConfigInfo info = new BaseConfigInfo(weekdayText,weekDay) ;
            info.setRank(rank);
            // With no stored selection, days 1 to 5 start selected; otherwise a day is selected if
            // its digit appears anywhere in the string, e.g. "135" selects 1, 3 and 5.
            boolean isSelected = TextUtils.isEmpty(selectedStr) ?  weekDay < 6 : selectedStr.contains(String.valueOf(weekDay))  ;
            info.setSelected(isSelected);
            data.add(info);
            weekDay ++ ;
        }
        Collections.sort(data,new RankComparator());
        return data ;
    }

    private List<BaseConfigInfo> buildMeetingDurationItems(){
        List<BaseConfigInfo> data = new ArrayList<>();
        int index = 1 ;
        String defaultDuration = FocusPushUtils.getMeetingDuration() ;
        // parseInt throws NumberFormatException if the stored duration is not a plain integer.
        int defaultIndex = Integer.parseInt(defaultDuration) ;
        while(index <= 3) {
            String text = FocusPushUtils.getDurationLabel(String.valueOf(index)) ;
            BaseConfigInfo config = new BaseConfigInfo(text,index) ;
            // Ranks 0 to 2 follow index order, so the sort leaves the three rows as built.
            config.setRank(index -1);
            config.setSelected(index==defaultIndex);
            data.add(config) ;
            index ++ ;
        }
        Collections.sort(data,new RankComparator());
        return data ;
    }

    public int readPageType(Intent intent) {
        int pageType = 0 ;
        if(intent != null) {
            pageType = intent.getIntExtra("extra_page_disturb_type", 0) ;
            // initPage runs for every page type, but a list is only requested for non-zero types;
            // page 0 shows the detail view with no list.
            presenter.initPage(pageType);
            if (pageType != 0) {
                presenter.showList(pageType);
            }
        }
       return pageType ;
    }
}
