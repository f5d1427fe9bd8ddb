/*
 * Returns the current user's code, name and language to the page, in one of two shapes chosen by
 * the request's method name.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.oppo.im.utils.DateUtil;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import java.util.Locale;

import org.json.JSONObject;

/**
 * getUserInfo
 */
public class GetUserInfoOperation extends BaseOperation {
    public GetUserInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {

        resp.setPending(true);

        String eventType = req.getMethod();

        // Any method other than getUserInfo (compared ignoring case) gets a {code: 0, data: {...}}
        // wrapper with extra fields. getUserInfo itself gets only usercode, username and lang at
        // the top level.
        if (!"getUserInfo".equalsIgnoreCase(eventType)) {

            String jobNo = Me.get().jobNo;
            String userName = Me.get().userName;
            String lang = Locale.getDefault().getLanguage();
            JSONObject res = new JSONObject();
            res.put("usercode", jobNo);
            res.put("username", userName);
            res.put("lang", lang);
            // The synced server time is in seconds, so appending "000" gives a millisecond string:
            // 12 becomes "12000".
            res.put("currentTime", DateUtil.getCurrentTimeSecondBySyncServer(mActivity) + "000");
            res.put("workStatusDesc", "");
            // workStatusDesc is always empty and departmentName is a fixed literal; neither is
            // read from the user.
            res.put("departmentName", "决策委员会");

            JSONObject object = new JSONObject();
            object.put("code", 0);
            object.put("data", res);

            ADH5Result.sendSuccessResultToH5Format(resp, object.toString());
        } else {
            JSONObject result = new JSONObject();
            result.put("usercode", Me.get().jobNo);
            result.put("username", Me.get().userName);
            result.put("lang", Locale.getDefault().getLanguage());
            ADH5Result.sendSuccessResultToH5Format(resp, result.toString());
        }
    }
}
