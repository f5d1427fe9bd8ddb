/*
 * Publishes the app's dynamic launcher shortcuts: one opens SearchMainActivity and one opens
 * CameraFetureBizActivity. It does nothing below API level 25 (N_MR1), where ShortcutManager is
 * not available.
 */
package com.galvonex.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppShortcuts {

    public static void updateDynamicShortcuts(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcuts = new ArrayList<>();
            if (!context.getPackageName().equals("")) {
                // Both shortcuts use Intent.ACTION_VIEW because ShortcutInfo.Builder.setIntent
                // rejects an intent without an action. Labels and icons come from app resources.
                shortcuts.add(
                        new ShortcutInfo.Builder(context, "search_dyn")
                                .setShortLabel(ResourceUtils.getStringById(R.string.touch_search))
                                .setLongLabel(ResourceUtils.getStringById(R.string.touch_search))
                                .setIcon(Icon.createWithResource(context, R.drawable.touch_search))
                                .setIntent(
                                        new Intent(Intent.ACTION_VIEW)
                                                .setClass(context,SearchMainActivity.class))
                                .build());
            }
            // The ids search_dyn and scan_dyn are fixed, so repeated calls update the same two
            // shortcuts instead of adding new ones.
            shortcuts.add(
                    new ShortcutInfo.Builder(context, "scan_dyn")
                            .setShortLabel(ResourceUtils.getStringById(R.string.touch_scan))
                            .setLongLabel(ResourceUtils.getStringById(R.string.touch_scan))
                            .setIcon(Icon.createWithResource(context, R.drawable.touch_scan))
                            .setIntent(
                                    new Intent(Intent.ACTION_VIEW)
                                            .setClass(context,CameraFetureBizActivity.class))
                            .build());
            // setDynamicShortcuts replaces the app's entire set of dynamic shortcuts with this
            // list, so any dynamic shortcut not in the list is removed.
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }

}
