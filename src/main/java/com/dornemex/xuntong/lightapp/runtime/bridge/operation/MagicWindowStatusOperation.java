/*
 * Tells a web page whether the app is shown in a magic window and whether a foldable screen is
 * unfolded. The TypedOperation override dispatchImpl builds both values into one JSON object and
 * resolves the response with it. getImplClass supplies the empty MagicWindowParams interface as
 * the parameter type.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MagicWindowStatusOperation extends TypedOperation<MagicWindowStatusOperation.MagicWindowParams> {
    public MagicWindowStatusOperation(Activity activity, Object... arg) {
        super(activity, arg);
    }

    protected boolean magicWindowEnabled = false;

    @Override
    protected void dispatchImpl(JsRequest message, JsResponse response, MagicWindowParams p) {
        mResp.setPending(true);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("isInMagicWindow", AppPrefs.isInMagicWindowDefault(true));
            // The fold state is sent as the string ufd when unfolded and fd when folded, not as a
            // boolean.
            resultJson.put("isUnFold", FoldUIConfigUtils.isUnFoldStatus(mActivity)? "ufd" : "fd");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.resolve(resultJson);

    }

    @Override
    protected Class<MagicWindowParams> getImplClass() {
        return MagicWindowParams.class;
    }


    public interface MagicWindowParams {

    }

}
