/*
 * Closes the title bar's pop-up window and hides its pop-up button, using the PageReadyState
 * passed among the constructor arguments. The work is posted to the main thread because it touches
 * views, and the response is left untouched.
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

/**
 * <p>
 * <font color="green">
 * <b>
 * 隐藏标题栏弹出窗口
 * </b>
 * </font>
 * </p>
 */
@Deprecated
public class DismissTitleBarPopUpOperation extends BaseOperation {

    public DismissTitleBarPopUpOperation(Activity activity, Object... args) {
        super(activity, args);
    }
    

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception{
        final PageReadyState pageReadyState = getImplFromArgs(PageReadyState.class);
        // Without a PageReadyState in the constructor arguments, the call fails with the bridge
        // package's IllegalArgumentException carrying a localized message.
        if(pageReadyState == null) throw new IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each getTitleBar() result is null-checked. The window is dismissed only if it
                // exists and is showing, and the button is hidden whenever a title bar exists.
                if(pageReadyState.getTitleBar() != null
                        && pageReadyState.getTitleBar().getPopUpWindow() != null
                        && pageReadyState.getTitleBar().getPopUpWindow().isShowing()){
                    pageReadyState.getTitleBar().getPopUpWindow().dismiss();
                }
                if(pageReadyState.getTitleBar() != null){
                    pageReadyState.getTitleBar().setPopUpBtnStatus(View.GONE);
                }
            }
        });

    }
}
