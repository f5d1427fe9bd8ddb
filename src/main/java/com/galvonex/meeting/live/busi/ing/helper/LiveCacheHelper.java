/*
 * Caches the state of the live session that is in progress as one shared object: the room model,
 * the list of living messages, a heartbeat helper and the listeners for main screen changes. When
 * the object is first created, it registers a meeting callback. Whenever the AV layer reports a
 * main screen whose uid or source type differs from the cached master, the callback records the
 * previous master, writes the new one into the model, and tells every listener the old and new
 * values. clear() resets the cached data, but the meeting callback stays registered.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.text.TextUtils;

import com.galvonex.meeting.av.callback.CmdCallbackAdapter;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LiveCacheHelper {
    /**
     * Messages build up here until clear(); nothing else removes them.
     */
    private List<LivingMsgBean> livingMsgs = new ArrayList<>();

    private HeartBeatHelper liveSession = new HeartBeatHelper();

    private static LiveCacheHelper instance;

    private LiveCacheHelper() {
        // This runs only once, because getInstance() creates the object only when none exists yet,
        // so the callback is added to the AV callbacks a single time.
        MeetingAvManager.getInstance().getCallbacks().addMeetingListener(new MainStateListener());
    }

    public static LiveCacheHelper getInstance() {
        if (null == instance) {
            instance = new LiveCacheHelper();
        }
        return instance;
    }

    private LiveCtoModel liveCtoModel = new LiveCtoModel();

    public void setLiveCtoModel(LiveCtoModel liveCtoModel) {
        this.liveCtoModel = liveCtoModel;
    }

    public LiveCtoModel getLiveCtoModel() {
        return liveCtoModel;
    }

    /**
     * addListener rejects duplicates, so each registered listener gets one onLiveChanged call per
     * change.
     */
    private List<MainScreenChangeListener> listeners = new LinkedList<>();

    public void addListener(MainScreenChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MainScreenChangeListener listener) {
        listeners.remove(listener);
    }

    public void addLivingMsg(LivingMsgBean bean) {
        livingMsgs.add(bean);
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it also change the cache.
     */
    public List<LivingMsgBean> getLivingMsgs() {
        return livingMsgs;
    }

    /**
     * The meeting callback from the constructor is not removed here, so main screen events after
     * clear() are compared against the fresh, empty LiveCtoModel.
     */
    public void clear() {
        livingMsgs.clear();
        liveSession.stop();
        listeners.clear();
        liveCtoModel = new LiveCtoModel();
    }

    public HeartBeatHelper getLiveSession() {
        return liveSession;
    }

    public VideoParams getMasterUser() {
        return new VideoParams(liveCtoModel.getLiveMasterUid(), liveCtoModel.getLiveMasterSrcType());
    }

    /**
     * 切屏
     *
     * @param currentUid     当前直播者uid
     * @param currentSrcType 新直播者srcType
     */
    private void notifyLiveChanged(String currentUid, int currentSrcType) {
        // The old master is captured before refreshMain overwrites the model; otherwise listeners
        // would receive the new values twice.
        VideoParams oldMaster = new VideoParams(liveCtoModel.getLiveMasterUid(), liveCtoModel.getLiveMasterSrcType());
        VideoParams newMaster = new VideoParams(currentUid, currentSrcType);
        refreshMain(currentUid, currentSrcType);
        // Iterates over a copy, so a listener may add or remove itself inside onLiveChanged
        // without breaking the loop.
        for (MainScreenChangeListener item : new LinkedList<>(listeners)) {
            item.onLiveChanged(oldMaster, newMaster);
        }
    }

    public void refreshMain(String uid, int srcType) {
        // setLiveCtoModel accepts any reference, including null, and in that case the refresh is
        // skipped.
        if (null != liveCtoModel) {
            liveCtoModel.refreshMain(uid, srcType);
        }
    }

    private class MainStateListener extends CmdCallbackAdapter {
        @Override
        public void onChangeMainScreen(String identifier, int videoSrcType) {
            super.onChangeMainScreen(identifier, videoSrcType);
            // If the master is "a" with source type 1, an event ("a", 1) returns here without
            // notifying anyone, while ("a", 2) differs in source type and goes on to notify;
            // TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals(identifier, liveCtoModel.getLiveMasterUid())
                    && videoSrcType == liveCtoModel.getLiveMasterSrcType()) {
                return;
            }
            notifyLiveChanged(identifier, videoSrcType);
        }
    }

    public interface MainScreenChangeListener {
        /**
         * @param oldLiveMaster 旧的直播者
         * @param newLiveMaster 新的直播者
         */
        void onLiveChanged(VideoParams oldLiveMaster, VideoParams newLiveMaster);
    }
}
