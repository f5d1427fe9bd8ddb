/*
 * Switches the workbench between single-line and double-line display. It saves the choice in
 * PortalPrefs, posts a WorkBenchTwoLineEvent through EventDispatcher so listeners can react, and
 * resolves the request with no data.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.EventDispatcher;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.alnedex.im.R;
import com.galvonex.portal.PortalPrefs;

import org.json.JSONObject;

public class ToggleDoubleLine extends BaseOperation{

    public ToggleDoubleLine( Activity activity,Object... args) {
        super(activity,args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse resp) throws Exception{
        resp.setPending(true);
        JSONObject args = request.getParams();
        // Null params fail with js_bridge_2, and nothing is changed.
        if (args == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        boolean isDoubleLine = args.optBoolean("isDoubleLine",false);
        // The pref stores the inverse, single line. A missing isDoubleLine reads as false, so the
        // result is single line.
        PortalPrefs.instance.setSingleLine(!isDoubleLine);
        // The event type is 2 for double line and 1 for single line.
        int TYPE = isDoubleLine ? 2 : 1;
        WorkBenchTwoLineEvent event = new WorkBenchTwoLineEvent(TYPE);
        EventDispatcher.getInstance().post(event);
        resp.resolve(null);
    }
}
