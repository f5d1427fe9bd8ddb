package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TypedOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "foldRefreshPage": the page tells its host on a foldable screen whether it keeps to the left
 * pane ("foldLeft"); the host refreshes its panes and the page gets back which pane it is in.
 */
public class FoldStateOperation extends TypedOperation<FoldStateOperation.FoldState> {

    public interface FoldState {
        void setRefresh(boolean isLeft, boolean foldLeft);

        boolean getLeft();
    }

    public FoldStateOperation(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    protected Class<FoldState> getImplClass() {
        return FoldState.class;
    }

    @Override
    protected void dispatchImpl(JsRequest request, JsResponse resp, FoldState impl) {
        JSONObject params = request.getParams();
        boolean foldLeft = params != null && params.optBoolean("foldLeft", false);
        boolean isLeft = impl.getLeft();
        impl.setRefresh(isLeft, foldLeft);
        JSONObject data = new JSONObject();
        try {
            data.put("isLeft", isLeft);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resp.resolve(data);
    }
}
