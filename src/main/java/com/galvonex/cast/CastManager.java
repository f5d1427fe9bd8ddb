/*
 * A lazily created singleton that guards entry to screen casting and owns the ongoing-cast
 * notification. startCast checks the API level, then, in the main package only, checks the current
 * user's privacy consent, sending the user either to the privacy page or to openCastScreen.
 * openCastScreen initialises MirrorManager and opens the connected screen when already mirroring,
 * or the PIN screen otherwise. showNotification builds a custom notification whose body reopens
 * CastConnectedActivity and whose disconnect button sends the CastScreenReceiver broadcast.
 * cancelNotification removes it by the same id, and destroy stops and releases the mirror.
 */
package com.galvonex.cast;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.notification.AbstractNotifier;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cast.connected.CastConnectedActivity;
import com.galvonex.cast.connected.CastScreenReceiver;
import com.galvonex.cast.pin.CastPinActivity;
import com.galvonex.common.AppContext;
import com.galvonex.config.DisabledFeatures;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.hpplay.MirrorManager;
import com.galvonex.hpplay.SdkConfig;

public class CastManager {

    /**
     * The user id is appended to this prefix, so privacy consent is stored per account.
     */
    public static String privacyKeyPrefix = "user_enable_lebo_privacy_";

    /**
     * The first call runs the constructor, which reads AppContext.getApplication(), so the
     * application context must already be available at that point.
     */
    public static CastManager getInstance() {
        if (instance == null) {
            instance = new CastManager();
        }
        return instance;
    }
    private static CastManager instance;

    /**
     * The cast SDK's settings, before any screen reaches the SDK. The cast service's key, secret and
     * server are not in this source; the SDK stand-in needs none.
     */
    private CastManager() {
        MirrorManager.getInstance().setConfig(new SdkConfig(AppContext.getApplication(), "", "", ""));
    }


    /**
     * For example, a userId of u42 gives the key user_enable_lebo_privacy_u42.
     */
    private String getPrivacyKey() {
        return privacyKeyPrefix + Me.get().userId;
    }

    public boolean isDisable() {
        return DisabledFeatures.INSTANCE.contains("cast");
    }

    /**
     * Once this is stored, later startCast calls for the same user skip the privacy page.
     */
    public void acceptPrivacy() {
        AccountHelper.getInstance().putBooleanValue(getPrivacyKey(), true);
    }

    public void startCast(Context context) {
        // Below Lollipop, casting is refused with a toast and nothing else happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SafeToast.showShortToast(context, R.string.cast_version_low);
            return;
        }
        // 主包且用户未同意隐私协议时，先打开隐私页
        if ((TextUtils.equals("com.melvenix.client", context.getPackageName()) && !AccountHelper.getInstance().getBooleanValue2(getPrivacyKey(), false))) {
            CloudRouter.navigate(context, "cloudhub://lebo/privacy")
                    .start();
        } else {
            openCastScreen(context);
        }
    }

    public void openCastScreen(Context context) {
        // init runs on every entry, before isMirror is queried.
        MirrorManager.getInstance().init();
        if (MirrorManager.getInstance().isMirror()) {
            CastConnectedActivity.start(context);
        } else {
            CastPinActivity.launch(context);
        }
    }

    public void resumeNotificationIfMirroring() {
        if (MirrorManager.getInstance().isMirror()) {
            showNotification();
        }
    }

    public void showNotification() {
        Context applicationContext = AppContext.getApplication();
        RemoteViews remoteViews = new RemoteViews(applicationContext.getPackageName(), com.galvonex.cast.R.layout.cast_notification);
        PackageManager packageManager = applicationContext.getPackageManager();
        // If the package lookup fails, the layout keeps whatever icon it declares and the error is
        // only printed.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            remoteViews.setImageViewResource(com.galvonex.cast.R.id.cast_notification_icon, packageInfo.applicationInfo.icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(applicationContext, CastConnectedActivity.class);
        PendingIntent intentClick = PendingIntent.getActivity(applicationContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(com.galvonex.cast.R.id.cast_notification_container, intentClick);

        // An action-only broadcast, handled by the CastScreenReceiver that NormalMirrorListener
        // registers while a mirror is active.
        Intent disconnectIntent = new Intent(CastScreenReceiver.getAction());
        PendingIntent disconnectButtonIntent = PendingIntent.getBroadcast(applicationContext, 2, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(com.galvonex.cast.R.id.cast_notification_disconnect, disconnectButtonIntent);

        // Uses the same id as cancelNotification, so calling this again replaces the existing
        // notification rather than adding another.
        NotificationCenter.getInstance().showCustomNotification(applicationContext, AbstractNotifier.keepIdFirst, remoteViews, true);
    }

    public void cancelNotification() {
        NotificationCenter.getInstance().cancelNotification(AbstractNotifier.keepIdFirst);
    }

    public boolean isNotMirroring() {
        return !MirrorManager.getInstance().isMirror();
    }

    public void destroy() {
        // The mirror is stopped before the SDK is released.
        MirrorManager.getInstance().stopMirror();
        MirrorManager.getInstance().release();
    }



}
