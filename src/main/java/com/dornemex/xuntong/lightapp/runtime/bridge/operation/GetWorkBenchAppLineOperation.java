/*
 * Answers whether the workbench shows apps on two lines, taken as the inverse of PortalPrefs'
 * single-line setting. The request must carry a params object.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.portal.PortalPrefs;

import org.json.JSONObject;

/**
 * 获取用户配置-轻应用一行展示几个应用
 */
public class GetWorkBenchAppLineOperation extends BaseOperation {

    public GetWorkBenchAppLineOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        response.setPending(true);

        JSONObject params = request.getParams();
        // params is only checked for null and is never read. A request without it fails with
        // js_bridge_2.
        if (params == null) {
            response.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }

        JSONObject result = new JSONObject();
        // For example, isSingleLine() returning false gives isDoubleLine true.
        boolean isDoubleLine = !PortalPrefs.instance.isSingleLine();
        result.put("isDoubleLine", isDoubleLine);

        response.resolve(result);
    }

}
