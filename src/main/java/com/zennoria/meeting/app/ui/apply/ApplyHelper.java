/*
 * Keeps the host's list of apply requests and a pending flag, runs each change through runAsync
 * from its base class and pushes the results to an ApplyListener. Each listed request expires more
 * than ten seconds after it was added. A one-second interval timer, observed on the helper's
 * scheduler, runs while any request is tracked and stops when none remain. removeApply and expiry
 * drop a request from the list only, while dismissApply and ignore also clear it from the pending
 * set. setListener must come first, since both notify methods call the listener directly.
 */
package com.zennoria.meeting.app.ui.apply;

import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.helper.ThreadedTaskHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingContext;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Description : 申请数据管理类
 */

public class ApplyHelper extends ThreadedTaskHelper {

    private static final String TAG = "a";

    private ApplyListener listener;

    /**
     * Holds the same models as applyList, each with its add time in milliseconds; tickExpire scans
     * it to find expired entries.
     */
    private Map<MeetingUserStatusModel, Long> applyTimeMap = new HashMap<>();
    private List<MeetingUserStatusModel> applyList = new ArrayList<>();
    /**
     * Requests not yet dismissed; only whether it is empty is reported, through updateHasApply.
     */
    private Set<MeetingUserStatusModel> pendingSet = new HashSet<>();

    public ApplyHelper(MeetingContext meeting) {
        super(meeting, "applyDataHelper");
    }

    public void setListener(ApplyListener listener) {
        this.listener = listener;
    }

    public void addApply(final MeetingUserStatusModel model) {
        runAsync(model, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                handleModel(model);
            }

            public void handleModel(MeetingUserStatusModel model) throws Exception {
                // Requests are tracked only while this user is in host mode.
                if (!getMeeting().isMyHostMode()) return;
                // The pending flag is updated before the duplicate check, so a repeated request
                // still counts as pending while its original list entry and add time are kept.
                pendingSet.add(model);
                notifyHasApply();

                if (applyList.contains(model)) return;
                long applyTime = System.currentTimeMillis();
                model.setLocalApplyTime(applyTime);
                // 保存新申请
                applyList.add(model);
                applyTimeMap.put(model, applyTime);
                notifyApplyList();
                // timer
                updateTimer();
            }
        });
    }

    public void dismissApply(MeetingUserStatusModel model) {
        runAsync(model, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                handleModel(model);
            }

            public void handleModel(MeetingUserStatusModel model) throws Exception {
                if (!getMeeting().isMyHostMode()) return;
                pendingSet.remove(model);
                notifyHasApply();

                removeApply(model);
            }
        });
    }

    /**
     * Removes only the listed entry and its time entry and leaves pendingSet as it is. Nothing is
     * sent if the model was not listed.
     */
    public void removeApply(MeetingUserStatusModel model) {
        runAsync(model, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                handleModel(model);
            }

            public void handleModel(MeetingUserStatusModel model) throws Exception {
                if (!getMeeting().isMyHostMode()) return;

                if (applyList.remove(model)) {
                    applyTimeMap.remove(model);
                    notifyApplyList();
                    updateTimer();
                }
            }
        });
    }

    /**
     * Clears every structure without a host-mode check, and updateTimer then disposes the timer
     * because the map is empty.
     */
    public void ignore() {
        runAsync("", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

                applyList.clear();
                applyTimeMap.clear();
                notifyApplyList();
                updateTimer();

                pendingSet.clear();
                notifyHasApply();
            }
        });
    }

    @Override
    public void release() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        super.release();
    }

    // Timer逻辑

    private Disposable timerDisposable;

    private void updateTimer() {
        if (applyTimeMap.isEmpty()) {
            if (timerDisposable != null) {
                timerDisposable.dispose();
                timerDisposable = null;
            }
        } else if (timerDisposable == null) {
            // Started only when requests exist and no timer is running, so repeated adds share one
            // timer; the first tick comes after one second.
            timerDisposable = Observable.interval(1000L, 1000L, TimeUnit.MILLISECONDS)
                    .observeOn(getScheduler())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger2.debug(TAG, "accept: " + aLong);
                            tickExpire();
                        }
                    });
        }
    }

    private void tickExpire() {
        long currentTimeMillis = System.currentTimeMillis();
        Iterator<Map.Entry<MeetingUserStatusModel, Long>> iterator = applyTimeMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<MeetingUserStatusModel, Long> entry = iterator.next();

            // An entry is removed on the first tick at which more than 10000 ms have passed since
            // its add time.
            if (currentTimeMillis - entry.getValue() > 10000F) {
                iterator.remove();
                applyList.remove(entry.getKey());
            }
        }

        // The list is sent on every tick, even when nothing expired, and updateTimer then stops
        // the timer once the map is empty.
        notifyApplyList();
        updateTimer();
    }

    private void notifyApplyList() {
        // A copy is sent, so the listener never holds the helper's own list.
        listener.updateApplyList(new ArrayList<>(applyList));
    }

    private void notifyHasApply() {
        listener.updateHasApply(pendingSet.size() != 0);
    }

    /**
     * 工具函数：计算剩多长时间内失效
     *
     * @param startTime 开始时间
     * @return 剩余秒
     */
    public static long remainingSeconds(long startTime) {
        long past = System.currentTimeMillis() - startTime;
        if (past > 10000F || past < 0) {
            return 1;
        }
        // The result is rounded up: 2500 ms past gives (10000 - 2500) / 1000 = 7.5, reported as 8.
        // More than 10000 ms past, or a start time in the future, returns 1.
        return (long) Math.ceil((10000F - past) / 1000F);
    }

    public interface ApplyListener {
        void updateApplyList(List<MeetingUserStatusModel> list);

        void updateHasApply(boolean hasApply);
    }
}
