/*
 * Refreshes a chat's top banners from its group dynamics in three chained steps.
 * checkAndLoadBanners compares the given update time with the one cached by ChatTopCacheItem on a
 * computation thread. Only if the given time is newer does loadBanners fetch the dynamics, sending
 * the cached time, and show a hint for each deleted item. saveBanners then writes the list with
 * the new update time on an io thread. Back on the main thread it shows NOTICE items through
 * showBannerWithState and WORKFLOW items through showBanner, passing null for deleted ones.
 */
package com.galvonex.im.chat.dynamic;

import android.text.TextUtils;

import com.melvenix.android.ui.view.ChatView;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupDynamicsRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class ChatBannerPresenter {

    private ChatView view;

    public ChatBannerPresenter(ChatView view) {
        this.view = view;
    }

    /**
     * Runs needsUpdate off the main thread because it queries the local cache. The result arrives
     * on the main thread, which starts loadBanners only when it is true.
     */
    public void checkAndLoadBanners(final String chatId, final String updateTime) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isNeedUpdate = needsUpdate(chatId, updateTime);
                emitter.onNext(isNeedUpdate);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCheckResult((Boolean) o);
                    }

                    public void onCheckResult(Boolean needUpdate) throws Exception {
                        if (needUpdate) {
                            loadBanners(chatId, updateTime);
                        }
                    }
                });
    }

    private void loadBanners(final String chatId, final String updateTime) {
        GetGroupDynamicsRequest request = new GetGroupDynamicsRequest(null);
        // Sends the locally cached time rather than updateTime; updateTime is only what
        // saveBanners stores afterwards.
        request.setParam(chatId, getLocalUpdateTime(chatId));

        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetGroupDynamicsRequest.DynamicsResult>>() {
                    @Override
                    public void accept(Response<GetGroupDynamicsRequest.DynamicsResult> result) throws Exception {
                        // Failed, empty or incomplete responses are dropped silently, leaving the
                        // cache and the banners untouched.
                        if (result == null || !result.isSuccess() || result.getResult() == null || result.getResult().dynamics == null) {
                            return;
                        }
                        List<ChatBannerBean> list = new ArrayList<>();
                        for (int i = 0; i < result.getResult().dynamics.size(); i++) {
                            ChatBannerBean banner = result.getResult().dynamics.get(i);
                            // Every item, deleted or not, is kept for saving; deleted ones also
                            // trigger a hint for their type.
                            list.add(banner);
                            if (banner.isDeleted()) {
                                view.showHint(banner.getDynamicType());
                            }
                        }

                        if (list.size() > 0) {
                            saveBanners(chatId, updateTime, list);
                        }
                    }
                });

    }

    private void saveBanners(final String chatId, final String updateTime, final List<ChatBannerBean> banners) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The DB write runs on an io thread. The emitted Object only signals completion,
                // so the banner updates run on the main thread after the write.
                ChatTopCacheItem.bulkInsertDB(banners, updateTime, chatId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (banners == null) {
                            return;
                        }
                        for (int i = 0; i < banners.size(); i++) {
                            // A deleted item is shown as null. Types other than NOTICE and
                            // WORKFLOW are stored but not displayed here.
                            if (TextUtils.equals(banners.get(i).getDynamicType(), "NOTICE")) {// 群公告
                                view.showBannerWithState(banners.get(i).isDeleted() ? null : banners.get(i), false);
                            } else if (TextUtils.equals(banners.get(i).getDynamicType(), "WORKFLOW")) {
                                view.showBanner(banners.get(i).isDeleted() ? null : banners.get(i));
                            }
                        }
                    }
                });
    }

    /**
     * An empty or "0" new time means no update, and an empty or "0" cached time makes any real new
     * time count as newer. Otherwise the strings are compared lexicographically, which matches
     * numeric order for digit strings of equal length; for example, "1700" against "1699" gives
     * true.
     */
    private boolean needsUpdate(String chatId, String newTime) {
        String updateTime = ChatTopCacheItem.queryUpdateTime(chatId);
        Logger2.i("extendUpdate:" + newTime + ",time:" + updateTime);
        if (TextUtils.isEmpty(newTime) || TextUtils.equals(newTime, "0")) {
            return false;
        } else {
            if (TextUtils.isEmpty(updateTime) || TextUtils.equals(updateTime, "0")) {
                return true;
            } else {
                return newTime.compareTo(updateTime) > 0;
            }
        }
    }

    private long getLocalUpdateTime(String chatId) {
        String time = ChatTopCacheItem.queryUpdateTime(chatId);
        // An empty cache gives 0. A cached value that is not a number makes Long.parseLong throw
        // NumberFormatException.
        return TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
    }
}
