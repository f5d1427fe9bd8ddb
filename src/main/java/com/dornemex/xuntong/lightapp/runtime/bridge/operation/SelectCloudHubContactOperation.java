/*
 * Opens CloudHubContactActivity for the bridge call and sends the picked contacts back as a
 * contacts JSON array of name and openId pairs. dispose only marks the response pending and starts
 * the activity. When the result arrives with REQUEST_SELECT_CLOUDHUB_CONTACT, handleContactResult
 * either sends a failure or passes the list to sendContacts.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.log.Logger2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * | desc: 选择云视讯联系人
 */
public class SelectCloudHubContactOperation extends BaseOperation implements ActivityResultListener {


    public SelectCloudHubContactOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);//异步，等待回调
        Intent intent = new Intent();
        intent.setClass(mActivity, CloudHubContactActivity.class);
        mActivity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_CLOUDHUB_CONTACT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQUEST_SELECT_CLOUDHUB_CONTACT) {
            handleContactResult(resultCode, data);
            return false;
        }
        return false;
    }

    private void handleContactResult(int resultCode, Intent data) {
        // A non-OK result sends the user-cancel text; an OK result without the
        // select_cloudhub_contact_result extra sends a failure with an empty message.
        if (resultCode == mActivity.RESULT_OK) {
            List<PersonDetail> selectContacts = (List<PersonDetail>) data.getSerializableExtra("select_cloudhub_contact_result");
            if (selectContacts == null) {
                mResp.fail("");
                mResp.sendNow();
            } else {
                sendContacts(selectContacts);
            }
        } else {
            mResp.fail(ResourceUtils.getResString(R.string.user_cancel));
            mResp.sendNow();
        }
    }

    private void sendContacts(List<PersonDetail> contacts) {
        if (contacts == null) return;
        String name = "";
        String id = "";
        JSONArray contactsArray = new JSONArray();
        try {
            if (contacts != null) {
                // Contacts with a blank oid are dropped, so the array can be shorter than the
                // selection or even empty; an empty array is still sent as success.
                for (PersonDetail contact : contacts) {
                    name = (contact).name;
                    id = contact.oid;

                    if (StringUtils2.isBlank(id)) continue;

                    JSONObject user = new JSONObject();
                    // A blank name is replaced by an empty string rather than omitted.
                    user.put("name", StringUtils2.isBlank(name) ? "" : name);
                    user.put("openId", StringUtils2.isBlank(id) ? "" : id);
                    contactsArray.put(user);
                }
            }

            JSONObject jsonData = new JSONObject();
            jsonData.put("contacts", contactsArray);
            mResp.setData(jsonData);
            mResp.setSuccess(true);
            mResp.sendNow();
        } catch (Exception e) {
            Logger2.e("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:" + e.getMessage());
        }
    }
}
