/*
 * Closes the title bar's popup menu and hides its button. A PageReadyState must be among the
 * constructor args; without one, dispose throws IllegalArgumentException before any UI work. On
 * the main thread, the popup is dismissed only if it is showing, and then the popup button is set
 * to GONE. No response is set.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.alnedex.im.R;

public class ClosePopOperation extends BaseOperation {

    public ClosePopOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        final PageReadyState readyState = (PageReadyState) getImplFromArgs(PageReadyState.class);
        if(readyState==null){
            throw new IllegalArgumentException(ResourceUtils.getStringById(R.string.not_support_use_by_i_webview_titlebar));
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each step is null-checked, because the title bar or its popup may not exist yet.
                if(readyState.getTitleBar()!=null && readyState.getTitleBar().getPopUpWindow()!=null && readyState.getTitleBar().getPopUpWindow().isShowing()){
                    readyState.getTitleBar().getPopUpWindow().dismiss();
                }
                if(readyState.getTitleBar()!=null) {
                    readyState.getTitleBar().setPopUpBtnStatus(View.GONE);
                }
            }
        });

    }
}
