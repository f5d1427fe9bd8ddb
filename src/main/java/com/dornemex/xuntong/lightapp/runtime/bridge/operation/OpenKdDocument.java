/*
 * Opens a document preview that a light app page asks for. The request params become a JSFileInfo,
 * which is converted with toKdDocInfo and passed to FilePreviewDelegate.openPreview. The call also
 * carries the source tag "fromjs" and the app that LightAppHelper.lookupApp finds for this
 * operation's app id.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppHelper;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.utils.FilePreviewDelegate;

import org.json.JSONObject;

public class OpenKdDocument extends AppAwareOperation {
    OpenKdDocument(Activity activity, Object... args) {
        super(activity,args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse resp) throws Exception {
        super.dispose(request,resp);
        JSONObject args = request.getParams();
        if (args == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Null params and params for which constructFromJson returns null end the same way: a
        // failure with the js_bridge_2 message, and no preview opens.
        JSFileInfo info = JSFileInfo.constructFromJson(args);
        if (info != null) {
            FilePreviewDelegate.openPreview(mActivity,null,info.toKdDocInfo(),"fromjs", LightAppHelper.lookupApp(getAppId()),false,false,null);
        } else {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}
