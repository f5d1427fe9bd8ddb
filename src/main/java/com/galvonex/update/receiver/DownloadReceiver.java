/*
 * Relays download broadcasts to DownloadManager. It reads message, status, type, progress and
 * total from the intent extras and routes by type. Type 0 goes to notifyStatus, types 1 and 2 go
 * to notifyProgress, and any other type is dropped.
 */
package com.galvonex.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.download.DownloadManager;

/**
 * 下载更新广播
 */

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The hasExtra check turns a missing message into an empty string rather than null;
        // missing numeric extras become 0.
        String message = intent.hasExtra("message") ? intent
                .getStringExtra("message") : "";
        int status = intent.hasExtra("status") ? intent.getIntExtra(
                "status", 0) : 0;
        int type = intent.hasExtra("type") ? intent.getIntExtra("type", 0)
                : 0;
        long currentDownloadSize = intent.hasExtra("progress") ? intent
                .getLongExtra("progress", 0) : 0;
        long totalSize = intent.hasExtra("total") ? intent.getLongExtra(
                "total", 0) : 0;

        if (type == 0) {
            DownloadManager.getInstance().notifyStatus(message, status);
        } else if (type == 2 || type == 1) {
            DownloadManager.getInstance().notifyProgress(message, status, type,
                    currentDownloadSize, totalSize);
        }
    }
}
