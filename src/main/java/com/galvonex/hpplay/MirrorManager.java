/*
 * Drives screen mirroring to a Lelink receiver. It builds an SDK session from SdkConfig, finds a
 * receiver by browsing or by PIN, connects, and once connected mirrors the remembered Activity.
 * SDK callbacks come through three inner listeners, which update the mirroring and isConnected
 * flags and currentService, then pass events to ListenerDispatcher, which holds the app's
 * listeners. setConfig must come before any call that reaches ensureSession, or that call throws.
 * release drops the session so the next call rebuilds it from the current config.
 */
package com.galvonex.hpplay;

import android.app.Activity;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.IPinCodeListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkSetting;
import com.galvonex.hpplay.listener.BrowseListener;
import com.galvonex.hpplay.listener.OnConnectListener;
import com.galvonex.hpplay.listener.OnMirrorListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class MirrorManager {
    private static final String TAG = "b";
    /**
     * Held weakly so a connection in progress does not keep a finished Activity alive; startMirror
     * reports an ACTIVITY error if it has been collected.
     */
    private WeakReference<Activity> weakReference;
    /**
     * Set by the player callbacks: true on onStart, false on completion, stop, error or
     * disconnect; isMirror also needs isConnected.
     */
    private boolean mirroring;
    private boolean isConnected;
    private SdkConfig config;

    private ListenerDispatcher dispatcher = new ListenerDispatcher();
    private LelinkBrowseListener browseListener = new LelinkBrowseListener();
    private PlayerListener playerListener = new PlayerListener();
    private ConnectListener connectListener = new ConnectListener();

    private PlayerSession session;
    private LelinkServiceInfo currentService;
    private long lastStartTime;
    private boolean audioEnabled;
    /**
     * Read in ConnectListener.onConnect to decide whether a successful connection goes on to start
     * mirroring.
     */
    private boolean startMirrorOnConnect;

    private static MirrorManager instance;

    public static MirrorManager getInstance() {
        if (null == instance) {
            instance = new MirrorManager();
        }
        return instance;
    }

    /**
     * The settings ensureSession builds the session from; a new one takes effect after release().
     */
    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public void init() {
        ensureSession();
    }

    public boolean isAuth() {
        return session != null;
    }

    private LelinkPlayer getPlayer() {
        return ensureSession().getPlayer();
    }

    private ILelinkServiceManager getServiceManager() {
        return ensureSession().getServiceManager();
    }

    /**
     * Builds the player and the service manager together on first need and wires the three inner
     * listeners into them, so every later SDK event reaches this object; after that it returns the
     * cached session.
     */
    private PlayerSession ensureSession() {
        final SdkConfig config = this.config;
        if (config == null) {
            throw new IllegalStateException("please init params first");
        }
        if (session == null) {
            LelinkSetting lelinkSetting = new LelinkSetting.LelinkSettingBuilder(config.getAppKey(), config.getAppSecret())
                    .build();

            LelinkPlayer player = new LelinkPlayer(config.getContext());
            player.setConnectListener(connectListener);
            player.setPlayerListener(playerListener);

            ILelinkServiceManager serviceManager = LelinkServiceManager.getInstance(config.getContext());
            serviceManager.setOption(1048593, config.getServerUrl());
            serviceManager.setDebug(false);
            serviceManager.setLelinkSetting(lelinkSetting);
            serviceManager.setOnBrowseListener(browseListener);

            session = new PlayerSession(player, serviceManager);
        }
        return session;
    }

    public void startBrowse(BrowseListener listener) {
        startBrowse(listener, true);
    }

    /**
     * The dispatcher gets the listener and filter flag before browsing starts, so the first
     * onBrowse results are already routed and filtered.
     */
    public void startBrowse(BrowseListener listener, boolean filter) {
        dispatcher.setBrowseResultListener(listener);
        dispatcher.setFilterEnabled(filter);
        getServiceManager().browse(1);
    }

    public void stopBrowse() {
        getServiceManager().stopBrowse();
        // Clears the listener after stopping, so results that arrive late find no listener.
        dispatcher.setBrowseResultListener(null);
    }

    public void connect2(Activity activity, LelinkServiceInfo serviceInfo, boolean audioEnable) {
        weakReference = new WeakReference<>(activity);
        audioEnabled = audioEnable;
        // Connection here always leads to mirroring: onConnect sees this flag and posts
        // startMirror.
        startMirrorOnConnect = true;
        getPlayer().connect(serviceInfo);
    }

    public void connectByPin(Activity activity, int pinCodeValue, boolean audioEnable) {
        weakReference = new WeakReference<>(activity);
        audioEnabled = audioEnable;
        requestPinCode(pinCodeValue, true);
    }

    /**
     * The PIN is passed as text to the service manager. Result type 1 connects to the resolved
     * receiver, and onConnect then handles mirroring as for a direct connect. Any other type
     * reports a PIN connect error with an empty message.
     */
    private void requestPinCode(int code, boolean startMirror) {
        startMirrorOnConnect = startMirror;
        dispatcher.notifyPinRequested();
        IPinCodeListener listener = new IPinCodeListener() {
            @Override
            public void onParceResult(int type, LelinkServiceInfo info) {
                if (type == 1) {
                    getPlayer().connect(info);
                } else {
                    dispatcher.notifyConnectError(OnConnectListener.Error.PIN, "");
                }
            }
        };
        getServiceManager().addPinCodeServiceInfo(String.valueOf(code), listener);
    }

    public boolean isMirror() {
        return isConnected && mirroring;
    }

    /**
     * Does nothing without a session, so it never builds one just to stop. Listeners first get a
     * NORMAL stop and then a disconnect for currentService, possibly null. Afterwards every
     * receiver the player still lists as connected is also disconnected.
     */
    public void stopMirror() {
        if (!isAuth()) {
            return;
        }
        isConnected = false;

        getPlayer().stop();
        dispatcher.notifyMirrorStopped(currentService, OnMirrorListener.StopInfo.NORMAL);

        if (currentService != null) {
            getPlayer().disConnect(currentService);//断开当前连接的交互
        }

        dispatcher.notifyDisconnected(currentService);
        currentService = null;
        dispatcher.setBrowseResultListener(null);

        //断开所有已建立的交互连接
        List<LelinkServiceInfo> list = getPlayer().getConnectLelinkServiceInfos();
        if (list != null && !list.isEmpty()) {
            for (LelinkServiceInfo it : list) {
                getPlayer().disConnect(it);
            }
        }
    }

    public void release() {
        if (isAuth()) {
            // Only the player is released; the service manager is dropped with the session and
            // fetched again by ensureSession.
            session.player.release();
            session = null;
        }
    }

    public String getCurrentName() {
        if (isMirror()) {
            return currentService.getName();
        }
        return "";
    }

    /**
     * Runs on the dispatcher's UI handler after a connect. It records the receiver as
     * currentService so later stop and error callbacks can report it, then sets the player's data
     * source and starts it.
     */
    private void startMirror(LelinkServiceInfo info) {
        if (weakReference == null || weakReference.get() == null) {
            dispatcher.notifyMirrorError(OnMirrorListener.ErrorInfo.ACTIVITY);
            return;
        }
        currentService = info;
        LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
        lelinkPlayerInfo.setType(2);

        lelinkPlayerInfo.setActivity(weakReference.get());
        lelinkPlayerInfo.setLelinkServiceInfo(currentService);
        lelinkPlayerInfo.setMirrorAudioEnable(audioEnabled);
        lelinkPlayerInfo.setResolutionLevel(1);
        lelinkPlayerInfo.setBitRateLevel(4);

        getPlayer().setDataSource(lelinkPlayerInfo);
        getPlayer().start();
    }

    public void addConnectListener(OnConnectListener listener) {
        dispatcher.addConnectListener(listener);
    }

    public void removeConnectListener(OnConnectListener listener) {
        dispatcher.removeConnectListener(listener);
    }

    public void addMirrorListener(OnMirrorListener listener) {
        dispatcher.addMirrorListener(listener);
    }

    public void removeMirrorListener(OnMirrorListener listener) {
        dispatcher.removeMirrorListener(listener);
    }

    /**
     * Formats the two SDK codes for a connect error message, for example (what=212010;info=5).
     */
    private static String describeError(int w, int info) {
        return "(what=" + w + ";info=" + info + ")";
    }

    private static final class PlayerSession {
        private LelinkPlayer player;
        private ILelinkServiceManager serviceManager;

        PlayerSession(LelinkPlayer player, ILelinkServiceManager serviceManager) {
            this.player = player;
            this.serviceManager = serviceManager;
        }

        LelinkPlayer getPlayer() {
            return player;
        }

        ILelinkServiceManager getServiceManager() {
            return serviceManager;
        }
    }

    private class ConnectListener implements IConnectListener {

        @Override
        public void onConnect(final LelinkServiceInfo lelinkServiceInfo, int i) {
            // Flags the connection and notifies listeners before mirroring starts, so they always
            // hear of the connection first.
            isConnected = true;
            dispatcher.notifyConnected(lelinkServiceInfo);
            if (startMirrorOnConnect) {
                // Posted to the UI handler rather than run inline, so startMirror and the player
                // start happen on that handler's thread.
                dispatcher.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        startMirror(lelinkServiceInfo);
                    }
                });
            }
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
            HpplayLog.debug(TAG, "ILelinkPlayerListener_onError:i=" + i + "|i1=" + i1);
            isConnected = false;
            mirroring = false;

            // 除 212010 外均按普通断开处理
            if (i != 212010) {
                dispatcher.notifyDisconnected(lelinkServiceInfo);
                currentService = null;
            } else if (i1 != 212012) {
                dispatcher.notifyConnectError(OnConnectListener.Error.CONNECT, describeError(i, i1));
                currentService = null;
            }
        }
    }

    private class PlayerListener implements ILelinkPlayerListener {
        @Override
        public void onLoading() {

        }

        /**
         * Listeners receive currentService, which startMirror set just before the player started.
         */
        @Override
        public void onStart() {
            HpplayLog.debug(TAG, "ILelinkPlayerListener_onStart");
            mirroring = true;
            lastStartTime = System.currentTimeMillis();
            dispatcher.notifyMirrorStarted(currentService);
        }

        @Override
        public void onPause() {
            HpplayLog.debug(TAG, "ILelinkPlayerListener_onPause");
        }

        @Override
        public void onCompletion() {
            HpplayLog.debug(TAG, "ILelinkPlayerListener_onCompletion");
            mirroring = false;
        }

        /**
         * A stop from the player is reported as an ERROR stop, unlike the NORMAL one stopMirror
         * sends itself.
         */
        @Override
        public void onStop() {
            HpplayLog.debug(TAG, "ILelinkPlayerListener_onStop");
            mirroring = false;
            dispatcher.notifyMirrorStopped(currentService, OnMirrorListener.StopInfo.ERROR);
        }

        @Override
        public void onInfo(int i, int i1) {
            HpplayLog.debug(TAG, "ILelinkPlayerListener_onInfo:i=" + i + "|i1=" + i1);
        }

        @Override
        public void onError(int i, int i1) {
            HpplayLog.debug(TAG, "ILelinkPlayerListener_onError:i=" + i + "|i1=" + i1);
            mirroring = false;
            dispatcher.notifyMirrorError(OnMirrorListener.ErrorInfo.OTHER);
        }

        @Override
        public void onPositionUpdate(long l, long l1) {

        }

        @Override
        public void onSeekComplete(int position) {

        }

        @Override
        public void onVolumeChanged(float volume) {

        }
    }

    private class LelinkBrowseListener implements IBrowseListener {
        @Override
        public void onBrowse(final int resultCode, final List<LelinkServiceInfo> browseResultList) {
            dispatcher.handleBrowseResult(resultCode, browseResultList);
        }
    }
}
