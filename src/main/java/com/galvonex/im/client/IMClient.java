package com.galvonex.im.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RelatedPersonDataHelper;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.EventBusUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.EnterpriseUnCountRequestLite;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountPersonsRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountPersonsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.im.OppoGroupExtOrgFlagConsumer;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.RelatedPersonSyncer;
import com.galvonex.im.fetch.MsgFetchHelper;
import com.galvonex.im.fetch.ResultCallback;
import com.galvonex.imsdk.adapter.channel.LongLinkChannel;
import com.galvonex.imsdk.api.converter.GroupResultConverter;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.imsdk.core.SessionConfig;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.core.ReceivingStatusEvent;
import com.galvonex.imsdk.core.impl.ServiceImManager;
import com.galvonex.imsdk.core.impl.YunIMMars;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.listener.ConnectionListener;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MtpConfigProvider;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.ConversationSync;
import com.galvonex.imsdk.request.EventMsgListRequest;
import com.galvonex.imsdk.request.IncExtGroupListRequest;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;
import com.galvonex.imsdk.result.GroupServerResult;
import com.galvonex.imsdk.result.MsgResult;
import com.galvonex.imsdk.result.MsgServerResult;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.imsdk.service.StatusListener;
import com.galvonex.log.LogEntry;
import com.galvonex.log.Logger2;
import com.galvonex.log.XlogManager;
import com.galvonex.model.MessageListResult;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.AtStatusUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.melvenix.android.util.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton whose handler, dispatcher, cache and listeners exist only after init,
 * so every other instance method assumes init has already run.
 */
public class IMClient {

    /**
     * Created lazily by getInstance.
     */
    private static IMClient instance;
    private Handler handler;
    /**
     * Takes the core's pushes and also the synthetic ones built by pollOnce through fakeOnPush, so
     * polled updates go through the same dispatch code.
     */
    private AllCmdObserver pushDispatcher;
    /**
     * Holds fetched groups and the per-side last fetch time; both the full and the incremental
     * callbacks write to it.
     */
    private GroupListCache groupListStore;
    /**
     * True while a full inner fetch is in flight. It is set in doFetchGroups and cleared on the
     * last page, on failure, on eid mismatch or by core status 1; while it stays true, further
     * full inner fetch requests are ignored.
     */
    public AtomicBoolean innerFetching = new AtomicBoolean(false);
    /**
     * Same role as innerFetching for the external side.
     */
    private AtomicBoolean extFetching = new AtomicBoolean(false);
    // 记录最近一次轮询的时间戳
    private static long lastPollTime = 0L;

    /**
     * Private, so getInstance is the only way to obtain the client.
     */
    private IMClient() {
    }

    /**
     * Double-checked creation: the unlocked check skips locking once an instance exists, and the
     * second check inside the lock stops a thread that waited on the lock from replacing the
     * instance another thread just made.
     */
    public static IMClient getInstance() {
        if (instance == null) {
            synchronized (IMClient.class) {
                if (instance == null) {
                    instance = new IMClient();
                }
            }
        }
        return instance;
    }

    /**
     * Call once, on a thread with a Looper, before any other method. Core callbacks are posted
     * back to that thread through the handler. The dispatcher and cache are created before the
     * observer is added, so no push arrives before they exist.
     */
    public void init(final Context context) {
        Logger2.logDebugMessage("yzj-im", "IMClient init");
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        handler = new Handler();
        ImCoreConfig.enabled = true;
        // The proxy object is not kept; only its construction is needed here.
        new IMServiceProxy(context);
        ImCoreConfig.getInstance().initService(context, null);
        ImCoreConfig.getInstance().setDebugMode(false);
        // Keeping this single dispatcher in a field lets fakeOnPush hand synthetic pushes to the
        // same observer the core uses.
        pushDispatcher = new AllCmdObserver();
        groupListStore = new GroupListCache();
        ImCoreConfig.getInstance().addPushObserver(pushDispatcher);
        ImCoreConfig.getInstance().setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                Logger2.debug("IMClient", "onConnected");
                //连接后立即查询
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        query(REASON_OPEN_SESSION_SUCC);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                Logger2.debug("IMClient", "onDisconnected");
            }

