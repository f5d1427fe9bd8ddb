/*
 * Watches the system auto-rotate setting and reports its current value to a subclass. register and
 * unregister check a flag, so a repeated call does nothing extra. Each change re-reads the setting
 * through RotationHelper instead of relying on the change notification itself.
 */
package com.galvonex.meeting.live.busi.ing.callback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.galvonex.meeting.av.rotation.RotationHelper;

/**
 * 旋转设置
 */
public abstract class RotationObserver extends ContentObserver {
    private ContentResolver resolver;
    private boolean registered;
    private Context context;

    public RotationObserver(Context context) {
        // When no handler is given, callbacks are posted to the main looper, so onRotationChanged
        // runs on the UI thread.
        this(new Handler(Looper.getMainLooper()), context);
    }

    public RotationObserver(Handler handler, Context context) {
        super(handler);
        resolver = context.getContentResolver();
        this.context = context;
    }

    public void register() {
        if (registered) return;
        // Passing false observes only this exact setting URI, not URIs beneath it.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            resolver.unregisterContentObserver(this);
            registered = false;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        onRotationChanged(RotationHelper.isAutoRotateOn(context));
    }

    public abstract void onRotationChanged(boolean autoRotate);

}
