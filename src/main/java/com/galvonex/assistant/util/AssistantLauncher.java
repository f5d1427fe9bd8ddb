/*
 * Opens the assistant screen and handles actions that come from its cards. A jump descriptor
 * travels under the "ASSISTANT_JUMP" extra: parseJumpFromUri builds it from a URI's query,
 * startAssistant puts it on the intent, and getJumpFromIntent reads it back. handleActionUrl takes
 * over three kinds of URL and reports whether it consumed the one it was given. File-card clicks
 * go through sendWithProgress and fillFileIdAndSend, which adds a fileId to the click's JSON
 * before it is sent.
 */
package com.galvonex.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.assistant.AssistantCallback;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.AssistantJump;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.contact.sync.PersonDetailFetcher;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;

import org.json.JSONObject;

public class AssistantLauncher {

    /**
     * A null intent or a missing extra gives null. The key must match the one used in
     * startAssistant.
     */
    public static AssistantJump getJumpFromIntent(Intent intent) {
        if (intent != null) {
            return intent.getParcelableExtra("ASSISTANT_JUMP");
        }
        return null;
    }

    /**
     * Only lightAppId is required; the other parameters may be null. Example:
     * "?lightAppId=a&showKeyboard=1" gives a jump whose recommend fields are null. A URI without
     * lightAppId gives null.
     */
    public static AssistantJump parseJumpFromUri(Uri uri) {
        String lightAppId = uri.getQueryParameter("lightAppId");

        String imageUrl = uri.getQueryParameter("recommendImage");

        String recommendHiddenUrl = uri.getQueryParameter("recommendUrl");
        String recommendText = uri.getQueryParameter("recommendTitle");

        String showKeyboard = uri.getQueryParameter("showKeyboard");

        if (!TextUtils.isEmpty(lightAppId)) {
            return new AssistantJump(lightAppId, showKeyboard, recommendText, recommendHiddenUrl, imageUrl);
        }
        return null;
    }

    public static void startAssistant(Context context, AssistantJump assistantJump) {
        Intent intent = new Intent(context, AssistantActivity.class);
        if (assistantJump != null) {

            intent.putExtra("ASSISTANT_JUMP", assistantJump);
        }

        // From an Activity, the launch plays the in_assistant enter animation. Any other context
        // needs FLAG_ACTIVITY_NEW_TASK, because it starts the activity outside an existing task.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_assistant, R.anim.hold);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A true result means the URL was consumed and the caller should stop processing it. The tel
     * path reads the number from the "phone" query parameter. The meeting path closes the activity
     * once creation finishes. The fixed chat URL returns true right away, while the person lookup
     * runs later through the callback.
     */
    public static boolean handleActionUrl(AssistantActivity activity, String jumpUrl) {
        if (AppSchemeHandler.isTelScheme(jumpUrl)) {
            Uri uri = Uri.parse(jumpUrl);
            String phone = uri.getQueryParameter("phone");
            CommonUtils.callPhone(activity, phone);
            return true;
        } else if (AppSchemeHandler.isCreateVoiceMeetingScheme(jumpUrl)) {
            AbsCreateMeetingImpl meeting = MeetingCallManager.getInstance().createAudioMeeting();
            meeting.setCallback(new AbsCreateMeetingImpl.CreateMeetingCallback() {
                @Override
                public void onCreateFinish() {
                    activity.finish();
                }
            });
            meeting.createFromUri(activity, Uri.parse(jumpUrl));
            return true;
        } else if (TextUtils.equals("cloudhub://chat?personId=XT-10000", jumpUrl)) {
            new PersonDetailFetcher().fetchPersonDetail("XT-10000", new PersonDetailFetcher.PersonDetailCallback() {
                @Override
                public void onPersonDetail(PersonDetail detail) {
                    // The lookup may finish after the screen has closed; in that case nothing is
                    // opened.
                    if (ActivityUtils.isActivityFinished(activity)) {
                        return;
                    }
                    if (detail != null) {
                        // A manager value other than 1 opens the service page. A value of 1 opens
                        // the group chat with the fetched name and id. A null detail opens the
                        // chat with an empty name and the fixed id.
                        if (detail.manager != 1) {
                            WebLauncher.openMyService(activity);
                            activity.finish();
                        } else {
                            ActivityIntentTools.openGroupMsg(activity, detail.name, detail.id);
                            activity.finish();
                        }
                    } else {
                        ActivityIntentTools.openGroupMsg(activity, "", "XT-10000");
                        activity.finish();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Shows a loading dialog that cannot be cancelled. After 3000ms on the main thread, it
     * dismisses the dialog and reports a successful card action with a fixed file id string.
     */
    public static void sendWithProgress(AssistantActivity activity, final ButtonClick click, ArrayList<String> filePath,
                                        final AssistantBusinessCallback callback) {
        final LoadingDialogHelper dialog = LoadingDialogHelper.getInstance();
        dialog.showLoading(activity, ResourceUtils.getString(R.string.dealing_im), false, false);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissLoading();
                if (callback != null) {
                    callback.onCardAction(true, click, "yunzhijiafileid");
                }
            }
        }, 3000);
    }

    /**
     * A null click does nothing, but the callback must be non-null. When the event data parses as
     * a JSON object, fileId is added or replaced: {"a":1} with "f" becomes {"a":1,"fileId":"f"}.
     * Otherwise the original data is kept. The rebuilt click keeps the id and type and is flagged
     * to scroll.
     */
    public static void fillFileIdAndSend(AssistantCallback callback, final ButtonClick click, String fileId) {
        if (click != null) {
            String eventData = click.getEventData();
            String eventType = click.getEventType();
            String newEventData = null;
            if (isValidJson(eventData)) {
                JSONObject eventDataObj;
                try {
                    eventDataObj = new JSONObject(eventData);
                    eventDataObj.put("fileId", fileId);
                    newEventData = eventDataObj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            eventData = !TextUtils.isEmpty(newEventData) ? newEventData : eventData;
            ButtonClick newButtonClick = ButtonClick.getSimpleButtonClick(click.getId(), eventType, eventData);
            newButtonClick.setNeedScroll(true);
            callback.sendButtonClick(newButtonClick);
        }
    }

    /**
     * Gives true only when the content parses as a JSON object; any parse exception gives false.
     */
    private static boolean isValidJson(String content) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(content);
        } catch (Exception e) {
            return false;
        }
        return !TextUtils.isEmpty(jsonObject.toString());
    }
}