            @Override
            public void onRetry(int retryCount) {
                Logger2.debug("IMClient", "onRetry : " + retryCount);
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onTaskEnd(final int status, final int code) {
                // Runs on the handler's thread, so the poll-mode check and set are not raced by
                // other posted work.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Poll mode is entered only once: status -1000 while not already polling
                        // sets poll mode and polls at once. Further -1000 reports while polling do
                        // nothing, and any other status is ignored.
                        if (status == -1000 && !MarsServiceProxy.getInstance().isPollMode()) {
                            MarsServiceProxy.getInstance().setPollMode(true);
                            XlogManager.getInstance().onLogEvent("pollOnce due to UPSTREAM_TIMEOUT");
                            // The reason is open_session_timeout when code is also -1000, and
                            // query_timeout for any other code.
                            pollOnce(code == -1000 ? REASON_OPEN_SESSION_TIMEOUT : REASON_QUERY_TIMEOUT);
                        }
                    }
                });
            }
        });
        ImCoreConfig.getInstance().setStatusCallback(new StatusListener() {
            @Override
            public void onStatusChanged(int status) {
                // Status 1 clears both fetching flags so the next doFetchGroups can start a full
                // fetch again. Status 2 triggers login. Status 0 reconnects only on the
                // ServiceImManager implementation.
                if (status == 1) {
                    extFetching.set(false);
                    innerFetching.set(false);
                } else if (status == 2) {
                    IMClient.this.login();
                } else if (status == 0 && ImCoreConfig.getInstance() instanceof ServiceImManager) {
                    IMClient.this.connect();
                }
            }
        });
        // A missing "code" extra reads as -1, so only broadcasts carrying code 1 or 2 trigger
        // connect.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int code = intent.getIntExtra("code", -1);
                Logger2.writeToChannel("yzj-im",
                        "IMClient TryConnectReceiver onReceive, " +
                                "code = " + code);
                if (code == 1 || code == 2) {
                    connect();
                }
            }
        }, new IntentFilter("com.galvonex.imsdk.mars.service.DummyIntentService.please_try_connect_im"));

        //接收即时通讯相关事件
        EventBus.getDefault().register(this);
    }

    /**
     * Only the main process with a signed-in user logs in. Each call builds a new SessionConfig,
     * so the token and host in effect at call time are used.
     */
    public void login() {
        if (!MelvenixApplication.isMainProcess()) {
            Logger2.writeToChannel("yzj-im", "IMClient login, not main process, return");
            return;
        }
        if (!PortalHelper.isLoggedIn()) {
            Logger2.writeToChannel("yzj-im", "IMClient login, not logged in, return");
            return;
        }
        ImCoreConfig.getInstance().login(buildConfig());
    }

    /*
     * 进入前台时立即查询一次
     * 无网时延迟重试两次
     */
    public void setForeground(final boolean isForeground) {
        ImCoreConfig.getInstance().setForeground(isForeground);
        if (isForeground) {
            if (isNetworkConnected()) {
                query(REASON_ENTER_FOREGROUND);
                if (MarsServiceProxy.getInstance().isPollMode()) {
                    pollOnce("foreground");
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkConnected()) {
                            query(REASON_ENTER_FOREGROUND);
                            if (MarsServiceProxy.getInstance().isPollMode()) {
                                pollOnce("foreground");
                            }
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isNetworkConnected()) {
                                        query(REASON_ENTER_FOREGROUND);
                                        if (MarsServiceProxy.getInstance().isPollMode()) {
                                            pollOnce("foreground");
                                        }
                                    } else {
                                        Logger2.writeToChannel("yzj-im", "IMClient setForeground, 发起查询但无网，且延迟重试2次均无网，放弃");
                                    }
                                }
                            }, 300);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * A new map for each query, with every command key mapped to an empty string; a HashMap gives
     * the keys no fixed order.
     */
    private Map<String, String> buildSyncCmdMap() {
        Map<String, String> cmds = new HashMap<String, String>();
        cmds.put("message", "");
        cmds.put("messageRead", "");

        cmds.put("exitGroup", "");

        cmds.put("addressbook", "");
        cmds.put("mCloudParam", "");

        cmds.put("appSub", "");

        cmds.put("extSystemMsg", "");
        return cmds;
    }

    /**
     * Public entry point; all the work is in connectInternal.
     */
    public void connect() {
        connectInternal();
    }

    /**
     * prepareSession runs before login, and each gets its own newly built SessionConfig. login
     * repeats the same process and login checks before calling the core.
     */
    private void connectInternal() {
        Logger2.writeToChannel("yzj-im", "IMClient connect, method start");
        if (!MelvenixApplication.isMainProcess()) {
            Logger2.writeToChannel("yzj-im", "IMClient connect, not main process, return");
            return;
        }
        if (!PortalHelper.isLoggedIn()) {
            Logger2.writeToChannel("yzj-im", "IMClient connect, not logged in, return");
            return;
        }
        ImCoreConfig.getInstance().prepareSession(buildConfig());
        login();
    }

    /**
     * Reads the open token, host, user agent and client id at call time, so a config built after
     * an account or server change reflects it.
     */
    private SessionConfig buildConfig() {
        SessionConfig config = new SessionConfig();
        config.setOpenToken(EmpAccountManager.getInstance().getOpenToken());
        config.setHost(AppConfig.host);
        config.setUserAgent(ClientConfigProvider.getUserAgent());
        config.setClientId(AppConfig.CLIENT_ID);
        config.setMarsConfig(createMarsService());
        return config;
    }

    /**
     * Does nothing unless the sync channel is a LongLinkChannel. It queries only when both the
     * device network and the long link are up, and otherwise just logs. enter_foreground and
     * network_change first report status (2, 10) to the service proxy.
     */
    public void query(String reason) {
        if (!(ImCoreConfig.getInstance().getSyncChannel() instanceof LongLinkChannel)) {
            return;
        }

        boolean networkConnected = isNetworkConnected();
        boolean connected = MarsServiceProxy.getInstance().isLongLinkConnected();
        Logger2.writeToChannel("yzj-im",
                "IMClient query, reason = " + reason +
                        ", network connected = " + networkConnected +
                        ", long link connected = " + connected);
        if (networkConnected && connected) {
            Logger2.writeToChannel("yzj-im", "IMClient query, do query");
            if (REASON_ENTER_FOREGROUND.equals(reason) || REASON_NETWORK_CHANGE.equals(reason)) {
                MarsServiceProxy.getInstance().notifyStatus(2, 10, null, null, null);
            }
            ImCoreConfig.getInstance().getSyncChannel().query(buildSyncCmdMap(), reason);
        } else {
            Logger2.writeToChannel("yzj-im", "IMClient query, skip query");
        }
    }

    /**
     * Maps AppPrefs.getServerType(): 0 to MtpConfigBase, 4 to TestMtpConfig, 1 to DevMtpConfig and
     * 9 to MtpConfig; any other value also gets MtpConfigBase. The server type is read again for
     * each branch checked.
     */
    private MtpConfigProvider createMarsService() {
        if (0 == AppPrefs.getServerType()) {
            return new MtpConfigBase();
        } else if (4 == AppPrefs.getServerType()) {
            return new TestMtpConfig();
        } else if (1 == AppPrefs.getServerType()) {
            return new DevMtpConfig();
        } else if (9 == AppPrefs.getServerType()) {
            return new MtpConfig();
        } else {
            return new MtpConfigBase();
        }
    }

    /**
     * Only the main process logs out; other processes return without touching the core.
     */
    public void disconnect() {
        if (!MelvenixApplication.isMainProcess()) {
            return;
        }
        ImCoreConfig.getInstance().logoutIfNeeded(true);
    }

    /**
     * Drops the long link and opens it again with a session built afresh, after the server or the
     * account changed; without a signed-in user it stays closed.
     */
    public void reconnectMars() {
        disconnect();
        connect();
    }

    /**
     * Cancels through the push dispatcher, whereas clearTask cancels inside the IM core.
     */
    public void cancelAll() {
        pushDispatcher.cancelAll();
    }

    public void clearTask() {
        ImCoreConfig.getInstance().cancelAll();
    }

    /**
     * Chooses incremental or full per side. An empty updateTime clears the side's first-page flag,
     * which forces the full path. The incremental path needs a non-empty updateTime and a fetched
     * first page, and has no in-flight guard. Example: inner side, updateTime "" → flag cleared →
     * full fetch if innerFetching is false, otherwise the call does nothing.
     */
    private void doFetchGroups(final boolean isExt, final String updateTime, final boolean isDebug) {
        // The eid is captured when the request starts; callbacks compare the result's eid with
        // open_eid at result time, so an account switch in between makes them drop the result.
        String eid = Me.get().open_eid;
        if (isExt) {
            if (TextUtils.isEmpty(updateTime)) {
                AccountHelper.setExtGroupFirstPageFetched(false);
            }
            //先寻找lastUpdateTime不为空并且已经获取到第一页的记录
            if (!TextUtils.isEmpty(updateTime) && AccountHelper.isExtGroupFirstPageFetched()) {
                ImCoreConfig.getInstance().getGroupApi().fetchExtGroupListInc(eid, updateTime, new IncFetchCallback(true, isDebug));
            } else if (!extFetching.get()) {
                extFetching.set(true);
                ImCoreConfig.getInstance().getGroupApi().fetchExtGroupList(eid, new FullFetchCallback(true, isDebug));
            }
        } else {
            if (TextUtils.isEmpty(updateTime)) {
                AccountHelper.setInnerGroupFirstPageFetched(false);
            }
            //先寻找lastUpdateTime不为空并且已经获取到第一页的记录
            if (!TextUtils.isEmpty(updateTime) && AccountHelper.isInnerGroupFirstPageFetched()) {
                ImCoreConfig.getInstance().getGroupApi().fetchInnerGroupListInc(eid, updateTime, new IncFetchCallback(false, isDebug));
            } else if (!innerFetching.get()) {
                innerFetching.set(true);
                ImCoreConfig.getInstance().getGroupApi().fetchInnerGroupList(eid, new FullFetchCallback(false, isDebug));
            }
        }
    }

    /**
     * Public entry that always passes false for isDebug.
     */
    public void fetchGroups(boolean isExt, String updateTime) {
        doFetchGroups(isExt, updateTime, false);
    }

    /**
     * isFull is true from full-fetch callbacks and false from incremental ones.
     */
    private void invokeUI(GroupListResponse response, boolean isFull, boolean isExt) {
        CurrentGroupHolder.getInstance().onGroupListFetched(response, isFull, isExt);
    }

    /**
     * The core's MsgResult is converted into the app's Response type with false as the converter
     * flag before the caller sees it.
     */
    public void fetchMessages(String eid, String groupId, int contextPos, String contextMsgId, String reason,
                              int limit, final ResultCallback<Response<MessageListResult>> callback) {
        ImCoreConfig.getInstance().getMessageApi().fetchMsgList(eid, groupId, contextPos, contextMsgId, reason, limit, new ImCallback<MsgResult<YunMessage>>() {
            @Override
            public void onResult(MsgResult<YunMessage> messageResult) {
                callback.onResult(MessageConverter.toMsgListResponse(messageResult, false));
            }
        });
    }

    /**
     * The SendMessageItem is converted to a YunMessage, and the SendResult is passed through
     * unchanged.
     */
    public void sendMessage(SendMessageItem message, final ResultCallback<SendResult> callback) {
        ImCoreConfig.getInstance().getSendMessageApi().sendMessage(MessageConverter.toYunMessage(message), new ImCallback<SendResult>() {
            @Override
            public void onResult(SendResult sendResult) {
                callback.onResult(sendResult);
            }
        });
    }

    /**
     * The caller's callback goes straight to markMsgsRead without wrapping.
     */
    public void updateGroupStatus(String groupId, String reason, String eid, final ImCallback<Boolean> callback) {
        ImCoreConfig.getInstance().getMessageApi().markMsgsRead(groupId, reason, eid, callback);
    }

    /**
     * Only the YunIMMars implementation restarts; for any other core this does nothing.
     */
    public void setForegroundBridge() {
        if (ImCoreConfig.getInstance() instanceof YunIMMars) {
            ((YunIMMars) ImCoreConfig.getInstance()).restart();
        }
    }

    /**
     * Deletes the given ids from the person cache on a background thread via AsyncUtils, then
     * emits one placeholder item and completes.
     */
    public void cachePubAccInfos(final List<String> pubAccInfos) {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                PersonCache.getInstance().deleteBatch(pubAccInfos);
                e.onNext(new Object());
                e.onComplete();
            }
        });
    }

    /**
     * 补偿群内公共号信息
     * 需要在fullgrouplist done后调用
     */
    private void compensatePubAccInfos() {
        // A null set means there is nothing to compare, and only a log line is written.
        Set<String> xtIdsInConcern = XTMessageDataHelper.queryPubAccIds();
        if (xtIdsInConcern != null) {
            Set<String> xtIdsInPersonTable = PersonCache.getInstance().getXtPersonIds();
            if (xtIdsInPersonTable == null) {
                xtIdsInPersonTable = new HashSet<>();
            }
            // removeAll changes the queried set in place; what remains are ids with no person
            // entry. Example: {a, b, c} minus {a} leaves {b, c}, which are sent as the JSON array
            // ["b","c"].
            xtIdsInConcern.removeAll(xtIdsInPersonTable);
            if (!xtIdsInConcern.isEmpty()) {
                Logger2.writeToChannel(
                        "yzj-im",
                        "IMClient compensatePubAccInfos, missing info ids: " + xtIdsInConcern);
                final JSONArray jsonArray = new JSONArray();
                for (String id : xtIdsInConcern) {
                    jsonArray.put(id);
                }
                // The network request and save run on the general pool. response.persons is read
                // right after sendRequest returns, and the persons are saved with false as the
                // second argument.
                ConcernExecutor.getGeneralThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        PublicAccountPersonsRequest request = new PublicAccountPersonsRequest();
                        request.ids = jsonArray.toString();
                        PublicAccountPersonsResponse response = new PublicAccountPersonsResponse();
                        NetClient.sendRequest(request, response);
                        PersonCache.getInstance().saveAll(response.persons, false);
                    }
                });
            } else {
                Logger2.writeToChannel(
                        "yzj-im",
                        "IMClient compensatePubAccInfos, xtIdsInPersonTable contains all missing pubacc");
            }
        } else {
            Logger2.writeToChannel("yzj-im", "IMClient compensatePubAccInfos, xtIdsInGroupTable pubacc size = 0");
        }
    }

    /**
     * Returns false when the ConnectivityManager or the active network info is null, so missing
     * services count as offline.
     */
    private static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Handles each page of a full group fetch. The side's fetching flag stays set until the last
     * page, a failure or an eid mismatch.
     */
    class FullFetchCallback implements ImCallback<GroupServerResult<GroupEntity>> {

        boolean isExt;
        boolean isDebug;

        public FullFetchCallback(boolean isExt, boolean isDebug) {
            this.isExt = isExt;
            this.isDebug = isDebug;
        }

        /**
         * Pages go to a separate full-group pool per side, so processing never runs on the core's
         * callback thread.
         */
        public void dispatch(final GroupServerResult<GroupEntity> serverResult) {
            (isExt ? ConcernExecutor.getFullExtGroupThreadPool() : ConcernExecutor.getFullInnerGroupThreadPool()).execute(new Runnable() {
                @Override
                public void run() {
                    handleFullFetch(serverResult);
                }
            });
        }

        @Override
        public void onResult(GroupServerResult<GroupEntity> groupResult) {
            dispatch(groupResult);
        }

        /**
         * On success each page saves its update time and hasMore, then its groups. The last page
         * also refreshes unread counts and robots, clears the side's flag and reports (side, 201).
         * Inner pages feed the related-person tables. On failure the flag is cleared and 201 is
         * reported with the error text.
         */
        private void handleFullFetch(GroupServerResult<GroupEntity> serverResult) {
            if (!TextUtils.equals(serverResult.getEid(), Me.get().open_eid)) {
                if (isExt) {
                    // Clearing the flag on mismatch lets a later doFetchGroups for the current
                    // account start a new full fetch.
                    extFetching.set(false);
                } else {
                    innerFetching.set(false);
                }
                Logger2.writeToChannel("yzj-im", "FullFetchCbk onCallBack, eid no match, return");
                return;
            }

            GroupListResponse response = MessageConverter.toGroupListResponse(isExt, serverResult);
            // -1 stays only if reading the list throws, for example when the converted list is
            // null; it is used only for logging.
            int count = -1;
            try {
                count = response.getGroupList().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger2.writeToChannel(
                    "yzj-im",
                    "FullFetchCbk onCallBack, resp.count = " + count +
                            ", isExt = " + isExt);

            if (response.isOk()) {
                //群列表缓存
                groupListStore.saveLastFetchTime(isExt, response.getUpdateTime(), response.hasMore());
                // Full pages save with 1 as the last argument; the incremental path passes 0.
                groupListStore.saveGroups(isExt, response.getGroupList(), serverResult.getEid(), 1);

                //已拉取到最后一页
                if (!response.hasMore()) {
                    // Unread counts and robots are refreshed only after all pages are stored, so
                    // they see the whole list.
                    MsgUnreadCacheItem.updateGroupLastMsgUnreadCount(MsgUnreadCacheItem.getGroupIds(isExt));
                    RobotDao.reload(isExt);
                    if (isExt) {
                        extFetching.set(false);
                    } else {
                        innerFetching.set(false);
                    }
                    // which is 0 for inner and 1 for external; onReceivingStatusChangeEvent reads
                    // 0 as inner, 1 as external and 2 as both.
                    MarsServiceProxy.getInstance().notifyStatus(isExt ? 1 : 0, 201, null, null, null);
                }

                if (!isExt) {
                    // Groups are inserted only when initIfEmpty returns false, and only those of
                    // groupType 1 or 2; on a true return this page adds nothing here.
                    if (!RelatedPersonDataHelper.getInstance().initIfEmpty(1, 100)) {
                        List<Group> groups = new ArrayList<>();
                        if (response.getGroupList() != null) {
                            for (int i = 0; i < response.getGroupList().size(); i++) {
                                Group group = response.getGroupList().get(i);
                                if (group.groupType == 1 || group.groupType == 2) {
                                    groups.add(group);
                                }
                            }
                        }
                        RelatedPersonDataHelper.getInstance()
                                .insertGroupList(groups, 1, 100, serverResult.getEid());
                    }
                    RelatedPersonSyncer.getInstance().consume();
                }

                // Only the final inner page triggers the external-org flag consumer and the
                // public-account compensation.
                if (!isExt && !response.hasMore()) {
                    OppoGroupExtOrgFlagConsumer.getInstance().requestConsume("fullGroupList done");
                    compensatePubAccInfos();
                }
                Context context = MelvenixApplication.getContext();
                int recentAtGroupCnt = new XTMessageDataHelper(context).queryRecentAtGroupCount();
                //群列表拉取完毕后再更新at的状态
                AtStatusUtils.updateAtCount(context, recentAtGroupCnt);

                EventBusUtils.post(new RangeHolder());
                // open_eid is checked again because the account may have switched while the work
                // above ran.
                if (TextUtils.equals(Me.get().open_eid, serverResult.getEid())) {
                    invokeUI(response, true, isExt);
                } else {
                    Logger2.writeToChannel("yzj-im", "FullFetchCbk onCallBack, " +
                            "invokeUI前判断eid发现不匹配，略过invokeUI");
                }

            } else {
                // On failure nothing is saved, and the UI and robot refresh are skipped.
                Logger2.debug("NewMsgFragment", "GroupLis失败，原因：" + response.getError());
                if (isExt) {
                    extFetching.set(false);
                } else {
                    innerFetching.set(false);
                }

                MarsServiceProxy.getInstance().notifyStatus(isExt ? 1 : 0, 201, response.getError(), null, null);
            }
        }
    }

    /**
     * Processes incremental results on the thread that delivers them, unlike the full path's pool.
     * getGroupListSync also calls it directly.
     */
    class IncFetchCallback implements ImCallback<GroupServerResult<GroupEntity>> {

        boolean isExt;
        boolean isDebug;

        public IncFetchCallback(boolean isExt, boolean isDebug) {
            this.isExt = isExt;
            this.isDebug = isDebug;
        }

        /**
         * Another way in that simply forwards to onResult.
         */
        public void onCallback(GroupServerResult<GroupEntity> groupResult) {
            onResult(groupResult);
        }

        @Override
        public void onResult(final GroupServerResult<GroupEntity> serverResult) {
            handleIncFetch(serverResult);
        }

        /**
         * A null or mismatched result is dropped without touching the fetching flags, because the
         * incremental path never sets them.
         */
        public void handleIncFetch(GroupServerResult<GroupEntity> serverResult) {
            if (serverResult == null ||
                    !TextUtils.equals(Me.get().open_eid, serverResult.getEid())) {
                Logger2.writeToChannel("yzj-im",
                        serverResult == null ? "IncFetchCbk onCallBack, result is null, return!" : "IncFetchCbk onCallBack, eid don't match, return!");
                return;
            }
            Context context = MelvenixApplication.getContext();
            GroupListResponse response = MessageConverter.toGroupListResponse(isExt, serverResult);
            int count = -1;
            try {
                count = response.getGroupList().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger2.writeToChannel(
                    "yzj-im",
                    "IncFetchCbk onCallBack, resp.count = " + count +
                            ", isExt = " + isExt);

            // Unlike the full path, type 1 and 2 groups are inserted whatever initIfEmpty returns.
            if (!isExt) {
                RelatedPersonDataHelper.getInstance().initIfEmpty(1, 100);
                List<Group> groups = new ArrayList<>();
                if (response.getGroupList() != null) {
                    for (int i = 0; i < response.getGroupList().size(); i++) {
                        Group group = response.getGroupList().get(i);
                        if (group.groupType == 1 || group.groupType == 2) {
                            groups.add(group);
                        }
                    }
                }
                RelatedPersonDataHelper.getInstance()
                        .insertGroupList(groups, 1, 100, serverResult.getEid());
                RelatedPersonSyncer.getInstance().consume();
            }

            // Incremental pages save with 0 as the last argument.
            groupListStore.saveGroups(isExt, response.getGroupList(), serverResult.getEid(), 0);
            // The external side always updates its time; the inner side only while the eid still
            // matches.
            if (isExt || TextUtils.equals(Me.get().open_eid, serverResult.getEid())) {
                groupListStore.updateLastFetchTime(isExt, response.getUpdateTime());
            }
            // The incremental update time is stored only while it is empty, so later pages never
            // overwrite the first value saved.
            if (isExt) {
                if (TextUtils.isEmpty(AccountHelper.getExtGroupIncUpdateTime())) {
                    AccountHelper.setExtGroupIncUpdateTime(response.getUpdateTime());
                }
            } else {
                if (TextUtils.isEmpty(AccountHelper.getInnerGroupIncUpdateTime())) {
                    AccountHelper.setInnerGroupIncUpdateTime(response.getUpdateTime());
                }
            }

            //保存和群消息通知相关属性
            if (response.getGroupList() != null && response.getGroupList().size() > 0 &&
                    TextUtils.equals(Me.get().open_eid, serverResult.getEid())) {
                XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                for (int i = 0; i < response.getGroupList().size(); i++) {
                    Group group = response.getGroupList().get(i);
                    if (TextUtils.isEmpty(group.groupId)) {
                        continue;
                    }
                    // For type 1 groups, unread is recomputed from the cache up to lastMsgId and
                    // clamped at zero, so a negative count is stored as 0.
                    if (group.groupType == 1) {
                        int unreadCount = MsgUnreadCacheItem.queryMsgUnreadCountByMsgId(
                                group.groupId, group.lastMsgId);
                        helper.updateGroupUnreadCount(
                                group.groupId,
                                Math.max(0, unreadCount));

                    }

                    //状态栏消息清理
                    if (group.unreadCount == 0) {
                        // The group id is hashed into the notification id that PushRegistrar uses,
                        // so the matching notification is cancelled.
                        int mmGroupId = PushRegistrar.hashGroupId(group.groupId);
                        NotificationCenter.getInstance().cancelNotification(mmGroupId);
                    }

                    // A positive remote change time is always stored. The group is queued as
                    // pending only if it is newer than the local time: remote 500 vs local 300
                    // queues it, while 300 vs 300 does not. onReceivingStatusChangeEvent later
                    // consumes the pending groups.
                    if (group.msgChgUpdateTime > 0) {
                        ConcernCache.setRemoteMsgChangeTime(context, group.groupId, group.msgChgUpdateTime);
                        long msgChgUpdateTime = ConcernCache.getLocalMsgChangeTime(context, group.groupId);
                        if (group.msgChgUpdateTime > msgChgUpdateTime) {
                            ConcernCache.addPendingMsgChangeGroup(context, group.groupId);
                        }
                    }
                }
            }
            // Robots, the at count and the RangeHolder event are refreshed on every incremental
            // result, even an empty one.
            RobotDao.reload(isExt);
            int recentAtGroupCnt = new XTMessageDataHelper(context).queryRecentAtGroupCount();
            AtStatusUtils.updateAtCount(context, recentAtGroupCnt);
            EventBusUtils.post(new RangeHolder());

            // The UI update and group-message prefetch run only while the result still belongs to
            // the signed-in eid.
            if (TextUtils.equals(Me.get().open_eid, serverResult.getEid())) {
                invokeUI(response, false, isExt);
                //提前拉取群消息
                MsgFetchHelper.preFetchGroups(response.getGroupList());
            } else {
                Logger2.writeToChannel("yzj-im",
                        "IncFetchCbk onCallBack, invokeUI then preFetch前判断eid发现不匹配，略过");
            }
        }
    }

    /**
     * Reason strings are used as log tags and to pick behaviour: enter_foreground and
     * network_change add a status report in query, and the two timeout reasons come from
     * onTaskEnd.
     */
    private static final String REASON_OPEN_SESSION_SUCC = "open_session_succ";
    private static final String REASON_OPEN_SESSION_TIMEOUT = "open_session_timeout";
    private static final String REASON_QUERY_TIMEOUT = "query_timeout";
    private static final String REASON_ENTER_FOREGROUND = "enter_foreground";
    private static final String REASON_NETWORK_CHANGE = "network_change";

    /**
     * 轮询一次，用当前时间-10s作为模拟推送的更新时间
     *
     * @param reason
     */
    public void pollOnce(String reason) {
        boolean logined = PortalHelper.isLoggedIn();
        boolean connected = isNetworkConnected();

        LogEntry entry = new LogEntry();
        entry.setCategory(getClass().getSimpleName());
        entry.setPayload("pollOnce");
        String tag = String.format(Locale.US,
                "reason_%s login_%s network_%s",
                reason, logined, connected);
        if ("heartbeat".equals(reason)) {
            // Heartbeat polls add the application's heartbeat count to the tag.
            tag += " hbtick_" + MelvenixApplication.getInstance().getHeartbeatCount();
        }
        tag += " customType_pollOnce";
        entry.setTag(tag);
        XlogManager.getInstance().writeStatLog("", entry, 100);

        Logger2.logDebugMessage("yzj-im", "IMClient pollOnce, " + tag);
        if (!logined) {
            // Leaving poll mode when logged out lets onTaskEnd switch into it again after the next
            // timeout.
            MarsServiceProxy.getInstance().setPollMode(false);
            return;
        }
        if (!connected) {
            return;
        }
        //3秒内只能触发一次轮询
        if (System.currentTimeMillis() - lastPollTime < 3 * 1000) {
            return;
        }
        if ("foreground".equals(reason)) {
            // Matches query's foreground handling by reporting status (2, 10) before polling.
            MarsServiceProxy.getInstance().notifyStatus(2, 10, null, null, null);
        }

        lastPollTime = System.currentTimeMillis();

        NetManager.getInstance().enqueue(new EnterpriseUnCountRequestLite(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                handlePollSuccess(result);
            }


            // Reads the object stored under the user's id and turns its flags into synthetic
            // pushes in the {"cmd":...,"lastUpdateTime":...} shape. The fake time is ten seconds
            // before now, formatted by DateUtils; with fake time T and flag true the first push is
            // {"cmd":"message","lastUpdateTime":"T"}.
            protected void handlePollSuccess(JSONObject result) {
                String fakeUpdateTime = DateUtils.formatTime(System.currentTimeMillis() - 10 * 1000);

                Logger2.logDebugMessage("yzj-im", "IMClient pollOnce, poll success, generated fake updateTime = " + fakeUpdateTime);
                XlogManager.getInstance().onLogEvent("poll success, generated fake updateTime = " + fakeUpdateTime);

                JSONObject data = null;
                try {
                    // getJSONObject throws when the key is missing or is not an object; data then
                    // stays null and no push is sent.
                    data = result.getJSONObject(Me.get().id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    return;
                }

                boolean hasInnerGroupMsg = data.optBoolean("flag"); //是否有消息
                String lastUpdateTimeInner = Cache.getGroupLastFetchTime(Me.get().open_eid); //内部群增量更新时间
                // The message push is always sent: flag true uses the fake time, otherwise the
                // cached inner fetch time is replayed. If that cache is null, %s writes the text
                // null.
                String fallbackTimeInner = hasInnerGroupMsg ? fakeUpdateTime : lastUpdateTimeInner;
                String message = String.format(
                        "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                        "message", fallbackTimeInner);
                fakeOnPush("message", message);
                boolean hasMsgRead = data.optBoolean("hasMsgRead");
                // Read and exit pushes are sent only when their flags are true, and always carry
                // the fake time.
                if (hasMsgRead) {
                    message = String.format(
                            "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                            "messageRead", fakeUpdateTime);
                    fakeOnPush("messageRead", message);
                }
                boolean hasExitGroup = data.optBoolean("hasExitGroup");
                if (hasExitGroup) {
                    message = String.format(
                            "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                            "exitGroup", fakeUpdateTime);
                    fakeOnPush("exitGroup", message);
                }
                JSONObject extObj = data.optJSONObject("extGroup");
                // The external block runs only when an extGroup object exists; it mirrors the
                // inner pattern with external command names and the external last update time from
                // AccountHelper.
                if (extObj != null) {
                    boolean extHasMsg = extObj.optBoolean("flag");
                    String lastUpdateTimeExt = AccountHelper.getExtGroupLastUpdateTime();
                    String fallbackTimeExt = extHasMsg ? fakeUpdateTime : lastUpdateTimeExt;
                    message = String.format(
                            "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                            "extMessage", fallbackTimeExt);
                    fakeOnPush("extMessage", message);
                    boolean extHasMsgRead = extObj.optBoolean("hasMsgRead");
                    if (extHasMsgRead) {
                        message = String.format(
                                "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                                "extMessageRead", fakeUpdateTime);
                        fakeOnPush("extMessageRead", message);
                    }
                    boolean extHasExitGroup = extObj.optBoolean("hasExitGroup");
                    if (extHasExitGroup) {
                        message = String.format(
                                "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                                "exitExtGroup", fakeUpdateTime);
                        fakeOnPush("exitExtGroup", message);
                    }
                }

                // optString returns "" for a missing key, so these three pushes are sent only when
                // the server gave a non-empty time, which is used as-is.
                String addressBookLastUpdateTime = data.optString("addressBookLastUpdateTime");
                if (!TextUtils.isEmpty(addressBookLastUpdateTime)) {
                    message = String.format(
                            "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                            "addressbook", addressBookLastUpdateTime);
                    fakeOnPush("addressbook", message);
                }

                String appLastUpdateTime = data.optString("appLastUpdateTime");
                if (!TextUtils.isEmpty(appLastUpdateTime)) {
                    message = String.format(
                            "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                            "appSub", appLastUpdateTime);
                    fakeOnPush("appSub", message);
                }

                String mCloudParamLastUpdateTime = data.optString("mCloudParamLastUpdateTime");
                if (!TextUtils.isEmpty(mCloudParamLastUpdateTime)) {
                    message = String.format(
                            "{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}",
                            "mCloudParam", mCloudParamLastUpdateTime);
                    fakeOnPush("mCloudParam", message);
                }

                // extSystemMsg sends the whole response object with cmd added in place, so this
                // push carries every field of data and not just a time.
                boolean hasmsgfromSystem = data.has("msgFromSystem");
                if (hasmsgfromSystem) {
                    try {
                        data.put("cmd", "extSystemMsg");
                        message = data.toString();
                        fakeOnPush("extSystemMsg", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                String errorMsg = "";
                if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                    errorMsg = error.getErrorMessage();
                } else {
                    NetworkException exception = new NetworkException();
                    errorMsg = exception.getErrorMessage();
                }
                XlogManager.getInstance().onLogEvent("poll fail, errorMsg = " + errorMsg);
                MarsServiceProxy.getInstance().notifyStatus(
                        2,
                        110,
                        errorMsg,
                        null,
                        null);
            }
        }));
    }

    /**
     * 模拟推送消息
     *
     * @param cmd
     * @param message
     */
    private void fakeOnPush(String cmd, String message) {
        Logger2.writeToChannel("yzj-im", "IMClient fakeOnPush, cmd = " + cmd + ", message = " + message);
        pushDispatcher.dispatchPush(cmd, message);
    }

    /**
     * Blocks the calling thread on the network and on recursive pages. Requests 200 groups per
     * page and recurses with the returned update time while hasMore is true. Later pages pass null
     * as callbackObject, so only the first page carries the request id.
     */
    public void getGroupListSync(
            boolean isExt, String eid,
            String fetchUpdateTime,
            String fallbackTime,
            String callbackObject) {
        BaseIncGroupListRequest request;
        // The external endpoint is used only if the disableFeatures config string does not contain
        // "disableExtGroup" as a substring; otherwise even an external request goes to the inner
        // endpoint.
        if (isExt && !FeatureConfigsManager
                .getInstance()
                .getString("disableFeatures", "")
                .contains("disableExtGroup")) {
            //外部群
            request = new IncExtGroupListRequest(AppConfig.host + "/", null);
        } else {
            //内部群
            request = new IncInnerGroupListRequest(AppConfig.host + "/", null);
        }
        if (!TextUtils.isEmpty(callbackObject)) {
            request.setRequestId(callbackObject);
        }
        request.setLastUpdateTime(fetchUpdateTime);
        request.setCount(200);

        Response<String> response = NetManager.getInstance().executeSync(request);
        NetManager.logResponse(request, response);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            ConversationSync data = null;
            ConversationSync parser = new ConversationSync();
            try {
                data = parser.fromJson2(response.getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data != null) {
                GroupServerResult<GroupEntity> serverResult = GroupResultConverter.convert(Response.success(data));
                if (serverResult.getData() != null) {
                    Logger2.writeToChannel(
                            "yzj-im",
                            "IMClient getGroupListSync succ, " +
                                    "groupList = " + Arrays.toString(((List) serverResult.getData()).toArray()) +
                                    ", updateTime = " + serverResult.getUpdateTime());
                }
                //资源和eid关联
                serverResult.setEid(eid);
                //没有更多数据时，保存的更新时间不晚于fallbackTime
                if (!serverResult.isHasMore()) {
                    String serverUpdateTime = serverResult.getUpdateTime();
                    // Times are compared as strings: when fallbackTime sorts before a non-empty
                    // server time, fallbackTime is saved instead. Example: fallback T1 with server
                    // T2 where T1 < T2 saves T1.
                    if (!TextUtils.isEmpty(serverUpdateTime) && fallbackTime.compareTo(serverUpdateTime) < 0) {
                        serverResult.setUpdateTime(fallbackTime);
                    }
                    Logger2.writeToChannel(
                            "yzj-im",
                            "IMClient getGroupListSync succ, " +
                                    "updateTime to save = " + serverResult.getUpdateTime());
                }

                // Each page goes through the incremental handler on this thread, which checks the
                // eid again before saving anything.
                new IncFetchCallback(isExt, false).handleIncFetch(serverResult);

                // 201 is reported once per page, and only the first page includes callbackObject.
                MarsServiceProxy.getInstance().notifyStatus(
                        isExt ? 1 : 0,
                        201,
                        null, callbackObject, null);

                // Recursion depth equals the number of further pages, each using the update time
                // the previous page returned.
                if (serverResult.isHasMore()) {
                    //更新时间使用返回后的
                    getGroupListSync(isExt, eid, serverResult.getUpdateTime(), fallbackTime, null);
                }
            } else {
                // A body that fails to parse is still reported as 201, with no error text.
                MarsServiceProxy.getInstance().notifyStatus(
                        isExt ? 1 : 0,
                        201,
                        null, callbackObject, null);
            }
        } else {
            String errorMsg = "";
            // The error text comes from the response's error if present, otherwise from a new
            // NetworkException's default message.
            if (response != null && response.getError() != null && !TextUtils.isEmpty(response.getError().getErrorMessage())) {
                errorMsg = response.getError().getErrorMessage();
            } else {
                NetworkException exception = new NetworkException();
                errorMsg = exception.getErrorMessage();
            }
            MarsServiceProxy.getInstance().notifyStatus(
                    isExt ? 1 : 0,
                    201,
                    errorMsg, callbackObject, null);
        }
    }

    /**
     * 补偿拉取事件消息
     * 有更多数据时继续拉取，直到无后续数据
     */
    public void compensateEventMsg(final String groupId, final String lastMsgId) {
        // Empty ids return at once, which also stops the recursion when a last message has no id.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(lastMsgId)) {
            return;
        }
        NetManager.getInstance().enqueueWithLog(
                true,
                new EventMsgListRequest(groupId, lastMsgId,
                        new Response.ResponseCallback<String>() {
                            @Override
                            protected void onSuccess(final String data) {
                                final Response<MessageListResult> response =
                                        MessageConverter.parseMsgResponse(data, false);
                                Logger2.writeToChannel(
                                        "yzj-im",
                                        "IMClient compensateEventMsg success, count = " +
                                                response.getResult().messageList.size());
                                // Messages are cached on the DB pool, while the next page request
                                // starts without waiting for the caching to finish.
                                if (response.getResult().messageList.size() > 0) {
                                    //群消息缓存
                                    ConcernExecutor.getDbThreadPool()
                                            .execute(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Cache.cacheMessages(groupId, "", "", response.getResult().messageList,
                                                                    "compensate_event_msg_list");
                                                        }
                                                    }
                                            );
                                    // The next page starts after the last message's id; it stops
                                    // when hasMore is false or that message has no id.
                                    if (response.getResult().hasMore) {
                                        //取最后的消息id
                                        RecMessageItem message =
                                                response.getResult().messageList.get(response.getResult().messageList.size() - 1);
                                        if (message != null && !TextUtils.isEmpty(message.msgId)) {
                                            compensateEventMsg(groupId, message.msgId);
                                        }
                                    }
                                }
                            }

                            // Failures are not retried, so the compensation chain ends at the
                            // failed page.
                            @Override
                            protected void onFail(NetworkException error) {
                            }
                        }));
    }

    /**
     * Acts only on code 201 with an empty error or "figured_no_update". which 0 takes inner
     * pending groups, 1 external, 2 both; the HashSet merges ids found in both sets. Nothing is
     * sent when no group is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingStatusChangeEvent(ReceivingStatusEvent event) {
        if (event.code == 201) {
            if (TextUtils.isEmpty(event.errorMsg) ||
                    "figured_no_update".equals(
                            event.errorMsg)) {
                boolean includeEnterpriseGroup =
                        event.which == 0 ||
                                event.which == 2;
                boolean includeExtGroup = event.which == 1 ||
                        event.which == 2;
                Set<String> groupIds = new HashSet<String>();
                if (includeEnterpriseGroup) {
                    Set<String> includeHeartBeatGroupIds =
                            ConcernCache.getPendingMsgChangeGroups(MelvenixApplication.getContext(), false);
                    if (includeHeartBeatGroupIds != null) {
                        groupIds.addAll(includeHeartBeatGroupIds);
                    }
                }

                if (includeExtGroup) {
                    Set<String> includeHeartBeatGroupIds =
                            ConcernCache.getPendingMsgChangeGroups(MelvenixApplication.getContext(), true);
                    if (includeHeartBeatGroupIds != null) {
                        groupIds.addAll(includeHeartBeatGroupIds);
                    }
                }
                if (groupIds.size() > 0) {
                    Logger2.writeToChannel(
                            "yzj-im",
                            "IMClient onReceivingStatusChangeEvent, compensate msg chg, " +
                                    "which = " + event.which +
                                    ", groupIds = " + groupIds);
                    MessageChangeDataHelper.updateMessageChange(groupIds);
                }
            }
        }

    }


}
