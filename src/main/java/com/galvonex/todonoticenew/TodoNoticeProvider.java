package com.galvonex.todonoticenew;

import android.app.Activity;
import android.content.Context;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.search.navigation.SearchNavigator;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ActivityIntentTools;

/**
 * The app's side of the todo screens: opens a todo's page and a group's chat, finds a group in the
 * local store and keeps the latest todo counts.
 */
public class TodoNoticeProvider implements TodoNoticeCallback {

    @Override
    public void openTodo(Context context, String createDate, String url, String appId, String content, String title) {
        SearchNavigator.openWebPage(context, url, title, appId);
    }

    @Override
    public void openGroup(String groupId, Context context) {
        if (context instanceof Activity) {
            ActivityIntentTools.openChatByGroupId((Activity) context, groupId);
        }
    }

    @Override
    public Group getGroupById(String groupId, Context context) {
        return new XTMessageDataHelper(context, 0, null).getGroupById(groupId);
    }

    @Override
    public void saveTodoNotice(String json) {
        AppAdminChecker.setTodoNoticeParent(json);
    }

    /**
     * The locally kept counts are not split by app, so there is nothing to clear per app.
     */
    @Override
    public void clearNoticeByAppId(String appId) {
    }
}
