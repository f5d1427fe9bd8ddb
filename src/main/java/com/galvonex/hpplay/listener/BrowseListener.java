package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * Reports the result of a device search; onFail means no usable device was found.
 */
public interface BrowseListener {
    void onSuccess(List<LelinkServiceInfo> infos);

    //未找到可用连接设备
    void onFail();
}
