package com.galvonex.todonoticenew;

import android.content.Context;

import com.dornemex.eas.eclite.model.Group;

/**
 * 待办模块对外提供的功能接口
 */

public interface TodoNoticeCallback {

    void openTodoDetail(Context context, String key, String appId, String title, String todoUrl, String todoParams);

    void openGroupChat(String groupId, Context context);

    Group findGroupById(String appId, Context context);

    void clearNoticeByAppId(String appId);
}
