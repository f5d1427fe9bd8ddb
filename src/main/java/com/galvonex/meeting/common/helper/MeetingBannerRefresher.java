/*
 * Collects meeting entries from the feedback helper's check handlers and turns them into one
 * banner event on the event bus. Each refresh call is pushed through a long-lived main-thread
 * stream, and the stream's emitter is captured when it subscribes. The stream is debounced, and
 * each debounced tick runs loadBanners on an io thread. The last successful result of each entry
 * type is cached, so a failed fetch reuses older data. The cache, roomId and pendingCount are
 * guarded by this object's monitor, which onRoomLeft and clear also take.
 */
package com.galvonex.meeting.common.helper;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.EventBus;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.action.MeetingEntry;
import com.galvonex.meeting.common.banner.EmptyBanner;
import com.galvonex.meeting.common.banner.JoinMeetingBanner;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeetingBannerRefresher {
    private static final String TAG = MeetingBannerRefresher.class.getSimpleName();
    private static MeetingBannerRefresher instance;

    public static MeetingBannerRefresher getInstance() {
        if (instance == null) {
            instance = new MeetingBannerRefresher();
        }
        return instance;
    }

    private String roomId;
    /**
     * Number of items in the last loaded banner list; onRoomLeft acts only when it is exactly 1.
     */
    private int pendingCount = 0;
    private Emitter<Boolean> emitter;
    private boolean refreshPending = false;
    private Map<Integer, MeetingEntry.MeetingItems> cachedItems = new HashMap<>();

    private MeetingBannerRefresher() {
        // subscribeOn(mainThread) schedules this subscriber on the main looper, so emitter can
        // still be null just after construction. Meanwhile refresh records refreshPending, and the
        // flag is replayed here once emitter exists. Debounce collapses bursts: refresh calls at
        // 0, 400 and 900 ms give a single loadBanners at about 1900 ms.
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            emitter = e;
            if (refreshPending) {
                emitter.onNext(true);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe(tick -> loadBanners());
    }

    public synchronized void onRoomLeft(String roomId) {
        // Clears only when the single shown meeting belongs to the room being left; with several
        // items the multi-meeting banner stays.
        if (pendingCount == 1 && TextUtils.equals(this.roomId, roomId)) {
            pendingCount = 0;
            this.roomId = null;
            MeetingBanner banner = new EmptyBanner();
            EventBus.getInstance().post(banner);
        }
    }

    public void refresh() {
        if (AppConfig2.isMeetingEnabled()) {
            if (emitter != null) {
                emitter.onNext(true);
            } else {
                refreshPending = true;
            }
        }
    }

    public synchronized void clear() {
        cachedItems.clear();
    }

    private void loadBanners() {
        Observable.create((ObservableOnSubscribe<MeetingBanner>) emitter -> {
            List<AbsMeetingItem> list = new ArrayList<>();
            JoinMeetingBanner roomBanner = null;
            // getAction runs outside the lock; only the cache lookups and the shared-field updates
            // are synchronized.
            for (MeetingEntry item : FeedbackHelper.getInstance().getCheckHandlers()) {
                MeetingEntry.MeetingItems result = item.getAction();
                synchronized (MeetingBannerRefresher.this) {
                // A null or error result falls back to the last success for the same type, if one
                // exists; otherwise it stays null or in error and is skipped below.
                if (result == null || result.isError()) {
                    if (cachedItems.containsKey(item.getType())) {
                        Logger2.debug(TAG, "realRefresh: " + item.getType() + " 接口访问失败，恢复为上次成功的数据");
                        result = cachedItems.get(item.getType());
                    } else {
                        Logger2.debug(TAG, "realRefresh: " + item.getType() + " 接口访问失败，上一次的也是失败");
                    }
                } else {
                    cachedItems.put(item.getType(), result);
                    Logger2.debug(TAG, "realRefresh: " + item.getType() + " 接口访问成功");
                }

                if (result != null && !result.isEmpty()) {
                    // Only the first non-empty result supplies roomBanner and roomId; later
                    // results only add their items.
                    if (roomBanner == null) {
                        roomBanner = result.getBanner();
                        roomId = result.getBanner().getRoomId();
                    }
                    list.addAll(result.getItems());
                }
                }
            }

            synchronized (MeetingBannerRefresher.this) {
            pendingCount = list.size();
            // 0 items gives EmptyBanner, 1 item gives roomBanner (EmptyBanner if it is null), and
            // 2 or more give a MultiMeetingBanner over all items.
            if (pendingCount == 0) {
                emitter.onNext(new EmptyBanner());
                emitter.onComplete();
            } else if (pendingCount == 1) {
                if (roomBanner == null) {
                    emitter.onNext(new EmptyBanner());
                    emitter.onComplete();
                } else {
                    emitter.onNext(roomBanner);
                    emitter.onComplete();
                }
            } else {
                emitter.onNext(new MultiMeetingBanner(list));
                emitter.onComplete();
            }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banner -> EventBus.getInstance().post(banner));
    }

}
