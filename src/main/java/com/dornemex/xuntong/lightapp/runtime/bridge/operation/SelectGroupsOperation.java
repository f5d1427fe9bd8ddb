/*
 * Lets a web page pick chat groups through GroupSelectListActivity and replies with their ids and
 * names. dispose marks the response pending and, on the UI thread, starts the picker with the
 * page's "isMulti" and "keyword" options and request code 1. The selection is not read from the
 * result Intent. buildGroupsJson takes it from the ContactManager singleton and then clears that
 * holder. An empty holder yields an empty "groups" array.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupsOperation extends BaseOperation implements ActivityResultListener {

    /**
     * Fixed request code that onActivityResult matches; it is a per-instance constant.
     */
    private final int REQUEST_CODE = 1;

    public SelectGroupsOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(final JsRequest req, JsResponse resp) throws Exception {

        final JSONObject json = req.getParams();
        mResp.setPending(true);
        // Null parameters fail the request immediately, and no picker is opened.
        if (json == null) {
            mResp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
        } else {
            // Starting the activity is posted to the UI thread instead of running on the calling
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(mActivity, GroupSelectListActivity.class);
                    i.putExtra("forward_multi_mode", json.optBoolean("isMulti"));
                    i.putExtra("keyword", json.optString("keyword"));
                    i.putExtra("from_select_groups_bridge", true);
                    mActivity.startActivityForResult(i, REQUEST_CODE);
                }
            });

        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject result;
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A null Intent fails the request even on RESULT_OK, although the selection
                    // itself comes from ContactManager and not from data.
                    if (data != null) {
                        result = buildGroupsJson();
                        mResp.resolve(result);
                    } else {
                        mResp.onFail("");
                    }
                } else {
                    mResp.onFail("");
                }
                break;
            // Any other request code also fails the pending response.
            default:
                mResp.onFail("");
                break;
        }
        return false;
    }

    private JSONObject buildGroupsJson() {
        // Copying before clear keeps the entries whatever clear does to the held object. Clearing
        // also keeps a later call from seeing this selection.
        List<PersonDetail> pdList = (List<PersonDetail>) ContactManager.getInstance().getObject();
        List<PersonDetail> personDetails = new ArrayList<>();
        if (pdList != null) {
            personDetails.addAll(pdList);
        }
        ContactManager.getInstance().clear();
        JSONObject json = null;
        try {
            JSONArray array = new JSONArray();
            for (int index = 0; index < personDetails.size(); index++) {
                JSONObject jsonObject = new JSONObject();
                // Each PersonDetail becomes {groupId, groupName}; for example, two held entries
                // give a "groups" array of two objects in the same order.
                jsonObject.put("groupId", personDetails.get(index).id);
                jsonObject.put("groupName", personDetails.get(index).name);
                array.put(index, jsonObject);
            }
            json = new JSONObject();
            json.put("groups", array);
        } catch (JSONException e) {
            // A JSON failure returns null, and onActivityResult passes that null to resolve
            // unchanged.
            json = null;
        }
        return json;
    }
}
