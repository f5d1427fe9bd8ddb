/*
 * Static entry points for force-top data. fetchForceTop runs FetchForceTopRequest through
 * NetManager and, when the response succeeds with a result, stores the given update time under
 * "forceTopUpdateTime" and hands the pub list to ForceTopPubDao.replaceAll. loadUnexpiredGroupIds
 * reads the cache through getValidPubs inside AsyncUtils.subscribeInBackground and passes the
 * group ids of unexpired pubs to a callback.
 */
package com.galvonex.im.forceTopPub;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FetchForceTopRequest;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * ForceTopPubLoader is a static façade for force-top operations:
 * it fetches fresh pub data from the server and persists it.
 */
public class ForceTopPubLoader {

    /**
     * A failed or empty response leaves the previously stored update time as it was.
     */
    public static void fetchForceTop(long updateTime) {
        FetchForceTopRequest request = new FetchForceTopRequest(null);
        NetManager.getInstance().executeRx(request)
                .subscribe(new Consumer<Response<FetchForceTopRequest.Result>>() {
                    @Override
                    public void accept(Response<FetchForceTopRequest.Result> listResponse) throws Exception {
                        if (listResponse.isSuccess() && listResponse.getResult() != null) {
                            // Stored before replaceAll runs; since replaceAll swallows its own
                            // exceptions, the time is recorded even if writing the pubs fails.
                            AppAdminChecker.putLong("forceTopUpdateTime", updateTime);
                            ForceTopPubDao.getInstance().replaceAll(listResponse.getResult().pubList);
                        }
                    }
                });
    }

    /**
     * Callback for {@link #loadUnexpiredGroupIds}.
     */
    public interface GroupIdsCallback {
        void onGroupIds(List<String> groupIds);
    }

    /**
     * 异步加载未过期的强制置顶公共号所属群组ID列表。
     *
     * @param callback 回调结果的回调接口
     */
    public static void loadUnexpiredGroupIds(final GroupIdsCallback callback) {
        // getValidPubs deletes expired rows and unflags their groups, so loading group ids also
        // changes stored data.
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<List<String>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                        List<ForceTopPub> validPubs = ForceTopPubDao.getInstance().getValidPubs();
                        List<String> groupIds = new ArrayList<String>();
                        if (validPubs != null) {
                            for (ForceTopPub pub : validPubs) {
                                // Pubs without a group id are left out of the result.
                                if (pub != null && !TextUtils.isEmpty(pub.groupId)) {
                                    // 过滤到期的
                                    if (!TextUtils.isEmpty(pub.expireTime)) {
                                        // Uses >=, stricter than getValidPubs: with server time
                                        // 1000, a pub expiring at "1000" passes getValidPubs but
                                        // is dropped here. Server time is also read again, so it
                                        // may have moved on.
                                        if (NetworkSdkContext.getInstance().getServerTime() >= Long.parseLong(pub.expireTime)) {
                                            continue;
                                        }
                                    }
                                    groupIds.add(pub.groupId);
                                }
                            }
                        }
                        // Always emits a list, empty when getValidPubs returned null.
                        emitter.onNext(groupIds);
                        emitter.onComplete();
                    }
                },
                new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> o) throws Exception {
                        // A null callback is allowed; the result is then dropped.
                        if (callback != null) {
                            callback.onGroupIds(o);
                        }
                    }
                });
    }
}
