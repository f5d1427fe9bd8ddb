package com.galvonex.meeting.common.jsbridge;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.meeting.common.create.MeetingCreator;

import org.json.JSONObject;

/**
 * A web page's call to create a meeting: the page's parameters (userIds, openIds or groupId) go to
 * the subclass's creator, and the page is answered once the creator has taken them.
 */
public abstract class AbsMeetingCreateOperation extends BaseOperation {

    public AbsMeetingCreateOperation(Activity activity, Object... callbacks) {
        super(activity, callbacks);
    }

    protected abstract MeetingCreator getCreatePresenter();

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        resp.setPending(true);
        final JSONObject params = req.getParams() == null ? new JSONObject() : req.getParams();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCreatePresenter().startWithJson((FragmentActivity) mActivity, params,
                        new MeetingCreator.ResultCallback() {
                            @Override
                            public void onResult(JSONObject json) {
                                resp.resolve(json == null ? new JSONObject() : json);
                            }
                        });
            }
        });
    }
}
