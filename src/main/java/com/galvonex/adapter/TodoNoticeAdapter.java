package com.galvonex.adapter;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.AppSchemeHandler;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.todonoticenew.TodoNoticeDelegate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeAdapter implements TodoNoticeDelegate {
    @Override
    public void saveGroupId(String groupId) {
        AppAdminChecker.update(groupId);
    }

    @Override
    public void openReport(Context context, String reportType, String location, String deptId, String startTime, String endTime) {
        // reportType is not passed on; only location, department id and the time range reach the
        // handler.
        AppSchemeHandler.openReport(context, location, deptId, startTime, endTime);
    }

    @Override
    public Group getGroup(String groupId, Context context) {
        Group group = Cache.loadGroup(groupId);
        if (group == null) {
            // On a cache miss the fetch is subscribed on the HybridManager handler thread's looper
            // and observed on the main thread; the subscriber ignores values and only prints
            // errors.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> loadGroupFromServer(groupId, context, emitter)).subscribeOn(AndroidSchedulers.from(HybridManager.getInstance().getHandlerThread().getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> { }, Throwable::printStackTrace);

        }
        // Returns null on a miss; the fetched group is not handed to this caller.
        return group;
    }

    private static void loadGroupFromServer(String groupId, Context context, ObservableEmitter emitter) throws Exception {
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupResponse response = new GroupResponse();
        NetClient.send(request, response);
        Group group = response.getGroup();
        // A missing group is not stored, and the emitter still completes.
        if (group != null) {
            XTMessageDataHelper helper = new XTMessageDataHelper(context);
            helper.updateGroup(group);
            List<Group> list = new ArrayList<>();
            list.add(group);
            helper.updateGroups(list, true);
        }
        emitter.onComplete();
    }

    @Override
    public void openChat(String groupId, Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        // CLEAR_TOP brings an existing ChatActivity in the task forward by finishing the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);

        // The click is recorded in analytics after the chat is started.
        AnalyticsTracker.trackEvent("message shortcuts", "click later-chat", "点击会话详情");
    }

}
