package com.galvonex.android.service.base;

import android.content.Context;

/**
 * Supplies one service to ServiceLocator under its service name.
 */
public interface IYzjProvider<T> {

    T newService(Context context);

    void applyOptions(Context context);

    String getServiceName();
}
