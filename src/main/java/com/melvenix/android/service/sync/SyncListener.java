package com.melvenix.android.service.sync;

import com.galvonex.log.Logger2;

/**
 * Hears when a chat sync starts and ends. create() gives the application's listener, which writes
 * each sync to the IM log.
 */
public interface SyncListener {

    void onSyncStart(String what);

    void onSyncEnd(String what, boolean success);

    static SyncListener create() {
        return new SyncListener() {
            @Override
            public void onSyncStart(String what) {
                Logger2.writeToChannel("yzj-im", "sync start: " + what);
            }

            @Override
            public void onSyncEnd(String what, boolean success) {
                Logger2.writeToChannel("yzj-im", "sync end: " + what + ", success = " + success);
            }
        };
    }
}
