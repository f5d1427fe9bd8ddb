package com.galvonex.todonoticenew.model;

import android.util.SparseIntArray;

import com.galvonex.res.module.ResourceIds;

/**
 * 整理TODO页tab标签与展示的文案的对应管理类
 */
public final class TodoTabMappings {
    public static final SparseIntArray tabTitles;
    public static final SparseIntArray noDataHints;

    static {
        tabTitles = new SparseIntArray();
        tabTitles.append(-1, ResourceIds.StringRes.todo_tab_title_at_me);
        tabTitles.append(0, ResourceIds.StringRes.todo_tab_title_notifications);
        tabTitles.append(1, ResourceIds.StringRes.todo_tab_title_approvals);
        tabTitles.append(2, ResourceIds.StringRes.todo_tab_title_processed);
        tabTitles.append(3, ResourceIds.StringRes.todo_tab_title_later);
        // Type -2 has a title but no entry in noDataHints, where SparseIntArray.get returns 0
        // unless a default is given.
        tabTitles.append(-2, ResourceIds.StringRes.todo_tab_title_important_msgs);

        noDataHints = new SparseIntArray();
        noDataHints.append(-1, ResourceIds.StringRes.todo_notice_nodata_at_me);
        noDataHints.append(0, ResourceIds.StringRes.todo_notice_nodata_notifications);
        noDataHints.append(1, ResourceIds.StringRes.todo_notice_nodata_approvals);
        noDataHints.append(2, ResourceIds.StringRes.todo_notice_nodata_processed);
        noDataHints.append(3, ResourceIds.StringRes.todo_notice_nodata_later);
    }
}
