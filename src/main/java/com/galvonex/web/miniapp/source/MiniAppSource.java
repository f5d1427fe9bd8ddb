/*
 * Defines the three outcomes a mini-app load reports: new package loaded, unchanged, or failed.
 */
package com.galvonex.web.miniapp.source;

import com.galvonex.web.miniapp.data.MiniAppRemoteData;

public interface MiniAppSource {
    public interface Callback {
        void onLoaded(MiniAppRemoteData remoteData);

        void onUnchanged();

        void onFailure(String errorMsg);
    }

}
