/*
 * Shows the host page's top-right menu from the request's menu list and answers with the callback
 * id of the item the user taps. The menu comes from the request parameters, deserialized by Gson
 * into ShowTopMenuData. The host's TopTitleProvider draws the menu on the main thread. The
 * response resolves only from the item click callback, so nothing is returned until an item is
 * tapped.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TopTitleProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示右上角菜单列表弹框
 */
public class ShowTopMenu extends BaseOperation {

    public ShowTopMenu(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, final JsResponse resp) throws Exception {
        // The host must supply a TopTitleProvider; without one, the call throws and is answered
        // with that error.
        final TopTitleProvider topTitleProvider = getImplFromArgs(TopTitleProvider.class);
        if (topTitleProvider == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IFellowTopTitle"));
        }
        // Parsing runs on the calling thread, so malformed menu JSON fails the call before
        // anything is shown.
        final ShowTopMenuData menuData = GsonProvider.getGsonSerializeNulls().fromJson(request.getParams().toString(), ShowTopMenuData.class);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                topTitleProvider.showTopMenu(menuData.menuList, new MenuItemCallback() {
                    @Override
                    public void onItemClick(ShowTopMenuData.Item clickItem) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The result key is spelled "callBackId" with a capital B, which
                            // callers must match; its value is the item's callbackId field.
                            jsonObject.put("callBackId", clickItem.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resp.resolve(jsonObject);
                    }
                });
            }
        });

    }

    /**
     * The provider calls this when the user taps a menu entry, passing that entry's Item.
     */
    public interface MenuItemCallback {
        void onItemClick(ShowTopMenuData.Item clickItem);
    }
}
