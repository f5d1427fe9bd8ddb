/*
 * Handles a bridge call that opens the organization structure screen in edit mode, but only when
 * the current user is an admin; for anyone else it replies with error 13501 and the
 * no-admin-permission message.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

/**
 * 以编辑模式打开组织架构，仅管理员可用。
 */
public class OpenOrgStructureOperation extends BaseOperation {

    public OpenOrgStructureOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        if (Me.get().isAdmin()) {
            Intent intent = new Intent();
            // Setting intent_is_editModel to true selects edit mode, and success is replied right
            // after the activity starts, not after the user finishes editing.
            intent.putExtra("intent_is_editModel", true);
            intent.setClass(mActivity, OrganStructureActivity.class);
            mActivity.startActivity(intent);
            resp.setSuccess(true);
            resp.sendNow();
        } else {
            resp.setSuccess(false);
            resp.setErrorCode(13501);
            resp.setError(ResourceUtils.getString(R.string.without_admin_permission));
            resp.sendNow();
            return;
        }
    }
}
