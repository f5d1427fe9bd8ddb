/*
 * Handles a bridge request to show a pop-up menu. It looks up a PopMenuCallback among the
 * observers and checks for a non-empty "items" array. It then maps that array to PopMenuItemBean
 * objects and asks the delegate, on the main thread, to show them. A selection later resolves the
 * pending response with the chosen callbackId.
 */
package com.galvonex.oppobiz.popmenu;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.oppobiz.listener.SelectionListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopMenuBridgeOperation extends BaseOperation {
    public PopMenuBridgeOperation(Activity activity, Object... observers) {
        super(activity, observers);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        PopMenuCallback delegate = (PopMenuCallback) getImplFromArgs(PopMenuCallback.class);
        if (null == delegate) {
            // With no delegate registered, this throws before the response is marked pending.
            throw new com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IHomePopMenuDelegate"));
        }
        JSONObject params = req.getParams();
        // This is set before validation, so a missing or empty items list is reported through
        // onFail.
        resp.setPending(true);
        if (null == params) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        JSONArray items = params.optJSONArray("items");
        // An empty array fails the same way as an absent one.
        if (items == null || items.length() <= 0) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        List<PopMenuItemBean> menuItems = JsonUtils2.toList(items.toString(), PopMenuItemBean.class);
        SelectionListener listener = new SelectionListener() {
            @Override
            public void onSelected(String callbackId) {
                JSONObject json = new JSONObject();
                try {
                    json.put("callbackId", callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mResp.resolve(json);
            }
        };
        // dispose returns at once; the answer comes only when onSelected fires.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                delegate.showPopMenu(menuItems, listener);
            }
        });
    }
}
