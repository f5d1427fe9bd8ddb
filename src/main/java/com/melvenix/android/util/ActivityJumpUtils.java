/*
 * Starts screens either through a fold-screen jump in FoldJumpUtils or through a plain Intent.
 * startNewMsgActivity tries the fold jump first and falls back to startActivityWithExtras when
 * that jump returns false. startChatInFoldHome tries the fold jump only on a fold phone whose top
 * task holds exactly two activities rooted at FoldHomeMainActivity. It packs the group into a
 * Bundle and, when the jump succeeds, posts a GroupHolder on the event bus. Its false result tells
 * the caller to open the chat another way.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.model.GroupHolder;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.fragment.FoldNewMsgFragmentContainer;
import com.dornemex.eas.eclite.model.Group;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.galvonex.im.chat.ui.ChatFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityJumpUtils {


    /**
     * 新建消息判断是否跳转到折叠屏适配页面
     */
    public static void startNewMsgActivity(Activity activity,
                                                 Class<? extends NewMsgActivity> aClass,
                                                 Bundle extras) {
        // A true result means the fold path took the launch. The bean names the fold container and
        // sets its left flag and its "NewMsgActivity" tag.
        if (!FoldJumpUtils.startAFoldActivity(activity,
                extras,
                new FoldJumpBean(FoldNewMsgFragmentContainer.class, null)
                        .setLeft(true)
                        .setFoldTag("NewMsgActivity"))) {
            // The normal path opens the class passed in aClass.
            startActivityWithExtras(activity, aClass, extras);
        }
    }
    /**
     * 首页通过action跳转过来的Chat页面
     * @return true:是折叠屏 false:不是折叠屏
     */
    public static boolean startChatInFoldHome(Activity activity, Group group, ArrayList<Object> data, boolean isCreate) {
        // A phone that is not a fold phone returns false at once, leaving the launch to the
        // caller.
        if (!FoldUIConfigUtils.isFoldPhone(activity)) {
            return false;
        } else {
            try {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top task is requested; its activity count and base activity decide
                // whether the fold home is showing.
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
                if (runningTaskInfoList != null) {
                    int taskNum = runningTaskInfoList.get(0).numActivities;
                    String baseActName = runningTaskInfoList.get(0).baseActivity.getClassName();
                    // Example: FoldHomeMainActivity with one activity above it gives numActivities
                    // 2 and passes; three activities, or another base, skip to the final false.
                    if (taskNum == 2 && baseActName.equals(FoldHomeMainActivity.class.getName())) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("isCreate", isCreate);
                        extras.putString("groupId", group.groupId);
                        extras.putSerializable("header", group);
                        extras.putString("title", group.groupName);
                        // The userId extra is added only for a group with exactly one participant;
                        // with none or several, the key is absent.
                        if (group.paticipant.size() == 1) {
                            extras.putString("userId", group.paticipant.get(0).id);
                        }
                        extras.putSerializable("shareObject", data);
                        // 向折叠态主页面传递跳转意图
                        boolean result = FoldJumpUtils
                                .startAFoldActivity(activity, extras, new FoldJumpBean(ChatFragment.class, ChatFragment.class.getSimpleName()).setFoldTag("homeMain"));
                        // The GroupHolder is posted only after a successful jump; a failed jump
                        // falls through to return false.
                        if (result){
                            EventBusHelper.post(new GroupHolder(group));
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;

    }

    public static void startActivityWithExtras(Context context, Class actClass, Bundle bundle) {
        Intent intent = new Intent(context, actClass);
        intent.putExtras(bundle);

        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

}
