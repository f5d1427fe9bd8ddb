/*
 * Ties the cast notification and the disconnect receiver to the mirror lifecycle. onStart shows
 * the notification and registers CastScreenReceiver on the stored context. onStop and onError both
 * run clear, which cancels the notification and, only when registered, shows a toast and
 * unregisters. The registered flag prevents registering twice and prevents unregistering a
 * receiver that is not registered, which would throw IllegalArgumentException. Registration and
 * unregistration must use the same context, which is why it is kept in a field.
 */
package com.galvonex.cast;

import android.content.Context;
import android.content.IntentFilter;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvenix.android.util.SafeToast;
import com.galvonex.cast.connected.CastScreenReceiver;
import com.galvonex.hpplay.listener.MirrorAdapter;
import com.galvonex.hpplay.listener.OnMirrorListener;

/**
 * 乐播镜像监听器，用于处理通知栏消息和断开投屏的广播。
 */
public final class NormalMirrorListener extends MirrorAdapter {

    private Context context;
    private CastScreenReceiver receiver;
    private IntentFilter filter;
    private boolean registered = false;

    public NormalMirrorListener(Context context) {
        this.context = context;
        this.receiver = new CastScreenReceiver();
        this.filter = CastScreenReceiver.getFilter();

    }

    @Override
    public void onStart(LelinkServiceInfo lelinkServiceInfo) {
        super.onStart(lelinkServiceInfo);
        CastManager.getInstance().showNotification();
        if (!registered) {
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    @Override
    public void onStop(LelinkServiceInfo lelinkServiceInfo, OnMirrorListener.StopInfo stopInfo) {
        super.onStop(lelinkServiceInfo, stopInfo);
        clear();
    }

    @Override
    public void onError(OnMirrorListener.ErrorInfo errorInfo) {
        super.onError(errorInfo);
        clear();
    }

    private void clear() {
        CastManager.getInstance().cancelNotification();
        // The toast appears only for a mirror that reached onStart. Errors that occur before a
        // start cancel the notification silently.
        if (registered) {
            SafeToast.showShortToast(context, R.string.cast_disconnect_resume_notify);
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

}
