/*
 * Handles the reply to the "auth" command, and acts only on a failed reply with error code 2 by
 * forcing the user out. The server's error text is first rewritten for display: a text holding a
 * 【…】 timestamp becomes a localized tip naming the other device's system, and a text asking to log
 * in again is replaced by an English sentence when the app language is not Chinese. The handler
 * then unregisters push, disconnects the IM client, sends the user to the home screen with that
 * message and an erase flag, cancels IM work, releases the meeting component and schedules the
 * process to be killed about half a second later.
 */
package com.galvonex.im.command.handler;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.ui.push.PushRegistrar;
import com.alnedex.im.R;
import com.galvonex.im.client.ImCmdHandler;
import com.galvonex.im.client.IMClient;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.facade.MeetingFacade;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class AuthHandler implements ImCmdHandler {

    @Override public void handle(JSONObject jo) {
        String systemName = "Android";
        boolean success = jo.optBoolean("success");
        int errorCode = jo.optInt("errorCode");
        // Any other reply, including a successful one or a failure with a different code, is
        // ignored.
        if (!success && errorCode == 2) {
            String error = jo.optString("error");
            Logger2.debugMsg("AuthCmdHandler origin error : " + error);
            if (TextUtils.isEmpty(error)) {

            } else if (error.contains("【") && error.contains("】")) {
                try {
                    //在不知道 手机系统的前题下，需要判断以下错误信息中包含的是什么系统。
                    if (!error.contains("Android") && error.contains("Iphone")) {
                        systemName = "iPhone";
                    }

                    String simpleErrorMsg = ResourceUtils.getString(R.string.oppo_kick_out_tips);
                    // The text between the first 【 and the first 】 is parsed with the Chinese date
                    // pattern; if the brackets are out of order or the parse fails, the catch
                    // below leaves the original error text in place.
                    String originTimeStr = error.substring(error.indexOf("【") + 1, error.indexOf("】"));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINESE);
                    String enTimeStr = new SimpleDateFormat("MMM d,yyyy, HH:mm:ss", Locale.ENGLISH).format(format.parse(originTimeStr));
                    String finalError;
                    // The tip format takes its two arguments in a language-dependent order:
                    // Chinese gets the original time followed by the system name, other languages
                    // get the system name followed by the English-formatted time.
                    if (TextUtils.equals(LanguageManager.getEffectiveLanguage().language, AppLanguage.CHINESE.language)) {
                        finalError = String.format(simpleErrorMsg, originTimeStr
                                , systemName);
                    } else {
                        finalError = String.format(simpleErrorMsg, systemName
                                , enTimeStr);
                    }

                    Logger2.debugMsg("AuthCmdHandler fetch originTimeStr: " + originTimeStr + " enTimeStr: " + enTimeStr);
                    Logger2.debugMsg("AuthCmdHandler finalError : " + finalError);
                    error = finalError;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (error.contains("重新登录")) {
                if (!TextUtils.equals(LanguageManager.getEffectiveLanguage().language, AppLanguage.CHINESE.language)){
                    error = "Please log in again";
                }
            }

            // The erase flag defaults to false when the reply has no data object or the object has
            // no erase field.
            JSONObject dataJson = jo.optJSONObject("data");
            boolean erase = false;
            if (dataJson != null) {
                erase = dataJson.optBoolean("erase");
            }

            PushRegistrar.unregisterPush(MelvenixApplication.getContext());
            IMClient.getInstance().disconnect();

            // The runnable is posted to the main handler with token 1 and runs about 500 ms from
            // now, so the kick-out navigation and the cancellations below start before the process
            // is killed.
            MelvenixApplication.mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    IMClient.getInstance().disconnect();
                    IMClient.getInstance().clearTask();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, Integer.valueOf(1), SystemClock.uptimeMillis() + 500);
            ActivityIntentTools.kickOutToHome(MelvenixApplication.getContext(),  error, erase);

            IMClient.getInstance().cancelAll();
            MeetingFacade.releaseZoom();
        }
    }

    @Override public String getCmd() {
        return "auth";
    }

    @Override
    public void cancel() {

    }
}
