package com.melvenix.android.ui.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.BlankResponse;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.account.DeviceTokenRequest;
import com.galvonex.log.Logger2;
import com.galvonex.utils.DeviceIdProvider;

/**
 * The app's side of the phone maker's push service: whether push is on, the device token that the
 * push service handed out and its upload to the server, the count of pushes that arrived, and the
 * notifications that pushes show.
 */
public class PushRegistrar {

    private static final String KEY_PUSH_ENABLED = "push_registrar_enabled";
    private static final String KEY_DEVICE_TOKEN = "push_registrar_device_token";
    private static final String KEY_TOKEN_CHANNEL = "push_registrar_token_channel";
    private static final String KEY_PUSH_NUMBER = "push_registrar_push_number";

    public interface DeviceTokenCallback {
        void onResult(boolean success);
    }

    private PushRegistrar() {
    }

    /** Turns push on and sends the saved device token, if any, to the server again. */
    public static void registerPush(Context context) {
        AppPrefs.getInstance().putBoolean(KEY_PUSH_ENABLED, true);
        String token = getDeviceToken();
        if (!TextUtils.isEmpty(token)) {
            uploadDeviceToken(context, token, AppPrefs.getInstance().getStringValue(KEY_TOKEN_CHANNEL, ""), null);
        }
    }

    public static void unregisterPush(Context context) {
        AppPrefs.getInstance().putBoolean(KEY_PUSH_ENABLED, false);
    }

    public static boolean isPushEnabled() {
        return AppPrefs.getInstance().getBooleanOrDefault(KEY_PUSH_ENABLED, true);
    }

    /** vivo's push service runs only on vivo phones. */
    public static boolean isVivoPushSupported(Context context) {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether a maker's push service has handed out a token, so pushes reach the app without it running. */
    public static boolean isVendorPushActive() {
        return !TextUtils.isEmpty(getDeviceToken());
    }

    public static void saveDeviceToken(String token) {
        AppPrefs.getInstance().putString(KEY_DEVICE_TOKEN, token);
    }

    public static String getDeviceToken() {
        return AppPrefs.getInstance().getStringValue(KEY_DEVICE_TOKEN, "");
    }

    /**
     * Registers the token with the server, for the push channel (maker) that issued it. Nothing is
     * sent while push is off. The callback, when given, hears whether the server took it.
     */
    public static void uploadDeviceToken(Context context, final String token, final String channel,
                                         final DeviceTokenCallback callback) {
        if (!isPushEnabled() || TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        AppPrefs.getInstance().putString(KEY_TOKEN_CHANNEL, channel == null ? "" : channel);
        final BlankResponse response = new BlankResponse();
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void run(Object param) throws AbsException {
                DeviceTokenRequest request = new DeviceTokenRequest();
                request.setOpenToken(EmpAccountManager.getInstance().getOpenToken());
                request.setDeviceId(DeviceIdProvider.getInstance().getDeviceId());
                request.setDeviceToken(token);
                request.setDeviceTokenType(channel);
                request.setPhoneModel(ResourceUtils.DeviceUtils.getDeviceModel());
                NetClient.send(request, response);
            }

            @Override
            public void success(Object param) {
                Logger2.writeToChannel("yzj-im", "PushRegistrar upload token, success = " + response.success);
                if (callback != null) {
                    callback.onResult(response.success);
                }
            }

            @Override
            public void onFailure(Object param, AbsException e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /** How many pushes arrived since the count was last reported. */
    public static long getPushNumber() {
        return AppPrefs.getInstance().getLongValue(KEY_PUSH_NUMBER);
    }

    public static void setPushNumber(long number) {
        AppPrefs.getInstance().putLong(KEY_PUSH_NUMBER, number);
    }

    /** Notifications of one chat share the id made from its group id, so a newer one replaces the older. */
    public static int hashGroupId(String groupId) {
        return groupId == null ? 0 : groupId.hashCode();
    }

    public static int getNotificationId(PushMessage message) {
        if (!TextUtils.isEmpty(message.groupId)) {
            return hashGroupId(message.groupId);
        }
        return message.id == null ? 0 : message.id.hashCode();
    }

    /** A push that arrived: it is counted and shown as a notification. */
    public static void handlePushMessage(Context context, String messageId, String content) {
        setPushNumber(getPushNumber() + 1);
        try {
            PushMessage message = PushMessage.parseMessage(content, messageId);
            int id = getNotificationId(message);
            Notification notification = NotificationCenter.getInstance().buildPushNotification(context, message, id, false);
            if (notification != null) {
                NotificationCenter.getInstance().postNotification(NotifyChannelType.COMMON, id, notification);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /** A tapped push opens the home screen, which goes on to the message's chat. */
    public static void openPushMessage(Context context, PushMessage message) {
        Intent intent = new Intent(context, FoldUtils.getHomeClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushMessage.helpPutIntentExtra(intent, message);
        context.startActivity(intent);
    }

    public static void clearNotifications(Context context) {
        NotificationCenter.getInstance().cancelAll();
    }
}
