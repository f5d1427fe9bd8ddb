/*
 * Handles notifications on Android 8 and later. Each instance registers one notification channel
 * when it is built, chosen by its NotifyChannelType. Lights, vibration, sound and lockscreen
 * visibility are set per channel id, and every channel shows a badge. cleanupChannels deletes
 * app-prefixed channels whose ids are no longer among the enum values, keeping ids that contain
 * the "out" marker. Channel display names are read from string resources once, when the class
 * loads.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.AppContext;
import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.log.Logger2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 支持版本8以上的 notification
 */
public final class ChannelNotifier extends AbstractNotifier {
    private static final String TAG = "f";

    // application notification channel 命名规则：yzj_notification_channel_{level1}_（{level2}）
    // Channel_IM , Channel_Update_App_Silent , Channel_Meeting_Ring ...

    private final static String channelNameIm = ResourceUtils.getStringById(ResourceIds.StringRes.notification_channel_im);
    /**
     * Read once in a static initializer, so a later change of language is not picked up by these
     * fields.
     */
    private final static String channelNameUpdateApp = ResourceUtils.getStringById(ResourceIds.StringRes.notification_channel_update_app);
    private final static String channelNameMeetingUnanswered = ResourceUtils.getStringById(ResourceIds.StringRes.notification_channel_meeting_unanswered);
    private final static String channelNameMeetingOngoing = ResourceUtils.getStringById(ResourceIds.StringRes.notification_channel_meeting_ongoing);
    private final static String channelNameMeetingRing = ResourceUtils.getStringById(ResourceIds.StringRes.notification_channel_meeting_ring);


    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }

    NotifyChannelType getChannelType() {
        return channelType;
    }

    /**
     * NotificationCenter compares this value to decide whether to reuse a cached instance or build
     * a new one.
     */
    private NotifyChannelType channelType;

    /**
     * Each construction registers the channel again; COMMON and MEETING_RING get high importance
     * and the others default importance. Of the enum's sound URIs, only MEETING_RING's is used by
     * createChannel.
     */
    ChannelNotifier(NotifyChannelType channelType) {
        this.channelType = channelType;
        switch (channelType) {
            case COMMON:
                registerChannel(NotifyChannelType.COMMON.getValue(), channelNameIm, NotificationManager.IMPORTANCE_HIGH,channelType.getSoundUri());
                break;
            case UPDATE_APP:
                registerChannel(NotifyChannelType.UPDATE_APP.getValue(), channelNameUpdateApp, NotificationManager.IMPORTANCE_DEFAULT,channelType.getSoundUri());
                break;
            case MEETING_TIMEOUT:
                registerChannel(NotifyChannelType.MEETING_TIMEOUT.getValue(), channelNameMeetingUnanswered, NotificationManager.IMPORTANCE_DEFAULT,channelType.getSoundUri());
                break;
            case MEETING_ING:
                registerChannel(NotifyChannelType.MEETING_ING.getValue(), channelNameMeetingOngoing, NotificationManager.IMPORTANCE_DEFAULT,channelType.getSoundUri());
                break;
            case MEETING_RING:
                registerChannel(NotifyChannelType.MEETING_RING.getValue(), channelNameMeetingRing, NotificationManager.IMPORTANCE_HIGH,channelType.getSoundUri());
                break;
        }
    }

    @Override
    NotificationChannel createChannel(String channelType, String channelName, int importance, Uri uri) {
        // MEETING_RING gets a blue light, a vibration pattern from BaseFragment.instance and
        // lockscreen visibility, and it gets its sound only when the URI is non-null.
        NotificationChannel channel = new NotificationChannel(channelType, channelName, importance);
        if (NotifyChannelType.MEETING_RING.getValue().equals(channelType)) {
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(BaseFragment.instance.getVibrationPattern());
            if (uri != null) {
                channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        } else if (NotifyChannelType.MEETING_ING.getValue().equals(channelType)) {
            // MEETING_ING is fully silent, without light or vibration, yet visible on the
            // lockscreen.
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        } else if (NotifyChannelType.UPDATE_APP.getValue().equals(channelType)
                || NotifyChannelType.MEETING_TIMEOUT.getValue().equals(channelType)) {
            // The update and meeting-timeout channels are silent, with the default lockscreen
            // visibility.
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
        } else {
            // COMMON and any other id: wait 200 ms, vibrate 100, pause 220, vibrate 100, pause
            // 320. The custom sound is set only when sound is enabled; otherwise the channel keeps
            // its default sound.
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{200, 100, 220, 100, 320});
            if (AppContext.isSoundEnabled()) {
                channel.setSound(AppContext.getSoundUri(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
        }
        channel.setShowBadge(true);
        return channel;
    }

    /**
     * 清理异常 Channel
     */
    @Override
    public void cleanupChannels() {
        removeDeprecatedChannels(getNotificationManager());
    }

    private void registerChannel(String channelType, String channelName, int importance,Uri uri) {
        getNotificationManager().createNotificationChannel(createChannel(channelType, channelName, importance,uri));
    }

    /**
     * Example: "yzj_notification_channel_old" is deleted, "yzj_notification_channel_out_x" is
     * kept, and an id without the prefix is kept. Current enum ids are skipped, and the match uses
     * contains rather than a prefix test.
     */
    private void removeDeprecatedChannels(NotificationManager manager) {
        List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
        if (ResourceUtils.isCollectionEmpty(notificationChannels)) {
            return;
        }
        for (NotificationChannel notificationChannel : notificationChannels) {
            String id = notificationChannel.getId();
            Logger2.debug(TAG, "removeDeprecatedNotificationChannel: " + id);
            if (TextUtils.isEmpty(id)) {
                Logger2.debug(TAG, "empty. continue");
                continue;
            }
            if (isValidChannelId(id)) {
                Logger2.debug(TAG, "is valid id. continue");
                continue;
            }
            Logger2.debug(TAG, "is not common valid channelId");
            if (id.contains("yzj_notification_channel_") && !id.contains("yzj_notification_channel_out")) {
                Logger2.debug(TAG, "contains base and not out. delete");
                manager.deleteNotificationChannel(id);
            }

        }
    }

    private Set<String> validChannelIds;

    /**
     * The set of all enum ids is built on first use and then reused by later checks.
     */
    private boolean isValidChannelId(String id) {
        if (validChannelIds == null) {
            validChannelIds = new HashSet<>();
            NotifyChannelType[] notifyChannelTypes = NotifyChannelType.values();
            for (NotifyChannelType channelType :notifyChannelTypes){
                validChannelIds.add(channelType.getValue());
            }
        }
        return validChannelIds.contains(id);
    }
}
