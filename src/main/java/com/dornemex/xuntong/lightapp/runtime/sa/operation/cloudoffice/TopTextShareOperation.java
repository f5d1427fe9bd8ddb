/*
 * Passes the page's TopTextShareData to a ShareCallback's shareText on mUiHandler's thread. The
 * null check runs inside the posted Runnable, so a missing callback is skipped there and no reply
 * is sent to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.ShareCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;

public class TopTextShareOperation extends DataOperation<TopTextShareData, ShareCallback> {
    @Override
    protected void handle(final TopTextShareData topTextShareData, final ShareCallback shareCallback) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shareCallback != null) {
                    shareCallback.shareText(topTextShareData);
                }
            }
        });
    }
}
