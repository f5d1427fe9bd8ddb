package com.galvonex.common.util;

import android.text.TextUtils;

import com.galvonex.common.AppContext;

/**
 * Turns a page address from the server into one that can be opened: a path relative to the
 * server gets the host in front, a full address is kept as it is.
 */
public final class MyFilePresenter {

    private MyFilePresenter() {
    }

    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return AppContext.getHost() + url;
    }
}
