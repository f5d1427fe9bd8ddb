/*
 * Closes the current web page after telling the page it succeeded. In a fold activity, the
 * right-hand fragment is reset to a "no data" placeholder instead and the method returns.
 * Otherwise FoldUtils.doNotFinishHomeActivity runs on the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

public class CloseWebViewOperation extends BaseOperation {

    public CloseWebViewOperation(Activity activity) {
        super(activity);
    }

    public CloseWebViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {

        mResp.setPending(true);
        //通知H5当前页面已被关闭
        ADH5Result.sendSuccessResultToH5(mResp);
        if (FoldJumpUtils.isAFoldActivity(mActivity)) {
            //处理H5二级页面在三联页面的返回操作
            ((BaseFoldActivity) mActivity)
                    .resetRightFragment(null, true, mActivity.getResources().getString(R.string.nodata_temporary));
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FoldUtils.doNotFinishHomeActivity(mActivity);
            }
        });
    }
}
