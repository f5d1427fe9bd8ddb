package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.android.service.base.IProguard;

/**
 * ui.toast's data: the message to show.
 */
public class ToastJsData implements IProguard {
    private String message;

    public String getMessage() {
        return message;
    }
}
