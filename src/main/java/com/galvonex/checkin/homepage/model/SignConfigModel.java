/*
 * Holds the sign-in configuration for check-in, starting from the copy persisted in
 * DailyAttendPersistenceModel, and keeps it current against the server. validateConfig sends a
 * config version for checking. Depending on the reply, it keeps the held config, adopts the
 * returned one, reports the config invalid, or falls back to a forced fetch whose callbacks are
 * this class's own onSuccess and onFail. Whenever a config is adopted, it is persisted, its
 * version and sign-in interval are written to AppAdminChecker, and the listener gets source 1.
 * Held config is reported with source 2. The query methods read the inner sign config and return
 * false, 0 or null when there is none.
 */
package com.galvonex.checkin.homepage.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.checkin.data.DASignConfigDataBean;
import com.galvonex.checkin.data.DASignConfigNetBean;
import com.galvonex.checkin.data.DASignConfigNetWrapBean;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.checkin.utils.SignConfigUtils;
import com.galvonex.log.Logger2;

import java.util.List;

/**
 * Implementing ConfigCallback lets this instance be passed directly as the callback for
 * SignConfigUtils.fetchConfig.
 */
public class SignConfigModel implements SignConfigUtils.ConfigCallback {
    private static final String TAG = "j";
    private DailyAttendPersistenceModel persistenceModel;
    private SignConfigListener listener;
    /**
     * The current config, first loaded from persistence and replaced only when a server reply
     * carries an inner sign config; it may be null.
     */
    private DASignConfigNetBean config;

    SignConfigModel(DailyAttendPersistenceModel model, SignConfigListener listener) {
        this.persistenceModel = model;
        this.listener = listener;
        config = model.getSignConfig();
    }

    void validateConfig(String networkId, String personId) {
        // When offline, no request is made and the held config, possibly null, is reported with
        // source 2.
        if (!PhotoPathUtils.isNetworkConnected()) {
            notifyCachedConfig();
            return;
        }
        String version = AppAdminChecker.getSignCfgVersion();
        // If no version is stored, or the held config lacks a version or inner sign config, the
        // default version from SignConfigUtils is sent instead of the stored one.
        if (TextUtils.isEmpty(version) || config == null || TextUtils.isEmpty(config.getCfgVersion()) || config.getSignConfig() == null) {
            version = SignConfigUtils.getDefaultCfgVersion();
        }
        SignConfigUtils.validateCfgVersion(networkId, personId, version, new SignConfigUtils.ConfigCallback() {
            @Override
            public void onSuccess(DASignConfigNetWrapBean netWrap) {
                if (netWrap != null) {
                    int respCode = netWrap.getCode();
                    // Code 200 adopts the returned config only when it has a non-empty version and
                    // an inner sign config; otherwise a forced fetch follows.
                    if (respCode == 200) {
                        DASignConfigNetBean signConfigBean = netWrap.getData();
                        if (signConfigBean != null && !TextUtils.isEmpty(signConfigBean.getCfgVersion())
                                && signConfigBean.getSignConfig() != null) {
                            config = signConfigBean;
                            // The config is persisted and its version stored before the listener
                            // is told. Storing the version is what makes the next validateConfig
                            // send it instead of the default.
                            persistenceModel.saveSignConfig(config);
                            AppAdminChecker.setSignCfgVersion(config.getCfgVersion());
                            AppAdminChecker.setSignInInterval(config.getSignConfig().getSignInInterval());
                            notifyConfigLoaded(config);
                        } else {
                            SignConfigUtils.fetchConfig(networkId, personId, SignConfigModel.this);
                        }
                    } else if (respCode == 1000) {
                        // Code 1000 keeps the held config if it is complete and otherwise forces a
                        // fetch, as the Chinese comment below notes.
                        if (config != null && !TextUtils.isEmpty(config.getCfgVersion())
                                && config.getSignConfig() != null) {
                            notifyCachedConfig();
                        } else {
                            //异常数据，更新缓存配置
                            SignConfigUtils.fetchConfig(networkId, personId, SignConfigModel.this);
                        }
                    } else if (respCode == 1001) {
                        // Code 1001 always forces a fetch.
                        SignConfigUtils.fetchConfig(networkId, personId, SignConfigModel.this);
                    } else if (respCode == -2) {
                        // Code -2 reports the config invalid and fetches nothing; any other code,
                        // or a null wrapper, forces a fetch.
                        notifyConfigInvalid();
                    } else {
                        SignConfigUtils.fetchConfig(networkId, personId, SignConfigModel.this);
                    }
                } else {
                    SignConfigUtils.fetchConfig(networkId, personId, SignConfigModel.this);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger2.debug(TAG, "validate config version errCode =" + errCode + ",errMsg =" + errMsg);
                // A validation failure with errCode -2 is treated like response code -2; any other
                // error forces a fetch.
                if (errCode == -2) {
                    notifyConfigInvalid();
                } else {
                    SignConfigUtils.fetchConfig(networkId, personId, SignConfigModel.this);
                }
            }
        });
    }

    /**
     * Passes the held config, which can be null when nothing was ever persisted or fetched.
     */
    private void notifyCachedConfig() {
        if (listener != null) {
            listener.onConfigResult(2, config);
        }
    }

    private void notifyConfigLoaded(DASignConfigNetBean config) {
        if (listener != null) {
            listener.onConfigResult(1, config);
        }
    }

    private void notifyConfigInvalid() {
        if (listener != null) {
            listener.onConfigInvalid();
        }
    }

    /**
     * Checks the point against the GPS attendance sets; without an inner sign config it is always
     * false.
     */
    boolean isInGpsRange(double lng, double lat) {
        DASignConfigDataBean signConfig = getSignConfig2();
        if (signConfig != null) {
            return SignConfigUtils.isInGpsRange(lng, lat, signConfig.getGpsAttendanceSets());
        }

        return false;
    }

    public boolean hasWifiAttendance() {
        DASignConfigDataBean signConfig = getSignConfig2();
        if (signConfig != null) {
            return SignConfigUtils.isInWifiRange(signConfig.getWifiAttendanceSets());
        }

        return false;
    }

    /**
     * Combines the GPS sets, the aid positions and the caller's wifis string in one
     * SignConfigUtils check.
     */
    public boolean isInAttendRange(String wifis) {
        DASignConfigDataBean signConfig = getSignConfig2();
        if (signConfig != null) {
            return SignConfigUtils.isInAttendRange(signConfig.getGpsAttendanceSets(), signConfig.getAttAidPositions(), wifis);
        }

        return false;
    }

    public String getConfigId() {
        DASignConfigDataBean signConfig = getSignConfig2();
        return signConfig != null ? signConfig.getConfigId() : null;
    }

    boolean hasGpsSets() {
        return !ResourceUtils.isCollectionEmpty(getGpsSets());
    }

    /**
     * This and the following accessors share one pattern: read the inner sign config through
     * getSignConfig2 and fall back to false, 0 or null when it is missing.
     */
    public boolean isCrmVip() {
        DASignConfigDataBean signConfig = getSignConfig2();
        return signConfig != null ? signConfig.isCrmVip() : false;
    }

    boolean isOpenExtraPicture() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.isOpenExtraPicture() : false;
    }

