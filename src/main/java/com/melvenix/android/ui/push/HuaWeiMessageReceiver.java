/*
 * Receives Huawei push agent callbacks and forwards them to PushRegistrar. Pass-through payloads
 * arrive in onPushMsg and are dispatched with a message id; notification taps in onEvent become an
 * opened or parked PushMessage; a new token from onToken is saved and uploaded. handleResult is
 * the shared switch, where 256 and 257 both mean a message and 258 means a token. A static
 * AtomicBoolean keeps a second token upload from starting while one is still pending.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TempObjectHolder;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.utils.Md5Utils;
import com.galvonex.log.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 华为 推送
 *
 */

public class HuaWeiMessageReceiver extends PushEventReceiver {
    private static final String TAG = "HuaWeiMessageReceiver";

    private String token;
    private Context mContext;
    /**
     * Static, so every instance of this receiver sees the same upload-in-progress state; set
     * before an upload starts and cleared in its callback.
     */
    static AtomicBoolean requestInFlight = new AtomicBoolean(false);

    public static String channelName = "HuaWei";


    /**
     * 通知被打开或通知按钮被点击时处理推送内容
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Only notification opens and button clicks are handled; the JSON array text under
        // "pushMsg" goes to handleNotificationClick.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            String pushMsg = extras.getString("pushMsg");
            handleNotificationClick(context, pushMsg);
        }
    }

    /**
     * 当收到push消息的时候调用
     *
     * @param bytes   透传消息的内容，byte[]类型
     */
    @Override
    public boolean onPushMsg(Context context, final byte[] bytes, final Bundle extras) {
        Logger2.d("HuaWeiMessageReceiver==onPushMsg");
        try {
            String content = new String(bytes, "UTF-8");
            Logger2.v(TAG, "onPushMsg is called. " + content);
            // 256 when the app is not in the foreground, 257 when it is; handleResult treats both
            // alike, and the id comes from the payload's msgId or else its MD5.
            int type = !ActivityIntentTools.isForeground(context) ? 256 : 257;
            handleResult(context, type, content, getMessageId(content, content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes the first element's "data" string as the message, whose id falls back to the MD5 of
     * the whole array text. When AppConfig.changedFlag is set, the message is parked in
     * TempObjectHolder instead of being opened. The flag is cleared afterwards on every path,
     * including parse failures.
     */
    public static void handleNotificationClick(Context context, String content) {
        try {
            JSONArray msgs = new JSONArray(content);
            if (msgs.length() > 0) {
                JSONObject jsonObj = msgs.optJSONObject(0);
                String message = jsonObj.optString("data");
                if (message != null) {
                    PushMessage pushMessage = PushMessage.parseMessage(message, getMessageId(message, content));
                    if (AppConfig.changedFlag) {
                        TempObjectHolder.getInstance().setObject(pushMessage);
                    } else {
                        PushRegistrar.openPushMessage(context, pushMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.changedFlag = false;
    }

    /**
     * 取消息中的 msgId，没有或解析失败时用 fallback 的 MD5 代替
     */
    private static String getMessageId(String json, String fallback) {
        try {
            String msgId = new JSONObject(json).optString("msgId");
            // {"msgId":"m1"} gives m1, while {"a":1} or text that is not a JSON object gives the
            // MD5 of fallback.
            return TextUtils.isEmpty(msgId) ? Md5Utils.encryptMD5ToString(fallback) : msgId;
        } catch (Exception e) {
            return Md5Utils.encryptMD5ToString(fallback);
        }
    }

    /**
     * 分发推送消息，或将Token传送给服务器
     */
    public void handleResult(Context context, int type, String content, String messageId) {
        switch (type) {
            case 256:
            case 257:
                PushRegistrar.handlePushMessage(context, messageId, content);
                break;
            case 258:
                String token = content;
                reportTokenToServer(context, token);
                break;
            default:
                break;
        }
    }

    /**
     * 获取Token
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token is kept on this instance together with its Context. An empty token is only
        // logged; a non-empty one is saved through PushRegistrar and passed to handleResult as
        // type 258 with an empty message id.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Logger2.v(TAG, "onToken is called. " + content);
        Logger2.record("yzj-im", "HuaWeiMessageReceiver::onToken, " + content);
        mContext = context;
        this.token = token;
        if (!StringUtils2.isEmpty(this.token)) {
            PushRegistrar.saveDeviceToken(this.token);
            handleResult(context, 258, this.token, "");
        }
    }


    /**
     * 上传当前 token 到服务器
     */
    private void reportTokenToServer(Context context, String token) {
        // 避免短时间多次上传 token.
        if (!requestInFlight.get() && token != null && PortalHelper.isLoggedIn()) {
            // Reached only when no upload is in flight, the token is non-null and the user is
            // logged in; a token arriving during an upload is dropped, not queued. The callback
            // clears the flag whatever success reports.
            requestInFlight.set(true);
            PushRegistrar.uploadDeviceToken(context, token, HuaWeiMessageReceiver.channelName, new PushRegistrar.DeviceTokenCallback() {
                @Override
                public void onResult(boolean success) {
                    requestInFlight.set(false);
                }
            });
        }
    }


}
