/*
 * Keeps a meeting's participants in three ordered lists (users connected to the mic, users with a
 * raised hand, and guests) plus invited users still loading, and reports changes to up to three
 * listeners. Each public mutator passes its argument to emitValue with a consumer that edits the
 * lists, takes users out of the lists they leave, and records which side changed through
 * markChanged. The flags are merged until onNotified runs, which sends copies to ConMikeListener,
 * OnlineListListener and SnapshotListener and then clears them. Invited users sit in a map keyed
 * by invite time and are dropped after 30 seconds unless they show up in a list first.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.GuestUserItem;
import com.zennoria.meeting.app.ui.main.audio.data.HandUpItem;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description：与会人员数据监听<br/>
 * <p>
 * 这个类主要做变更合并、差异化数据通知。
 * </p>
 */

public class UserStatusHelper extends ThrottledNotifier {

    private static final String TAG = "g";

    /**
     * Used for host lookups through isHost on every insertion and reorder, and for the host-mode
     * flag read in refreshAllOnline.
     */
    private MeetingCtoModel ctoModel;

    //连麦人员列表
    private List<MeetingUserStatusModel> conMikeList = new ArrayList<>();
    //嘉宾列表
    private List<MeetingUserStatusModel> guestList = new ArrayList<>();
    //举手列表
    private List<MeetingUserStatusModel> handUpList = new ArrayList<>();
    //拉人过程中的用户加载
    private Map<Long, List<MeetingUserStatusModel>> loadingUsers = new LinkedHashMap<>();
    /**
     * Holds one pending 30-second expiry per key of loadingUsers, and both maps use the invite
     * time as key. putLoading, removeFromLoading and the timer callback change the two maps
     * together.
     */
    private Map<Long, Disposable> loadingTimers = new HashMap<>();


    /**
     * Listeners are optional and can be replaced at any time; notifyChanged skips any that is
     * null.
     */
    private ConMikeListener conMikeListener;
    private OnlineListListener onlineListListener;
    private SnapshotListener snapshotListener;

    /**
     * @param ctoModel 会议信息
     */
    public UserStatusHelper(MeetingCtoModel ctoModel) {
        // Passes a thread name to the base notifier. ctoModel must not be null, because isHostUser
        // dereferences it on every host check.
        super("mainDataThread");
        this.ctoModel = ctoModel;
    }

    public void setConMikeListener(ConMikeListener conMikeListener) {
        this.conMikeListener = conMikeListener;
    }

    public void setOnlineListListener(OnlineListListener onlineListListener) {
        this.onlineListListener = onlineListListener;
    }

    public void setSnapshotListener(SnapshotListener snapshotListener) {
        this.snapshotListener = snapshotListener;
    }

