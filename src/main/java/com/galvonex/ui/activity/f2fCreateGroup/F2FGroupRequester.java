/*
 * Runs the server side of a face-to-face group session keyed by a code and the device location. A
 * submitted code is sent in a prepare call that returns a session id, an optional group id, the
 * creator and the ids of users in the session. From then on, a heartbeat every five seconds
 * refreshes those values. Person details are fetched by id and cached in memory, and the creator's
 * id is turned into a display name. Submitting creates the group when no group id is known or
 * joins the existing one, then saves it locally and hands it to the presenter.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.F2FAbortRequest;
import com.galvonex.request.F2FCreateRequest;
import com.galvonex.request.F2FHeartbeatRequest;
import com.galvonex.request.F2FJoinRequest;
import com.galvonex.request.F2FPrepareRequest;
import com.galvonex.request.GetExtPersonsByExtIdsRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class F2FGroupRequester {
    private String sessionId;
    private String groupId;
    private String code;

    private F2FCreateGroupContract.Presenter callback;

    /**
     * A response whose error code equals this value is treated as busy. Prepare, create and join
     * each call themselves again with a 200 ms delay, as often as the server keeps returning it.
     */
    private int busyErrorCode = 503;

    /**
     * Both coordinates start at 0 and are set by the presenter's location callback. A 0 in either
     * one is read everywhere here as no location yet.
     */
    private double longitude;
    private double latitude;

    /**
     * Handle for the running heartbeat interval. It is null before any heartbeat starts and after
     * stopHeartbeat.
     */
    private Disposable heartbeatDisposable;

    /**
     * Persons fetched so far, reused by resolvePersons so the same ids are not requested again.
     * Entries are only ever added.
     */
    private List<PersonDetail> cachedPersons = new ArrayList<>();

    public F2FGroupRequester(F2FCreateGroupContract.Presenter callback) {
        this.callback = callback;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * delayMs holds back delivery of the prepare result. A first attempt passes 0, and the busy
     * retry passes 200.
     */
    public void prepareSession(String code, int delayMs) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Without a location, the loading state is reset and the view is told. The code is not
        // stored, so a later create or join still fails its checks.
        if (longitude == 0 || latitude == 0) {
            callback.resetLoading();
            callback.onNoLocation();
            return;
        }
        // The code is kept so that heartbeat, create and join reuse the same value.
        this.code = code;
        callback.showLoading("");
        F2FPrepareRequest request = new F2FPrepareRequest(null);
        request.setParam(code, longitude, latitude);
        NetManager.getInstance()//
                .executeRx(request)//
                .delay(delayMs, TimeUnit.MILLISECONDS)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Response<F2FPrepareRequest.PrepareResult>>() {
                    @Override
                    public void accept(Response<F2FPrepareRequest.PrepareResult> response) throws Exception {
                        if (null == response) {
                            return;
                        }
                        if (response.getError() != null) {
                            // Only the busy code retries; any other error goes on to the isSuccess
                            // check.
                            if (response.getError().getErrorCode() == busyErrorCode) {
                                prepareSession(code, 200);
                                return;
                            }
                        }
                        if (response.isSuccess()) {
                            sessionId = response.getResult().sessionId;
                            groupId = response.getResult().groupId;

                            resolvePersons(response.getResult().userIds);
                            if (!TextUtils.isEmpty(response.getResult().groupCreator)) {
                                // An empty group id means no group exists yet for this code, so
                                // the current user is the one who would create it. For example,
                                // groupId "" gives isCreator true.
                                boolean isCreator = TextUtils.isEmpty(groupId);
                                resolveUserName(isCreator, response.getResult().groupCreator);
                            } else {
                                boolean isCreator = TextUtils.isEmpty(groupId);
                                callback.onUserResolved(isCreator, null);
                            }
                            // The heartbeat starts only after a successful prepare, since it needs
                            // the session id just stored.
                            startHeartbeat();
                        } else {
                            callback.resetLoading();
                            callback.showToast(response.getError().getErrorMessage());
                            callback.hideLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.hideLoading();
                    }
                });
    }

    /**
     * Shows the persons for the given ids, taking cache hits first and fetching only the rest. The
     * passed list is changed, because cached ids are removed from it. For example, ids [a, b, c]
     * with a and c cached yields persons [a, c] and a request for [b] only; the fetched persons
     * are appended after the cached ones.
     */
    private void resolvePersons(List<String> userIds) {
        if (null == userIds || userIds.size() == 0) {
            // A null or empty id list only ends the loading state and leaves the shown persons as
            // they are.
            callback.hideLoading();
            return;
        }
        final List<PersonDetail> persons = new ArrayList<>();
        // 查找缓存中的数据
        if (null != cachedPersons && cachedPersons.size() > 0) {
            for (int i = 0; i < cachedPersons.size(); i++) {
                if (userIds.contains(cachedPersons.get(i).id)) {
                    persons.add(cachedPersons.get(i));
                    userIds.remove(cachedPersons.get(i).id);
                }
            }
        }
        // all ids were found in the cache, no request needed
        if (userIds.size() == 0) {
            callback.showPersons(persons);
            return;
        }
        GetExtPersonsByExtIdsRequest request = new GetExtPersonsByExtIdsRequest(null);
        request.setParam(new JSONArray(userIds).toString(), false);
        NetManager.getInstance()//
                .executeRx(request)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Response<GetExtPersonsByExtIdsRequest.PersonListResult>>() {
                    @Override
                    public void accept(Response<GetExtPersonsByExtIdsRequest.PersonListResult> response) throws Exception {
                        if (response.isSuccess()) {
                            if (null != response.getResult().persons) {
                                persons.addAll(response.getResult().persons);
                                // Fetched persons also go into the cache, so the next heartbeat's
                                // lookup for the same ids needs no request.
                                cachedPersons.addAll(response.getResult().persons);
                            }
                            callback.showPersons(persons);
                        } else {
                            callback.showToast(response.getError().getErrorMessage());
                        }
                        callback.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.hideLoading();
                    }
                });
    }

    public void submitCode(String code) {
        prepareSession(code, 0);
    }

    /**
     * Without a session id there is nothing to abort on the server. The response is received but
     * not used.
     */
    public void abortSession() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        F2FAbortRequest request = new F2FAbortRequest(null);
        request.setParam(sessionId);
        NetManager.getInstance()//
                .executeRx(request)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Response<F2FAbortRequest.AbortResult>>() {
                    @Override
                    public void accept(Response<F2FAbortRequest.AbortResult> response) throws Exception {
                    }
                });
    }

    /**
     * The group id from the last prepare or heartbeat picks the path: empty creates a new group,
     * otherwise the user joins the existing one.
     */
    public void submitGroup() {
        if (TextUtils.isEmpty(groupId)) {
            createGroup(0);
        } else {
            joinGroup(0);
        }
    }

    private void createGroup(int delayMs) {
        // Session id, code and location must all be present, which holds only after a successful
        // prepare.
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(code)
                || longitude == 0
                || latitude == 0) {
            callback.showToast(ResourceUtils.getString(R.string.create_f2f_group_failed));
            return;
        }
        callback.showLoading("");
        F2FCreateRequest request = new F2FCreateRequest(null);
        request.setParam(sessionId, code, longitude, latitude);
        NetManager.getInstance()//
                .executeRx(request)//
                .delay(delayMs, TimeUnit.MILLISECONDS)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Response<F2FCreateRequest.CreateResult>>() {
                    @Override
                    public void accept(Response<F2FCreateRequest.CreateResult> response) throws Exception {
                        if (null == response) {
                            return;
                        }
                        if (response.getError() != null) {
                            if (response.getError().getErrorCode() == busyErrorCode) {
                                createGroup(200);
                                return;
                            }
                        }
                        if (response.isSuccess()) {
                            if (response.getResult().group != null) {
                                saveAndNotifyGroup(response.getResult().group, true);
                            }
                        } else {
                            callback.showToast(response.getError().getErrorMessage());
                            callback.hideLoading();
                        }
                    }
                });
    }

    /**
     * Writes the group to the local message store on an io thread. Then, on the main thread, it
     * ends loading and passes the group on; isCreate tells the screen whether the group was
     * created or joined.
     */
    private void saveAndNotifyGroup(final Group group, final boolean isCreate) {
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
                helper.saveGroup(group);
                emitter.onNext(group);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group group) throws Exception {
                        callback.hideLoading();
                        callback.showGroup(group, isCreate);
                    }
                });
    }

    /**
     * Follows the same steps as createGroup but with the join request, and the saved group is
     * reported with isCreate false.
     */
    private void joinGroup(int delayMs) {
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(code)
                || longitude == 0
                || latitude == 0) {
            callback.showToast(ResourceUtils.getString(R.string.join_f2f_group_failed));
            return;
        }
        callback.showLoading("");

        F2FJoinRequest request = new F2FJoinRequest(null);
        request.setParam(sessionId, code, longitude, latitude);
        NetManager.getInstance()//
                .executeRx(request)//
                .delay(delayMs, TimeUnit.MILLISECONDS)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Response<F2FJoinRequest.JoinResult>>() {
                    @Override
                    public void accept(Response<F2FJoinRequest.JoinResult> response) throws Exception {
                        if (null == response) {
                            return;
                        }
                        if (response.getError() != null) {
                            if (response.getError().getErrorCode() == busyErrorCode) {
                                joinGroup(200);
                                return;
                            }
                        }
                        if (response.isSuccess()) {
                            if (response.getResult().group != null) {
                                saveAndNotifyGroup(response.getResult().group, false);
                            }
                        } else {
                            callback.showToast(response.getError().getErrorMessage());
                            callback.hideLoading();
                        }
                    }
                });
    }

    /**
     * Does nothing unless a session, a code and a location exist. Each call builds a new interval
     * and stores its handle.
     */
    private void startHeartbeat() {
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(code)
                || longitude == 0
                || latitude == 0) {
            return;
        }
        // The first tick fires five seconds after start and then every five seconds. Each tick
        // sends a heartbeat with the field values current at that moment, and flatMap lets a slow
        // reply overlap the next request.
        heartbeatDisposable = Observable.interval(5L, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<Response<F2FHeartbeatRequest.HeartbeatResult>>>() {
            @Override
            public ObservableSource<Response<F2FHeartbeatRequest.HeartbeatResult>> apply(Long aLong) throws Exception {
                return requestHeartbeat(aLong);
            }

            private ObservableSource<Response<F2FHeartbeatRequest.HeartbeatResult>> requestHeartbeat(Long aLong) {
                F2FHeartbeatRequest request = new F2FHeartbeatRequest(null);
                request.setParam(sessionId, code, longitude, latitude);
                return NetManager.getInstance().executeRx(request);
            }
        })//
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Response<F2FHeartbeatRequest.HeartbeatResult>>() {
                    @Override
                    public void accept(Response<F2FHeartbeatRequest.HeartbeatResult> response) throws Exception {
                        if (response.isSuccess()) {
                            // Each successful heartbeat overwrites the session and group ids. So
                            // once a group id arrives, a later submitGroup joins that group
                            // instead of creating one.
                            sessionId = response.getResult().sessionId;
                            groupId = response.getResult().groupId;
                            if (!TextUtils.isEmpty(response.getResult().groupCreator)) {
                                boolean isCreator = TextUtils.isEmpty(groupId);
                                resolveUserName(isCreator, response.getResult().groupCreator);
                            } else {
                                boolean isCreator = TextUtils.isEmpty(groupId);
                                callback.onUserResolved(isCreator, null);
                            }
                            // Persons are resolved again on every tick, and ids already cached are
                            // served without a request.
                            resolvePersons(response.getResult().userIds);
                        }
                    }
                });
    }

    /**
     * Clearing the handle makes repeated calls do nothing.
     */
    public void stopHeartbeat() {
        if (null != heartbeatDisposable) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    /**
     * Looks up one user id and reports a display name: userName if set, else name, else an empty
     * string. A failed response or an error reports null instead.
     */
    private void resolveUserName(final boolean isCreator, String userId) {
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        GetExtPersonsByExtIdsRequest request = new GetExtPersonsByExtIdsRequest(null);
        request.setParam(new JSONArray(ids).toString(), false);
        NetManager.getInstance()//
                .executeRx(request)//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<Response<GetExtPersonsByExtIdsRequest.PersonListResult>>() {
                    @Override
                    public void accept(Response<GetExtPersonsByExtIdsRequest.PersonListResult> response) throws Exception {
                        if (response.isSuccess()) {
                            PersonDetail person = response.getResult().persons.size() > 0 ?
                                    response.getResult().persons.get(0) : null;
                            String userNameText = "";
                            if (null != person) {
                                if (!TextUtils.isEmpty(person.userName)) {
                                    userNameText = person.userName;
                                } else if (!TextUtils.isEmpty(person.name)) {
                                    userNameText = person.name;
                                }
                            }
                            callback.onUserResolved(isCreator, userNameText);
                        } else {
                            callback.onUserResolved(isCreator, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onUserResolved(isCreator, null);
                    }
                });

    }
}
