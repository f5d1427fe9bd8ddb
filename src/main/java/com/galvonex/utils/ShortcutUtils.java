package com.galvonex.utils;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the app's home screen shortcuts.
 */
public class ShortcutUtils {

    /**
     * Makes the app's pinned shortcuts pinnable again before a new pin request: the launcher
     * refuses a request whose id belongs to a disabled pinned shortcut, so those are enabled.
     */
    public static void prepareShortcut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = AppContext.getApplication();
        ShortcutManager manager = context == null ? null : context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        List<String> disabled = new ArrayList<>();
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (!info.isEnabled()) {
                disabled.add(info.getId());
            }
        }
        if (!disabled.isEmpty()) {
            try {
                manager.enableShortcuts(disabled);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }
}
