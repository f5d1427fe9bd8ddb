/*
 * Keeps one shared SearchRequest of file search filters and hands it to a search presenter
 * whenever a filter changes. Each filterBy method writes its own fields and then calls dispatch.
 * filterByTime stores its range code as a string in sender, and getTimeLabel maps that code back
 * to a label, so both rely on the same codes 1, 2, 4, 8, 90 and 91.
 */
package com.galvonex.search.file.model;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.common.util.DateUtils;
import com.galvonex.res.search.R;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.file.SearchRequest;

public final class FileSearchManager {
    private static FileSearchManager instance;
    private SearchRequest condition = new SearchRequest();

    /**
     * Creates the single instance on first call; the lock guards only the construction, and a
     * caller that finds instance already set returns it without locking.
     */
    public static FileSearchManager getInstance() {
        if (instance == null) {
            synchronized (FileSearchManager.class) {
                instance = new FileSearchManager();
            }
        }
        return instance;
    }

    public SearchRequest getCondition() {
        if (condition == null) {
            condition = new SearchRequest();
        }
        return condition;
    }

    // 判断当前是否传递了某些请求参数
    public boolean hasCondition() {
        // Only sender (the time code), extension and groupId are checked; a filter set only
        // through creator or timeLimit does not count here.
        return !TextUtils.isEmpty(condition.sender)
                || !TextUtils.isEmpty(condition.extension)
                || !TextUtils.isEmpty(condition.groupId);
    }

    public String getTimeLabel(Context context) {
        if (!TextUtils.isEmpty(condition.sender)) {
            // Integer.valueOf throws NumberFormatException on a non-numeric sender; filterByTime
            // writes only a type code or an empty string there, and a number outside the six codes
            // yields the empty label below.
            int time = Integer.valueOf(condition.sender);
            if (time == 1) {
                return context.getString(R.string.search_file_today_text);
            } else if (time == 2) {
                return context.getString(R.string.search_file_yesterday_text);
            } else if (time == 4) {
                return context.getString(R.string.search_file_last_week_text);
            } else if (time == 8) {
                return context.getString(R.string.search_file_last_month_text);
            } else if (time == 90) {
                return context.getString(R.string.search_file_last_three_month_text);
            } else if (time == 91) {
                return context.getString(R.string.search_file_before_three_month_text);
            }
        }
        return "";
    }

    // 清除所有筛选条件
    public void clear() {
        condition.reset();
    }

    public void filterBySender(SearchContract.SearchPresenter presenter, String extension, String creator) {
        condition.extension = extension;
        condition.creator = creator;
        dispatch(presenter);
    }

    // 按时间范围筛选：timeLimit 以秒计，gt/lt 以毫秒计
    public void filterByTime(SearchContract.SearchPresenter presenter, int type) {
        String sender = "" + type;
        // For types 1, 4, 8 and 90 only the start is replaced, so endTime stays at the current
        // time.
        long timeLimit = DateUtils.nowMillis() / 1000;
        long endTime = DateUtils.nowMillis();
        long startTime = DateUtils.nowMillis();
        String timeLimitType = "gte";
        String currentDate = DateUtils.nowFormatted();

        // Each case passes the current formatted date, an offset of 0, -1, -7, -30 or -90, and
        // 86400000, the milliseconds in a day; type 2, for example, spans offset -1 to offset 0,
        // with timeLimit as that start in seconds compared by gte.
        if (type == 1) {
            timeLimit = DateUtils.parseMillisWithOffset(currentDate, 0, 86400000) / 1000;
            startTime = DateUtils.parseMillisWithOffset(currentDate, 0, 86400000);
        } else if (type == 2) {
            timeLimit = DateUtils.parseMillisWithOffset(currentDate, -1, 86400000) / 1000;
            startTime = DateUtils.parseMillisWithOffset(currentDate, -1, 86400000);
            endTime = DateUtils.parseMillisWithOffset(currentDate, 0, 86400000);
        } else if (type == 4) {
            timeLimit = DateUtils.parseMillisWithOffset(currentDate, -7, 86400000) / 1000;
            startTime = DateUtils.parseMillisWithOffset(currentDate, -7, 86400000);
        } else if (type == 8) {
            timeLimit = DateUtils.parseMillisWithOffset(currentDate, -30, 86400000) / 1000;
            startTime = DateUtils.parseMillisWithOffset(currentDate, -30, 86400000);
        } else if (type == 90) {
            timeLimit = DateUtils.parseMillisWithOffset(currentDate, -90, 86400000) / 1000;
            startTime = DateUtils.parseMillisWithOffset(currentDate, -90, 86400000);
        } else if (type == 91) {
            // Type 91 reverses direction: the range runs from 0 up to offset -90, and lte makes
            // timeLimit an upper bound instead of a lower one.
            timeLimit = DateUtils.parseMillisWithOffset(currentDate, -90, 86400000) / 1000;
            endTime = DateUtils.parseMillisWithOffset(currentDate, -90, 86400000);
            startTime = 0;
            timeLimitType = "lte";
        } else {
            sender = "";
            timeLimit = 0;
            timeLimitType = "";
            startTime = 0;
            endTime = 0;
        }
        condition.sender = sender;
        // A zero limit is stored as an empty string rather than "0", matching the cleared state
        // written by reset.
        condition.timeLimit = timeLimit == 0 ? "" : String.valueOf(timeLimit);
        condition.timeLimitType = timeLimitType;
        condition.gt = startTime;
        condition.lt = endTime;
        dispatch(presenter);
    }

    public void filterByFileType(SearchContract.SearchPresenter presenter, String groupId) {
        condition.groupId = groupId;
        dispatch(presenter);
    }

    // 重置搜索条件
    public void reset() {
        // Clears the fields directly instead of calling SearchRequest.reset as clear does; neither
        // method dispatches, so the presenter hears nothing until the next filter call.
        condition.groupId = "";
        condition.extension = "";
        condition.creator = "";
        condition.sender = "";
        condition.timeLimit = "";
        condition.timeLimitType = "";
        condition.gt = 0;
        condition.lt = 0;
    }

    public void dispatch(SearchContract.SearchPresenter presenter) {
        // Passes the shared object itself, so later filter changes alter the same request the
        // presenter received.
        presenter.showFileInfo(condition);
    }
}
