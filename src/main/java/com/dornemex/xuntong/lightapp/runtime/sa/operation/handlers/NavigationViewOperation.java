/*
 * Opens the home screen's Me page as a separate screen. It looks up the Me module by its menu key,
 * creates that module's fragment only to learn its class name, and starts a
 * FragmentContainerActivity told to show that class.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.module.sdk.ModuleBase;
import com.galvonex.module.sdk.ModuleManager;
import com.galvonex.ui.activity.FragmentContainerActivity;
import com.melvenix.android.ui.homemain.menu.data.MenuType;

/**
 * "showMeVC": shows the "Me" page, the fragment of the home screen's Me module, in a screen of its
 * own.
 */
public class NavigationViewOperation extends BaseOperation {

    public NavigationViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // If no Me module is registered, the answer fails and nothing is started.
        ModuleBase meModule = ModuleManager.getInstance().getModule(MenuType.ME.getStaticKey());
        if (meModule == null) {
            mResp.setSuccess(false);
            mResp.setError("no Me page");
            return;
        }
        Intent intent = new Intent(mActivity, FragmentContainerActivity.class);
        // Only the class name is passed to the new activity; the fragment object created here is
        // not passed on.
        intent.putExtra(FragmentContainerActivity.EXTRA_FRAGMENT_CLASS, meModule.createFragment().getClass().getName());
        mActivity.startActivity(intent);
        // Success means the activity was started, not that the Me page finished loading.
        mResp.setSuccess(true);
    }
}
