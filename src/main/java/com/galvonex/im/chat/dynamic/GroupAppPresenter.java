/*
 * Loads the app list for the open chat and shows it in the ChatView, then flags apps whose red-dot
 * timestamp has moved past the cached one and shows the list again. getAppList picks a source from
 * the chat event and updateGroupApp reloads after a group's app update time changes; both end in
 * the same show-then-mark step. Cache reads, fetches and writes run on io threads, and every view
 * call is made on the main thread. updateRedTimestamp and hasNewApp serve the view once the list
 * is displayed.
 */
package com.galvonex.im.chat.dynamic;

import android.text.TextUtils;

import com.melvenix.android.ui.view.ChatView;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.IdentityTypes;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.im.chat.holder.AppUpdateInfo;
import com.galvonex.im.chat.holder.ChatRefreshEvent;
import com.galvonex.utils.AppListManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class GroupAppPresenter {

    private ChatView view;

    public GroupAppPresenter(ChatView view) {
        this.view = view;
    }

    /**
     * Checks run in a fixed order: a public account id ends with no list; a bot user or a group of
     * type 3 gets the public apps; a group of any type other than 1 or 2 gets nothing; otherwise
     * the group's cached list is used, falling back to AppListManager.getAppsByGroup.
     */
    public void getAppList(ChatRefreshEvent event) {
        final String publicId = event.getPublicId();
        final Group currentGroup = event.getGroup();
        final String userId = event.getUserId();

        Observable.create(new ObservableOnSubscribe<List<GroupAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppBean>> emitter) throws Exception {
                if (!TextUtils.isEmpty(publicId)) {
                    // Completing without a value means the consumer never runs and the view keeps
                    // its current list.
                    emitter.onComplete();
                    return;
                }
                if (!TextUtils.isEmpty(userId) && IdentityTypes.isBotId(userId)) {
                    emitter.onNext(AppListManager.getPublicApps());
                    return;
                }

                // 注意：加载公共应用 start
                if (currentGroup != null && currentGroup.groupType == 3) {
                    emitter.onNext(AppListManager.getPublicApps());
                    return;
                }
                // 注意：加载公共应用 end

                if (currentGroup != null && currentGroup.groupType != 1 && currentGroup.groupType != 2) {
                    emitter.onComplete();
                    return;
                }

                String chatId = view.getChatId();
                // Without a group the fallback lookup uses type "1".
                String groupType = "1";
                List<GroupAppBean> appList = null;
                if (currentGroup != null) {
                    groupType = String.valueOf(currentGroup.groupType);
                    appList = loadAppList(currentGroup.groupId,
                            currentGroup.appUpdateTime,
                            groupType,
                            chatId);
                }

                // loadAppList returns null when the group lacks a usable update time or id, which
                // sends the lookup to the per-type list.
                if (appList == null) {
                    appList = AppListManager.getAppsByGroup(groupType, chatId);
                }
                if (appList != null) {
                    emitter.onNext(appList);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleApps((List<GroupAppBean>) o);
                    }

                    // The list is shown at once and shown again after markRedApps has flagged new
                    // entries.
                    public void handleApps(List<GroupAppBean> appList) throws Exception {
                        view.showChatList(appList);
                        markRedApps(appList);
                    }
                });
    }

    public void updateGroupApp(AppUpdateInfo info) {
        final Group currentGroup = info.getGroup();
        if (currentGroup == null) {
            return;
        }
        // The Group from the event is changed in place, so every holder of that object sees the
        // new time.
        currentGroup.appUpdateTime = info.getAppUpdateTime();
        Observable.create(new ObservableOnSubscribe<List<GroupAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppBean>> emitter) throws Exception {
                String chatId = view.getChatId();
                String groupType = String.valueOf(currentGroup.groupType);
                List<GroupAppBean> appList = loadAppList(currentGroup.groupId,
                        currentGroup.appUpdateTime,
                        groupType,
                        chatId);
                if (appList != null) {
                    emitter.onNext(appList);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleApps((List<GroupAppBean>) o);
                    }

                    public void handleApps(List<GroupAppBean> appList) throws Exception {
                        view.showChatList(appList);
                        markRedApps(appList);
                    }
                });
    }

    /**
     * Returns null unless the given time is set and not "0" and the group id is set; otherwise it
     * fetches from the server when the cached time is missing or older by string comparison, then
     * returns the list read from the group cache.
     */
    private List<GroupAppBean> loadAppList(String groupId, String appUpdateTime, String groupType, String chatId) {
        List<GroupAppBean> appList = null;
        if (!TextUtils.isEmpty(appUpdateTime) && !TextUtils.equals(appUpdateTime, "0") && !TextUtils.isEmpty(groupId)) {
            String time = GroupAppListCacheItem.queryUpdateTime(groupId);
            if (time == null || appUpdateTime.compareTo(time) > 0) {
                AppListManager.fetchGroupAppList(groupId, appUpdateTime, groupType, chatId);
            }

            appList = AppListManager.refreshAppList(GroupAppListCacheItem.getGroupAppBean(groupId));
        }
        return appList;
    }

    private void markRedApps(final List<GroupAppBean> apps) {
        if (apps == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<GroupAppBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppBean>> emitter) throws Exception {
                // The copy holds the same bean objects, so setIsNew below also changes the beans
                // in the list passed in.
                List<GroupAppBean> appList = new ArrayList<GroupAppBean>();
                appList.addAll(apps);
                List<GroupAppBean> list2 = RedCircleAppListCacheItem.getRedAppListByIDs(collectAppIds(apps));
                // With no cached red-dot data nothing is emitted and the first display stands.
                if (list2 == null) {
                    emitter.onComplete();
                    return;
                }
                GroupAppBean bean1, bean2;
                for (int i = 0; i < list2.size(); i++) {
                    for (int j = 0; j < appList.size(); j++) {
                        bean1 = list2.get(i);
                        bean2 = appList.get(j);
                        // Pairs where either side lacks a timestamp are skipped.
                        if (TextUtils.isEmpty(bean1.getRedTimeStamp()) || TextUtils.isEmpty(bean2.getRedTimeStamp())) {
                            continue;
                        }
                        // An app is new when its timestamp sorts after the cached one for the same
                        // id, e.g. "200" against a cached "100" sets isNew to 1.
                        if (TextUtils.equals(bean2.getGroupAppFID(),
                                bean1.getGroupAppFID())
                                &&
                                bean2.getRedTimeStamp().compareTo(bean1.getRedTimeStamp()) > 0) {
                            appList.get(j).setIsNew(1);
                        }
                    }
                }
                emitter.onNext(appList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleApps((List<GroupAppBean>) o);
                    }

                    public void handleApps(List<GroupAppBean> appList) throws Exception {
                        view.showChatList(appList);
                    }
                });
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input; a null list gives
     * null.
     */
    private List<String> collectAppIds(List<GroupAppBean> list) {
        if (list == null) {
            return null;
        }

        List<String> listId = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            GroupAppBean app = list.get(i);
            if (app != null) {
                listId.add(app.getGroupAppFID());
            }
        }
        return listId;
    }

    /**
     * Writes the app's red-dot timestamp to the cache off the main thread, then calls
     * setVoiceEnabled(true) on the view on the main thread.
     */
    public void updateRedTimestamp(final GroupAppBean app) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                RedCircleAppListCacheItem.updateRedTimeStamp(app);
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        view.setVoiceEnabled(true);
                    }
                });
    }

    /**
     * True as soon as one non-null app has isNew equal to 1; a null or empty list gives false.
     */
    public boolean hasNewApp(List<GroupAppBean> appList) {
        if (appList == null) {
            return false;
        }
        boolean isNewApp = false;
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i) == null) {
                continue;
            }
            if (appList.get(i).getIsNew() == 1) {
                isNewApp = true;
                break;
            }
        }

        return isNewApp;
    }
}
