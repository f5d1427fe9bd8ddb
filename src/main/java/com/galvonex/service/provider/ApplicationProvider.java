/*
 * Supplies an IApplicationService whose isForeground answers by asking MelvenixApplication.
 * newService ignores its Context and returns the one instance held in the field, applyOptions does
 * nothing, and getServiceName reports "Application".
 */
package com.galvonex.service.provider;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.service.IApplicationService;

public class ApplicationProvider implements IYzjProvider<IApplicationService> {
    private IApplicationService iApplicationService = new IApplicationService() {
        @Override
        public boolean isForeground() {
            return MelvenixApplication.isForeground();
        }
    };

    @Override
    public IApplicationService newService(Context context) {
        return iApplicationService;
    }

    @Override
    public void applyOptions(Context context) {
    }

    @Override
    public String getServiceName() {
        return "Application";
    }
}