    /**
     * 把主持人移到列表首位
     */
    public void refreshHost() {
        Logger2.debug(TAG, "updateHost: ");
        // The consumer ignores its string argument and works on the lists directly.
        emitValue("", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // When the host is in the connected list, only the connected side is reported.
                // Otherwise the guest list is searched, and the guest side is reported even when
                // no host is found there.
                if (moveHostToFront(conMikeList)) {
                    Logger2.debug(TAG, "updateHost accept: conMike");
                    markChanged(true, false);
                } else {
                    moveHostToFront(guestList);
                    Logger2.debug(TAG, "updateHost accept: guest");
                    markChanged(false, true);
                }
            }
        });
    }

    /**
     * Puts a user into the connected list and takes them out of every other list. For example, a
     * guest A becoming connected leaves guestList and any loading entry, and both sides are
     * reported.
     */
    private void addConMike(MeetingUserStatusModel item) {
        Logger2.debug(TAG, "addConMike: " + item.toString());
        emitValue(item, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel item) throws Exception {
                boolean conMikeChanged = false;
                // Lookups here and in the other list operations match entries with equals.
                int index = conMikeList.indexOf(item);
                if (index < 0) {
                    // A new host goes to index 0 so the host stays first, and anyone else is
                    // appended.
                    if (isHostUser(item)) {
                        conMikeList.add(0, item);
                    } else {
                        conMikeList.add(item);
                    }
                    conMikeChanged = true;
                    Logger2.debug(TAG, "addConMike: index<0");
                } else {
                    MeetingUserStatusModel oldItem = conMikeList.get(index);
                    Logger2.debug(TAG, "addConMike: oldModel " + oldItem.toString());
                    // An existing entry is replaced only when equalConMikeStatus reports a
                    // difference. If it does not, no connected-side change is recorded.
                    if (!oldItem.equalConMikeStatus(item)) {
                        conMikeList.set(index, item);
                        conMikeChanged = true;
                        Logger2.debug(TAG, "addConMike: different device");
                    } else { //在同一个人同一设备
                        Logger2.debug(TAG, "addConMike: same device");
                    }
                }
                boolean guestChanged = false;
                // Any removal from guests, raised hands or loading counts as a guest-side change.
                if (guestList.remove(item)) {
                    guestChanged = true;
                }

                if (handUpList.remove(item)) {
                    guestChanged = true;
                }

                if (removeFromLoading(null, item)) {
                    guestChanged = true;
                }

                markChanged(conMikeChanged, guestChanged);
            }
        });
    }

    /**
     * 连麦人员out时，需要转为嘉宾
     */
    private void removeConMike(MeetingUserStatusModel item) {
        Logger2.debug(TAG, "removeConMike: ");
        emitValue(item, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel item) throws Exception {
                boolean conMikeChanged = conMikeList.remove(item);
                boolean guestChanged = false;
                // Only a user who really was connected is inserted as a guest, near the top
                // through last=true. Otherwise an existing guest entry only has its status
                // refreshed, and an unknown user is not added at all.
                if (conMikeChanged) { //可参会人员不在列表里，不做转换
                    guestChanged = addGuestUser(item, true);
                } else {
                    guestChanged = updateGuestStatus(item);
                }
                markChanged(conMikeChanged, guestChanged);
            }
        });
    }

    /**
     * 连麦人员设备状态变更
     */
    public void updateStatus(MeetingUserStatusModel model) {
        Logger2.debug(TAG, "updateStatus: ");
        // Routes by the model's own connected flag, so one entry point serves both joining and
        // leaving the mic.
        if (model.isConMike()) {
            addConMike(model);
        } else {
            removeConMike(model);
        }
    }

    public MeetingUserStatusModel getConMikeUser(String userId) {
        return findUserById(conMikeList, userId);
    }

    /**
     * Linear scan that returns the first match or null. TextUtils.equals treats two nulls as
     * equal, so a null userId matches an entry whose id is null.
     */
    private MeetingUserStatusModel findUserById(List<MeetingUserStatusModel> list, String userId) {
        for (MeetingUserStatusModel model : list) {
            if (TextUtils.equals(model.getUserId(), userId)) {
                return model;
            }
        }
        return null;
    }

    /**
     * 连麦人员列表，correct列表 new change
     */
    public void refreshConMike(List<MeetingUserStatusModel> list) {
        Logger2.debug(TAG, "refreshConMike: ");
        emitValue(list, new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> conMikeChanges) throws Exception {
                //放在首位
                moveHostToFront(conMikeChanges);

                // The connected list is rebuilt from the incoming list with the host moved to its
                // front, and those users then leave guests, hand-ups and loading.
                conMikeList.clear();
                conMikeList.addAll(conMikeChanges);

                //从嘉宾移除
                boolean guestChanged = guestList.removeAll(conMikeChanges);
                //从举手移除
                guestChanged = handUpList.removeAll(conMikeChanges) || guestChanged;
                // The connected side is always reported here; the guest side is reported only when
                // one of the three removals found someone.
                if (removeFromLoading(conMikeChanges, null)) {
                    guestChanged = true;
                }

                markChanged(true, guestChanged);
            }
        });
    }

    /**
     * 举手列表，correct列表 new change
     */
    public void refreshHandUps(List<MeetingUserStatusModel> list) {
        // The copy lets the consumer remove entries without touching the caller's list.
        emitValue(new ArrayList<>(list), new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> list) throws Exception {
                boolean conMikeChanged;

                // Users who are already connected are dropped from the incoming hand-ups, and the
                // connected side is reported when any were dropped, even though conMikeList is not
                // modified. Example: incoming [A, B] with A connected gives handUpList [B] and
                // conMikeChanged true.
                conMikeChanged = list.removeAll(conMikeList);
                guestList.removeAll(list);
                // The return value is ignored because the guest side is reported unconditionally
                // below.
                removeFromLoading(list, null);

                handUpList.clear();
                handUpList.addAll(list);

                markChanged(conMikeChanged, true);
            }
        });
    }

    /**
     * 举手上线
     */
    public void addHandUp(MeetingUserStatusModel model) {
        Logger2.debug(TAG, "addHandUp: ");
        emitValue(model, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                // Connected users and users already in the hand-up list are skipped. A new hand-up
                // goes to index 0, so the most recent raise is listed first.
                if (conMikeList.contains(model)) {
                    return;
                }
                if (handUpList.contains(model)) {
                    return;
                }
                handUpList.add(0, model);
                guestList.remove(model);
                removeFromLoading(null, model);
                markChanged(false, true);
            }
        });
    }

    /**
     * 将举手人员移到嘉宾列表首位
     */
    public void promoteHandUp(MeetingUserStatusModel model) {
        emitValue(model, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                if (conMikeList.contains(model)) {
                    return;
                }

                // Only a user currently raising a hand is moved. They become the very first guest,
                // ahead of a host at the front: guests [H, A] become [X, H, A].
                int index = handUpList.indexOf(model);
                if (index >= 0) {
                    handUpList.remove(index);
                    guestList.add(0, model);
                    markChanged(false, true);
                }
            }
        });
    }

    /**
     * 嘉宾加入
     */
    public void addGuest(MeetingUserStatusModel item) {
        Logger2.debug(TAG, "addGuest: ");
        emitValue(item, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                // Uses the same skip rules as addHandUp. An existing guest is updated in place,
                // and a notification is sent only when addGuestUser reports a change.
                if (conMikeList.contains(model)) {
                    return;
                }
                if (handUpList.contains(model)) {
                    return;
                }
                if (addGuestUser(model, false)) {
                    markChanged(false, true);
                }
            }
        });
    }

    /**
     * Returns true only when guestList itself changed, not when the loading entry alone lost the
     * user. A host goes to index 0. With last set, others go right after a leading host or else to
     * index 0; without it they are appended. Example: guests [H, A] with B and last=true give [H,
     * B, A].
     */
    private boolean addGuestUser(MeetingUserStatusModel item, boolean last) {
        removeFromLoading(null, item);

        boolean guestChanged = false;
        int index = guestList.indexOf(item);
        if (index < 0) {
            if (isHostUser(item)) {
                guestList.add(0, item);
            } else {
                if (last) {
                    if (guestList.size() > 0 && isHostUser(guestList.get(0))) {
                        guestList.add(1, item);
                    } else {
                        guestList.add(0, item);
                    }
                } else {
                    guestList.add(item);
                }
            }
            guestChanged = true;
        } else {
            MeetingUserStatusModel oldItem = guestList.get(index);
            if (!oldItem.equalGuestStatus(item)) {
                guestList.set(index, item);
                guestChanged = true;
            }
        }
        return guestChanged;
    }

    /**
     * Works like addGuestUser but never inserts: a user not in guestList only leaves loading, and
     * false is returned.
     */
    private boolean updateGuestStatus(MeetingUserStatusModel item) {
        removeFromLoading(null, item);

        boolean guestChanged = false;
        int index = guestList.indexOf(item);
        if (index >= 0) {
            MeetingUserStatusModel oldItem = guestList.get(index);
            if (!oldItem.equalGuestStatus(item)) {
                guestList.set(index, item);
                guestChanged = true;
            }
        }
        return guestChanged;
    }

    /**
     * 批量移除人员
     */
    public void removeAllGuests(List<MeetingUserStatusModel> list) {
        Logger2.debug(TAG, "removeAllGuest: ");
        emitValue(list, new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> list) throws Exception {
                // The connected side is reported only if a connected user was actually removed.
                boolean conMikeChanged = conMikeList.removeAll(list);

                boolean guestChanged = guestList.removeAll(list);

                // Each removal is written before the || so it always runs, even when an earlier
                // removal already returned true.
                guestChanged = handUpList.removeAll(list) || guestChanged;
                if (removeFromLoading(list, null)) {
                    guestChanged = true;
                }

                markChanged(conMikeChanged, guestChanged);
            }
        });
    }

    /**
     * 移除人员
     */
    public void removeUser(MeetingUserStatusModel item) {
        Logger2.debug(TAG, "remove: ");
        emitValue(item, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                // Removes the user from every list and loading entry. Each call sits left of || so
                // that all of them run.
                boolean conMikeChanged = conMikeList.remove(model);
                boolean guestChanged = handUpList.remove(model);
                guestChanged = guestList.remove(model) || guestChanged;
                guestChanged = removeFromLoading(null, model) || guestChanged;
                markChanged(conMikeChanged, guestChanged);
            }
        });
    }

    /**
     * 全量刷新在线人员
     */
    public void refreshAllOnline(List<MeetingUserStatusModel> confJoiners, boolean removeExcept) {
        Logger2.debug(TAG, "refreshAllOnline: ");
        // The copy keeps the consumer's removeAll calls from altering confJoiners.
        List<MeetingUserStatusModel> guests = new ArrayList<>(confJoiners);
        emitValue(guests, new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> list) throws Exception {
                // Incoming users leave loading first, so an invite that has now joined is not
                // listed twice.
                removeFromLoading(list, null);

                //剔除已存在的
                list.removeAll(conMikeList);
                list.removeAll(handUpList);
                // removeExcept chooses between replacing and merging. With guests [A, B], incoming
                // [B, C] and false, guests become [A, B, C]; with true they become [B, C].
                if (removeExcept) {
                    guestList.clear();
                } else {
                    list.removeAll(guestList);
                }

                guestList.addAll(list);
                //主持人不在连麦首位时，放到嘉宾首位
                if (!ctoModel.isHostMode() && !isHostOnTop()) {
                    moveHostToFront(guestList);
                }

                markChanged(false, true);
            }
        });
    }

    /**
     * 举手转嘉宾
     */
    public void moveHandUpsToGuests() {
        emitValue("", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Hand-ups are appended after existing guests in their current order, and no
                // duplicate check is made against guestList.
                guestList.addAll(handUpList);
                handUpList.clear();
                markChanged(false, true);
            }
        });
    }

    /**
     * 邀请中的人员，标记邀请时间并加入加载列表
     */
    public void addInvitingUsers(List<MeetingUserStatusModel> list, long time) {
        emitValue(list, new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> list) throws Exception {
                // Users already loading under an earlier time are first taken out of those
                // entries, so each user sits under the latest time. Example: after A is invited at
                // t1 and then A and B at t2, entry t1 loses A (and is dropped with its timer if
                // empty), and entry t2 holds [A, B].
                removeFromLoading(list, null);
                for (MeetingUserStatusModel item : list) {
                    item.setLocalInvite(time);
                }
                putLoading(time, list);
                markChanged(false, true);
            }
        });
    }

    /**
     * 给已存在的用户中填充音视频状态
     */
    public MeetingUserStatusModel fillStatusFromConMike(MeetingUserStatusModel item) {
        // Changes and returns the given item itself. It reads conMikeList directly instead of
        // going through emitValue. A user who is not connected gets 0 for camera, mike and
        // connection status.
        int conMikeIndex = conMikeList.indexOf(item);
        if (conMikeIndex >= 0) {
            MeetingUserStatusModel conMikeItem = conMikeList.get(conMikeIndex);
            item.setCameraStatus(conMikeItem.getCameraStatus());
            item.setMikeStatus(conMikeItem.getMikeStatus());
            item.setConMikeStatus(conMikeItem.getConMikeStatus());
        } else {
            item.setCameraStatus(0);
            item.setMikeStatus(0);
            item.setConMikeStatus(0);
        }
        return item;
    }

    /**
     * When the key already holds a non-empty list, the users are appended and keep the existing
     * timer, so they expire with the earlier ones. Otherwise the list is stored and a new
     * 30-second timer is started.
     */
    private void putLoading(long key, List<MeetingUserStatusModel> users) {
        Logger2.debug(TAG, "putLoading: " + key);
        List<MeetingUserStatusModel> exist = loadingUsers.get(key);
        if (exist != null && !exist.isEmpty()) {
            Logger2.debug(TAG, "putLoading: is exist");
            exist.addAll(users);
        } else {
            loadingUsers.put(key, users);
            // 30 秒后移出加载列表
            Disposable timerDisposable = io.reactivex.Observable.just(key)
                    .delay(30000L, TimeUnit.MILLISECONDS)
                    .observeOn(getScheduler())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long key) throws Exception {
                            // delay alone would emit on RxJava's computation scheduler, so
                            // observeOn moves this callback to getScheduler before the maps are
                            // touched. It drops the entry and its timer and reports the guest
                            // side, so expired invites leave the online list.
                            Logger2.debug(TAG, "putLoading accept: " + key + " | thread = " + Thread.currentThread().getName());
                            loadingTimers.remove(key);
                            loadingUsers.remove(key);
                            markChanged(false, true);
                        }
                    });
            // The timer is stored under the same key so removeFromLoading and release can cancel
            // it.
            loadingTimers.put(key, timerDisposable);
        }
    }

    /**
     * Exactly one of the two arguments is used; the other must be null. Returns true when any
     * loading entry loses a user; all entries are searched. When an entry becomes empty, its timer
     * is disposed and the entry is dropped, so the timer cannot fire a notification for it later.
     */
    private boolean removeFromLoading(List<MeetingUserStatusModel> removeUers, MeetingUserStatusModel removeUser) {
        boolean removed = false;
        Iterator<Map.Entry<Long, List<MeetingUserStatusModel>>> iterator = loadingUsers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<MeetingUserStatusModel>> pair = iterator.next();
            // && binds tighter than ||, so this reads: the list was given and removeAll changed
            // the entry, or the single user was given and remove found it.
            if (removeUers != null && pair.getValue().removeAll(removeUers) ||
                    removeUser != null && pair.getValue().remove(removeUser)) {
                if (pair.getValue().isEmpty()) {
                    Disposable disposable = loadingTimers.get(pair.getKey());
                    if (disposable != null) {
                        disposable.dispose();
                        loadingTimers.remove(pair.getKey());
                    }
                    iterator.remove();
                }
                // Set whenever the entry lost a user, whether or not the entry was dropped.
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Returns a new list each call, in LinkedHashMap insertion order, so users from earlier invite
     * times come first.
     */
    private List<MeetingUserStatusModel> getLoadingUsers() {
        List<MeetingUserStatusModel> res = new ArrayList<>();
        if (!loadingUsers.isEmpty()) {
            for (Map.Entry<Long, List<MeetingUserStatusModel>> pair : loadingUsers.entrySet()) {
                res.addAll(pair.getValue());
            }
        }
        return res;
    }

    private boolean isHostUser(MeetingUserStatusModel user) {
        return ctoModel.isHost(user.getUserId());
    }

    /**
     * Stops at the first host found. It returns true when a host exists even if already first, and
     * false for an empty list or one with no host. Example: [A, H, B] becomes [H, A, B].
     */
    private boolean moveHostToFront(List<MeetingUserStatusModel> list) {
        for (int i = 0; i < list.size(); i++) {
            MeetingUserStatusModel model = list.get(i);
            if (isHostUser(model)) {
                if (i != 0) {
                    list.remove(i);
                    list.add(0, model);
                }
                return true;
            }
        }
        return false;
    }

    private boolean isHostOnTop() {
        // False for an empty connected list; refreshAllOnline uses it to decide whether the host
        // belongs at the front of the guests.
        return conMikeList.size() > 0 && isHostUser(conMikeList.get(0));
    }

    @Override
    public void release() {
        // Disposes every timer not yet disposed so none can call markChanged after release, then
        // clears the map before the base release runs.
        Collection<Disposable> disposables = loadingTimers.values();
        for (Disposable d : disposables) {
            if (!d.isDisposed()) {
                d.dispose();
            }
        }
        loadingTimers.clear();
        super.release();
    }

    /**
     * Leaves out loading users, unlike getAllUsers. Both read the lists directly at call time.
     */
    public int getTotalUserCount() {
        return conMikeList.size() + handUpList.size() + guestList.size();
    }

    /**
     * Ordered as connected users, hand-ups, guests, then loading users.
     */
    public List<MeetingUserStatusModel> getAllUsers() {
        List<MeetingUserStatusModel> all = new ArrayList<>();
        all.addAll(conMikeList);
        all.addAll(handUpList);
        all.addAll(guestList);
        all.addAll(getLoadingUsers());
        return all;
    }

    /**
     * Pending flags set by markChanged and cleared at the end of notifyChanged(boolean, boolean).
     */
    private boolean conMikeChanged;
    private boolean listChanged;

    private void markChanged(boolean conMikeChanged, boolean listChanged) {
        // Flags are combined with OR, so calls made before a notification is reported merge. A
        // connected-side change followed by a guest-side change reports both as true.
        this.conMikeChanged = this.conMikeChanged || conMikeChanged;
        this.listChanged = this.listChanged || listChanged;
        // Calls the base class's notifyChanged, not the private two-flag overload. The listeners
        // are reached through onNotified, which reads the merged flags.
        notifyChanged(new NoopNotifyListener());
    }

    @Override
    protected void onNotified(boolean emptyNotify) {
        super.onNotified(emptyNotify);
        // Reports the pending flags whatever the value of emptyNotify.
        notifyChanged(conMikeChanged, listChanged);
    }

    private void notifyChanged(boolean conMikeChanged, boolean listChanged) {
        Logger2.debug(TAG, "realNotifyChanged: " + Thread.currentThread().getName() + " | " + conMikeChanged + "|" + listChanged);

        // Each listener gets a new list, so later edits here do not reorder what it received,
        // although the model objects are shared.
        if (conMikeChanged) {
            if (conMikeListener != null) {
                conMikeListener.onConMikeChanged(new ArrayList<>(conMikeList));
            }
        }
        if (listChanged) {
            if (onlineListListener != null) {
                // The online list runs hand-ups, then guests, then loading users.
                List<MeetingUserStatusModel> list = new ArrayList<>();
                list.addAll(handUpList);
                list.addAll(guestList);
                list.addAll(getLoadingUsers());
                onlineListListener.onOnlineListChanged(list);
            }
        }

        // The snapshot is rebuilt in full whenever either flag is set. Loading users are wrapped
        // as GuestUserItem and placed after the guests.
        if (snapshotListener != null && (conMikeChanged || listChanged)) {
            List<AudioUserItem> conMikeItemList = new ArrayList<>();
            for (MeetingUserStatusModel model : conMikeList) {
                conMikeItemList.add(new ConMikeUserItem(model));
            }

            List<AudioUserItem> handUpItemList = new ArrayList<>();
            for (MeetingUserStatusModel model : handUpList) {
                handUpItemList.add(new HandUpItem(model));
            }

            List<AudioUserItem> guestItemList = new ArrayList<>();
            for (MeetingUserStatusModel model : guestList) {
                guestItemList.add(new GuestUserItem(model));
            }
            for (MeetingUserStatusModel model : getLoadingUsers()) {
                guestItemList.add(new GuestUserItem(model));
            }

            UserListSnapshot snapshot = new UserListSnapshot(conMikeItemList, handUpItemList, guestItemList);
            snapshotListener.onSnapshot(snapshot);
        }

        //重置通知标识
        this.conMikeChanged = false;
        this.listChanged = false;

        // markNotified is called on the base only after every listener has run and both flags are
        // cleared.
        markNotified();
    }

    public interface ConMikeListener {
        /**
         * Receives a copy of the connected list, host first when the insertion paths placed them
         * there.
         */
        void onConMikeChanged(List<MeetingUserStatusModel> list);
    }

    public interface OnlineListListener {
        /**
         * Receives hand-ups, guests and loading users combined in one new list.
         */
        void onOnlineListChanged(List<MeetingUserStatusModel> list);
    }

    public interface SnapshotListener {
        void onSnapshot(UserListSnapshot snapshot);
    }

    /**
     * Holds the three item lists as passed in. notifyChanged builds new lists for every snapshot,
     * and loading users are counted inside guestItems.
     */
    public static class UserListSnapshot {
        private List<AudioUserItem> conMikeItems;
        private List<AudioUserItem> handUpItems;
        private List<AudioUserItem> guestItems;

        public UserListSnapshot(List<AudioUserItem> conMikeItems, List<AudioUserItem> handUpItems, List<AudioUserItem> guestItems) {
            this.conMikeItems = conMikeItems;
            this.handUpItems = handUpItems;
            this.guestItems = guestItems;
        }

        public List<AudioUserItem> getConMikeItems() {
            return conMikeItems;
        }

        public List<AudioUserItem> getHandUpItems() {
            return handUpItems;
        }

        public List<AudioUserItem> getGuestItems() {
            return guestItems;
        }

        /**
         * Counts every wrapped item, loading users included, so it can exceed getTotalUserCount at
         * the same moment.
         */
        public int size() {
            return conMikeItems.size() + handUpItems.size() + guestItems.size();
        }
    }

}
