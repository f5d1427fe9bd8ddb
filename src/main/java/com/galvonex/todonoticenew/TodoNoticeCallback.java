package com.galvonex.todonoticenew;

import android.content.Context;

import com.dornemex.eas.eclite.model.Group;

/**
 * 待办模块对外提供的功能接口
 */

public interface TodoNoticeCallback {

    void openTodo(Context context, String createDate, String url, String appId, String content, String title);

    void openGroup(String groupId, Context context);

    Group getGroupById(String groupId, Context context);

    void saveTodoNotice(String json);

    void clearNoticeByAppId(String appId);
}
