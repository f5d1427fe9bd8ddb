package com.galvonex.todonoticenew;

import android.content.Context;

import com.dornemex.eas.eclite.model.Group;

/**
 * What the todo screens ask of the app: keep a todo group's id, open a report, find a group and open
 * a group's chat.
 */
public interface TodoNoticeDelegate {

    void saveGroupId(String groupId);

    void openReport(Context context, String reportType, String location, String deptId, String startTime, String endTime);

    Group getGroup(String groupId, Context context);

    void openChat(String groupId, Context context);
}
