/*
 * Lets a web page read or write the system clipboard. dispose marks the response pending and does
 * all the work on the main thread. "getString" returns the clipboard text, URL-encoded as UTF-8,
 * under "string"; "setString" copies the "string" parameter to the clipboard. Missing params or
 * any other type fail with the js_bridge_2 string.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ClipBoardOperation extends BaseOperation {

    public ClipBoardOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest request, final JsResponse response) throws Exception {
        response.setPending(true);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject params = request.getParams();
                if (params == null) {
                    response.setSuccess(false);
                    response.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
                    response.sendNow();
                    return;
                }

                JSONObject result = new JSONObject();

                String type = params.optString("type");
                // If "string" is absent, setString copies an empty string.
                String content = params.optString("string", "");
                if ("getString".equals(type)) {// 将剪切板内容返回给网页
                    try {
                        String clipboardContent = ResourceUtils.getClipboardText(mActivity);
                        // Empty text is stored unencoded. Non-empty text is form-encoded, so "a b"
                        // comes back as "a+b".
                        if (!TextUtils.isEmpty(clipboardContent)) {
                            clipboardContent = URLEncoder.encode(clipboardContent,"UTF-8");
                        }
                        result.put("string", clipboardContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("setString".equals(type)) {// 将网页传递数据保存到剪切板
                    ResourceUtils.copyToClipboard(mActivity, content);

                } else {
                    response.setSuccess(false);
                    response.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
                    response.sendNow();
                    return;
                }

                // setString answers with an empty object; getString answers with the text under
                // "string".
                response.setData(result);
                response.sendNow();
            }
        });
    }
}
