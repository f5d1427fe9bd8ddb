/*
 * Opens the group app sorting screen for a group described in the bridge request and replies when
 * that screen returns. dispose marks the response pending and starts the activity with
 * RequestCodes.CHAT_APP_SORT. onActivityResult matches that code, and handleSortResult sends,
 * through the inherited mResp, either success with an empty JSON object or failure with error code
 * 1.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;

import org.json.JSONObject;

/**
 * <p>
 * <font color="green">
 * <b>
 * 群聊应用排序
 * </b>
 * </font>
 * </p>
 * 
 */
public class ChatAppSortOperation extends BaseOperation implements ActivityResultListener {

    public ChatAppSortOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        // Without params the response fails before being marked pending.
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        resp.setPending(true);
        String groupId = json.optString("groupId");
        String groupType = json.optString("groupType");
        String auth = json.optString("groupRange");
        Intent intent = null;
        // API level 11 and above uses ChatAppSortActivity and older devices get the compat
        // activity. Both receive the same extras, keyed by ChatAppSortActivity's constants.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            intent = new Intent(mActivity, ChatAppSortActivity.class);
        } else {
            intent = new Intent(mActivity, ChatAppSortActivityCompat.class);
        }
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_ID, groupId);
        // The groupRange request value travels under EXTRA_GROUP_RANGE.
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE, auth);
        intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_TYPE, groupType);
        mActivity.startActivityForResult(intent, RequestCodes.CHAT_APP_SORT);
       
    }

    /**
     * 处理ChatAppSortActivity返回的应用排序结果。
     * <p>当返回值为{@link Activity#RESULT_OK}时回传相应的信息给TaskScript，否则返回错误信息。</p>
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.CHAT_APP_SORT) {
            //设置完成的返回结果
            handleSortResult(resultCode, data);
        }
        // Returns false for every request code, including its own.
        return false;
    }

    private void handleSortResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, is reported as failure with code 1.
        // The returned Intent is never read.
        if(resultCode==Activity.RESULT_OK){
            JSONObject jsonObject = new JSONObject();
            mResp.setData(jsonObject);
            mResp.setSuccess(true);
            mResp.sendNow();
        } else {
            mResp.setSuccess(false);
            mResp.setErrorCode(1);
            mResp.sendNow();
        }
    }

}
