package com.galvonex.utils;

import android.content.Context;

/**
 * Asks the device's OAID service for its ids once; the answer, or a failure after the fetcher's
 * timeout, goes to the callback.
 */
final class OaidLoader {

    private OaidLoader() {
    }

    static void fetch(Context context, OaidFetcher.IdCallback callback) {
        new OaidFetcher(callback).fetchDeviceIds(context);
    }
}
