/*
 * Shares text described by a TopTextShareData object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

public interface ShareCallback {
    void shareText(TopTextShareData data);
}