    int getExtraRange() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.getExtraRange() : 0;
    }

    boolean isNeedPhotoInner() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.isNeedPhotoInner() : false;
    }

    boolean isNeedFaceRecognitionInner() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.isNeedFaceRecognitionInner() : false;
    }

    boolean isClassicVersion() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.isClassicVersion() : false;
    }

    boolean isNoGroup() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.isNoGroup() : false;
    }

    public boolean isComposite() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.isComposite() : false;
    }

    public List<DWifiAttendSetsBean> getWifiSets() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.getWifiAttendanceSets() : null;
    }

    public List<DGpsAttendSetsBean> getGpsSets() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.getGpsAttendanceSets() : null;
    }

    public List<DAttAidPosition> getAttAidPositions() {
        DASignConfigDataBean signConfig2 = getSignConfig2();
        return signConfig2 != null ? signConfig2.getAttAidPositions() : null;
    }

    /**
     * The single place that unwraps the inner sign config, returning null if either the outer or
     * the inner object is missing.
     */
    private DASignConfigDataBean getSignConfig2() {
        return config != null ? config.getSignConfig() : null;
    }

    @Override
    public void onSuccess(DASignConfigNetWrapBean signConfigNetWrap) {
        // Result of the forced fetch. A missing wrapper, data or inner sign config keeps the held
        // config and reports it with source 2. Unlike code 200 in validateConfig, an empty
        // cfgVersion is accepted here and stored as is.
        if (signConfigNetWrap == null || signConfigNetWrap.getData() == null
                || signConfigNetWrap.getData().getSignConfig() == null) {
            notifyCachedConfig();
            return;
        }

        config = signConfigNetWrap.getData();
        persistenceModel.saveSignConfig(config);
        AppAdminChecker.setSignCfgVersion(config.getCfgVersion());
        AppAdminChecker.setSignInInterval(config.getSignConfig().getSignInInterval());
        //强制更新配置
        notifyConfigLoaded(config);
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // A failed fetch falls back to the held config with source 2; no retry is made.
        Logger2.debug(TAG, "fetch config force errCode =" + errCode + ",errMsg =" + errMsg);
        notifyCachedConfig();
    }

    /**
     * source is 1 when a config was just adopted from the server and 2 when the held config is
     * reported unchanged.
     */
    public interface SignConfigListener {
        void onConfigResult(int source, DASignConfigNetBean config);

        void onConfigInvalid();
    }
}
