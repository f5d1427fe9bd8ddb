/*
 * Keeps a list of the video users in the live room and sends it through CommandSender, either to
 * everyone or to one uid. The first entry is always the master from LiveCacheHelper's model,
 * marked true. Further entries come from the room views after the first one, but only views that
 * are rendering and have an identifier. scheduleRefresh debounces a forced rebuild and broadcast
 * behind a 2-second timer. refreshAndPushFor reuses the cached list unless requestRefresh set the
 * dirty flag or the list is empty. release cancels any pending timer.
 */
package com.galvonex.meeting.live.busi.ing.helper.a;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.av.bean.CmdParamsBean;
import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HostVideoBroadcast implements IVideoBroadcast {

    private RefreshHandler refreshHandler;
    private List<CmdParamsBean.VideoUser> videoUsers;
    private boolean needRefresh;

    /**
     * Holds the broadcaster weakly, so a pending delayed message does not keep it reachable; a
     * collected broadcaster makes the message do nothing.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<HostVideoBroadcast> weakReference;

        private RefreshHandler(HostVideoBroadcast helper) {
            weakReference = new WeakReference<>(helper);
        }

        private void ready() {
            // Removing the earlier message first means repeated calls collapse into one refresh,
            // which runs 2000 ms after the last call.
            removeMessages(1001);
            sendEmptyMessageDelayed(1001, 2000);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != weakReference.get()) {
                weakReference.get().refreshVideoUsers(true);
                weakReference.get().pushVideoUsers();
            }
        }
    }

    public HostVideoBroadcast() {
        videoUsers = new ArrayList<>();
        refreshHandler = new RefreshHandler(this);
    }

    @Override
    public void requestRefresh() {
        needRefresh = true;
    }

    @Override
    public void scheduleRefresh() {
        refreshHandler.ready();
    }

    @Override
    public void refreshAndPushFor(String targetUid) {
        // Not forced: the cached list is sent as it is unless requestRefresh was called or nothing
        // has been built yet.
        refreshVideoUsers(false);
        pushVideoUsersFor(targetUid);
    }

    @Override
    public void release() {
        // A null token removes every pending callback and message, so no scheduled broadcast fires
        // after release.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    private void pushVideoUsers() {
        CommandSender.sendVideoUserList(videoUsers);
    }

    private void pushVideoUsersFor(String targetUid) {
        CommandSender.sendVideoUsersTo(videoUsers, targetUid);
    }

    private void refreshVideoUsers(boolean force) {
        if (needRefresh || force || videoUsers.isEmpty()) {
            videoUsers.clear();
            ILiveRootView[] childRoomViews = MeetingAvManager.getInstance().getRoomViews();
            // The first entry is the cached master, with the flag true, no matter what view 0 is
            // showing.
            CmdParamsBean.VideoUser videoUser = new CmdParamsBean.VideoUser(LiveCacheHelper.getInstance().getLiveCtoModel().getLiveMasterUid(),
                    LiveCacheHelper.getInstance().getLiveCtoModel().getLiveMasterSrcType(), true);
            // With no views or only one view, the list holds just the master; the early return
            // also skips clearing needRefresh below, so a pending request stays set.
            if (childRoomViews == null || childRoomViews.length == 1) {
                videoUsers.add(videoUser);
                return;
            } else {
                // Example: with 3 views, where view 1 is rendering "u2" with source type 2 and
                // view 2 is not rendering, the result is [master(true), u2/2(false)].
                for (int i = 0; i < childRoomViews.length; i++) {
                    ILiveRootView rootView = childRoomViews[i];
                    if (i == 0) {
                        videoUsers.add(videoUser);
                    } else {
                        if (rootView.isRendering()) {
                            if (!TextUtils.isEmpty(rootView.getIdentifier())) {
                                videoUsers.add(new CmdParamsBean.VideoUser(rootView.getIdentifier(), rootView.getVideoSrcType(), false));
                            }
                        }
                    }
                }
            }
        }
        needRefresh = false;
    }
}
