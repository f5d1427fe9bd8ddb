/*
 * Handles a bridge request to forward a file: it reads the first entry of the filesList parameter
 * and packs its id, name, extension, size, time and unreadMonitor into a file message of type 8.
 * It then opens ForwardingSelectActivity with that message in its extras. Invalid parameters are
 * answered with a failure; otherwise the page gets an immediate success.
 */
package com.dornemex.xuntong.lightapp.runtime.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发文件的bridge
 * <p>
 * Description : ForwardFileOperation
 */
public class ForwardFileOperation extends BaseOperation {

    private Activity activity;

    /**
     * 构造方法
     */
    public ForwardFileOperation(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public void dispose(final JsRequest mReq, final JsResponse mResp) throws Exception {
        this.mReq = mReq;
        this.mResp = mResp;
        // Marks the response field as pending; the replies below still go out through onFail or
        // resolve, which call send(false).
        mResp.setPending(true);

        JSONObject jObj = mReq.getParams();

        if (jObj == null) {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        JSONArray array = jObj.optJSONArray("filesList");
        // A missing or empty list is refused the same way as missing params, and only the first
        // entry is read further.
        if (array == null || array.length() == 0) {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        JSONObject obj = array.optJSONObject(0);
        final Bundle bundle = new Bundle();
        // optString yields an empty string for absent keys, so missing fields are passed on as
        // empty values rather than failing; unreadMonitor alone defaults to "1".
        final String fileId = obj.optString("fileId");
        final String fileName = obj.optString("fileName");
        final String ext = obj.optString("fileExt");
        final String size = obj.optString("fileSize");
        final String mtime = obj.optString("fileTime");
        final String unreadMonitor = obj.optString("unreadMonitor", "1");

        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.msgType = 8;
        // The forwarded message carries the file name in its content and the file details as a
        // JSON string in param.
        sendMessageItem.content = MsgContentConstants.FILE_NORMAL_CONTENT + ":" + fileName;

        JSONObject json = new JSONObject();
        try {
            json.put("name", fileName);
            json.put("ext", ext);
            json.put("size", size);
            json.put("file_id", fileId);
            json.put("mtime", mtime);
            json.put("unreadMonitor", unreadMonitor);
        } catch (JSONException e) {
            e.printStackTrace();
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_14));
            return;
        }

        sendMessageItem.param = json.toString();
        bundle.putSerializable("ShareMsg", sendMessageItem);


        final PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedOperateBusinessBack(true);

        // The activity start is wrapped in runOnMainThread; the bundle and result-back type are
        // final so the Runnable can capture them.
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(activity, ForwardingSelectActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("personcontactselect_needresult_type", personContactResultBackType);
                intent.putExtra("ActionType", 1);
                activity.startActivity(intent);
            }
        });
        // The page is answered with success as soon as the launch is scheduled, without waiting
        // for the selection screen; with data null the JSON has no data key.
        mResp.resolve(null);
    }

}
