/*
 * Supplies an IRuntimeService that reads account, user, environment and device data on demand from
 * app-wide singletons and preferences, so each call reflects current state rather than a snapshot.
 * newService returns one shared instance whatever Context is passed, applyOptions does nothing,
 * and the service name is "runtime". Most methods are direct reads. userAgent assembles a
 * semicolon-separated client string, the two teamParams overloads map a requested type onto typed
 * AppAdminChecker getters, and userInfos serializes the current PersonDetail to JSON.
 */
package com.galvonex.service.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.UrlEncoder;
import com.melvenix.android.util.ResourceUtils.DeviceUtils;
import com.melvenix.android.util.ResourceUtils.DisplayUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.config.EnvConfig;
import com.galvonex.common.AppContext;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeProvider implements IYzjProvider<IRuntimeService> {
    private IRuntimeService mRuntimeService = new IRuntimeService() {
        @Override
        public String networkId() {
            return AppConfig2.getUserDomain();
        }

        @Override
        public String eid() {
            // Me.get() is read again on every call, and this and the other user getters
            // dereference it without a null check.
            return Me.get().open_eid;
        }

        @Override
        public String openToken() {
            return EmpAccountManager.getInstance().getOpenToken();
        }

        @Override
        public String consumerKey() {
            return EnvConfig.consumerKey();
        }

        @Override
        public String consumerSecret() {
            return EnvConfig.consumerSecret();
        }

        @Override
        public String userAgent() {
            // Screen size is written as width*height, so a width of 1080 and a height of 2400 give
            // "1080*2400".
            int width = DisplayUtils.getDisplayMetrics2().widthPixels;
            int heigth = DisplayUtils.getDisplayMetrics2().heightPixels;
            // Splitting on a hyphen keeps only the text before any suffix; this literal has no
            // hyphen, so versionNo is the whole string "10.5.6".
            String versionNo = "10.5.6".split("[-]")[0];
            String rawBrand = Build.BRAND;
            String rawModel = Build.MODEL;
            // Brand and model are URL-encoded so characters such as spaces are escaped inside the
            // semicolon-delimited string.
            String brand = UrlEncoder.encodeURL(rawBrand);
            String model = UrlEncoder.encodeURL(rawModel);
            Context context = AppContext.getApplication();
            String bluetoothName = Settings.Secure.getString(context.getContentResolver(),
                    "bluetooth_name");
            // An unset or empty Bluetooth name becomes an empty string, giving a bare
            // "deviceNameV2:" field instead of StringBuilder's "null" text.
            if (TextUtils.isEmpty(bluetoothName)) {
                bluetoothName = "";
            } else {
                bluetoothName = UrlEncoder.encodeURL(bluetoothName);
            }
            String deviceId = DeviceIdProvider.getInstance().getDeviceId();
            String fixedId = EnvConfig.getFixedId();
            StringBuilder uaBuilder = new StringBuilder();
            // The order is fixed: id/version, OS release, brand, model, a constant, screen size,
            // then key:value pairs. Brand and model appear several times: alone, joined by a space
            // as deviceName, and again as brand: and model:.
            uaBuilder.append(fixedId)
                    .append("/")
                    .append(versionNo)
                    .append(";Android ")
                    .append(Build.VERSION.RELEASE)
                    .append(";")
                    .append(brand)
                    .append(";")
                    .append(model)
                    .append(";102")
                    .append(";")
                    .append(width).append("*").append(heigth)
                    .append(";deviceId:").append(deviceId)
                    .append(";deviceName:").append(brand).append(" ").append(model)
                    .append(";deviceNameV2:").append(bluetoothName)
                    .append(";clientId:").append(EnvConfig.getFixedId())
                    .append(";os:Android ").append(Build.VERSION.RELEASE)
                    .append(";brand:").append(brand)
                    .append(";model:").append(model);

            // deviceKey is added only when getIMEI returns a non-empty value; otherwise the field
            // is absent rather than empty.
            String imei = DeviceUtil.getIMEI();
            if (!TextUtils.isEmpty(imei)) {
                uaBuilder.append(";deviceKey:").append(imei);
            }

            // The same isMixed() flag adds this oem field and, below, a suffix on the build
            // number.
            if (com.galvonex.AppConfig.isMixed()) {
                uaBuilder.append(";oem:OPPOTest");
            }

            // The app's version name is cut at the first hyphen, so "10.5.6-beta" would become
            // "10.5.6" before any suffix is added.
            String versionName = DeviceUtils.getVersionName().split("[-]")[0];
            if (com.galvonex.AppConfig.isMixed()) {
                versionName = versionName + "(1952)";
            }
            uaBuilder.append(";bno:").append(versionName);
            return uaBuilder.toString();
        }

        @Override
        public String headerSignature() {
            return EnvConfig.headerSignature();
        }

        @Override
        public Object teamParams(String key, Class clazz) {
            // Maps the requested boxed class onto the matching AppAdminChecker getter by identity.
            // Primitive classes such as boolean.class, and any other type, fall through to null.
            if (clazz == String.class) {
                return AppAdminChecker.getString(key);
            }
            if (clazz == Boolean.class) {
                return AppAdminChecker.getBoolean(key);
            }
            if (clazz == Long.class) {
                return AppAdminChecker.getLong(key);
            }
            if (clazz == Integer.class) {
                return AppAdminChecker.getInt(key);
            }
            return null;
        }

        @Override
        public <T> T teamParams(String key, T defaultValue) {
            // Dispatch is on the runtime type of defaultValue, which also fixes the result type. A
            // null String setting falls back to the default, and the other types rely on the
            // WithDefault getters. A null default, or one of any other type, is returned unchanged
            // without reading a setting.
            if (defaultValue instanceof String) {
                String result = AppAdminChecker.getString(key);
                if (result == null) {
                    return defaultValue;
                }
                return (T) result;
            } else if (defaultValue instanceof Boolean) {
                return (T) AppAdminChecker.getBooleanWithDefault(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return (T) AppAdminChecker.getLongWithDefault(key, (Long) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return (T) AppAdminChecker.getIntWithDefault(key, (Integer) defaultValue);
            }
            return defaultValue;
        }

        @Override
        public String userId() {
            return Me.get().getUserId();
        }

        @Override
        public String userName() {
            return Me.get().name;
        }

        @Override
        public String userHeadUrl() {
            return Me.get().photoUrl;
        }

        @Override
        public String host() {
            // Parses the configured AppConfig.host and returns only its host component, dropping
            // the scheme, port and path.
            return Uri.parse(AppConfig.host).getHost();
        }

        @Override
        public String oid() {
            return Me.get().oId;
        }

        @Override
        public boolean debugAble() {
            return false;
        }

        // This is always false, independent of com.galvonex.AppConfig.isMixed() used in
        // userAgent.
        @Override
        public boolean isMixedCloud() {
            return false;
        }

        @Override
        public String jobNo() {
            return Me.get().jobNo;
        }

        @Override
        public String contactJson() {
            return AccountHelper.getContactLoginJson();
        }

        @Override
        public JSONObject userInfos() {
            // Gson turns the current PersonDetail into JSON text, which is then parsed as a
            // JSONObject. If that parse throws JSONException, the empty object built beforehand is
            // returned, so this method does not return null.
            PersonDetail personDetail = Me.get().getMe();
            Gson gson = new Gson();
            final JSONObject jsonObject = new JSONObject();
            try {
                return new JSONObject(gson.toJson(personDetail));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    };

    @Override
    public IRuntimeService newService(Context context) {
        return mRuntimeService;
    }

    @Override
    public void applyOptions(Context context) {
    }

    @Override
    public String getServiceName() {
        return "runtime";
    }
}
