package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MarkGroupReadRequest;
import com.dornemex.eas.eclite.message.GroupReadResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 全部标记已读
 */

public class MarkGroupReadFunction extends AppAwareOperation {
    public MarkGroupReadFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setPending(true);

        // A missing params object and a missing groupId both fail with code -1.
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendNow();
            return;
        }

        String groupId = params.optString("groupId");
        if (TextUtils.isEmpty(groupId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendNow();
            return;
        }

        markGroupRead(groupId);
    }

    /**
     * The server call comes first; the local unread count is zeroed only once the server reports
     * success.
     */
    private void markGroupRead(final String groupId) {
        final XTMessageDataHelper msgDbHelper = new XTMessageDataHelper(mActivity, 1, "");
        // The group is read before the request is sent; if it is not stored locally, only the
        // message cache is marked read.
        final Group group = msgDbHelper.getGroup(groupId);
        MarkGroupReadRequest localGroupRequest = new MarkGroupReadRequest();
        localGroupRequest.setGroupId(groupId);
        EcliteRequestSender.send(localGroupRequest, new GroupReadResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(final InviteResult localInviteResult) {
                // No reply is sent if mActivity is null when the result comes back, so the request
                // stays pending.
                if (mActivity != null) {
                    if (localInviteResult.isOk()) {
                        if (group != null) {
                            // The unread count is stored as 0 so local lists agree with the
                            // server.
                            group.unreadCount = 0;
                            msgDbHelper.updateGroup(group);
                        }
                        MsgCacheItem.markAllAsRead(groupId);
                        mResp.resolve(null);
                    } else {
                        // Failure shows the server error as a toast and fails the request with no
                        // message.
                        SafeToast.showShortToast(MelvenixApplication.getContext(), localInviteResult.getError());
                        mResp.onFail(null);
                    }
                }
            }
        });
    }
}
