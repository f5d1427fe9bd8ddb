/*
 * Opens a group-member picker through CloudRouter and returns the chosen people to the JS caller
 * as JSON. dispose checks params and groupId, clamps limitCount, and passes any preselected open
 * ids in a Bundle. The router callback then either fails the inherited mResp or hands the list to
 * returnPersons. returnPersons builds one JSON entry for each person that has an oid or an id.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.utils.Md5Utils;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterResultCallback;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectGroupPersonOperation
        extends BaseOperation {

    public SelectGroupPersonOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // Missing params fail here, before the response is marked pending.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        resp.setPending(true);
        // optInt gives 0 when limitCount is absent or not a number.
        int limitCount = params.optInt("limitCount");
        String groupId = params.optString("groupId");
        // A blank groupId is rejected after the response has already been marked pending, and no
        // picker opens.
        if (StringUtils2.isBlank(groupId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.groudid_can_not_empty));
            return;
        }

        // Negative limits are clamped to 0, so -3 becomes 0. 0 is also what an absent limitCount
        // gives, and it is passed on unchanged as maxSelectCount.
        if (limitCount < 0) {
            limitCount = 0;
        }
        JSONArray selected = params.optJSONArray("selected");
        ArrayList<String> openIdList = null;
        // Each entry of selected is cast to String and kept as a preselected open id. The list
        // goes into the bundle only when it has at least one entry.
        if (selected != null) {
            openIdList = new ArrayList<>();
            for (int i = 0; i < selected.length(); i++) {
                Object tempObject = selected.opt(i);
                openIdList.add((String) tempObject);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putBoolean("showSelectAll", false);
        bundle.putInt("maxSelectCount", limitCount);
        bundle.putString("title", ResourceUtils.getString(R.string.choose_receive_person));
        if (CollectionUtils.isNotEmpty(openIdList)) {
            bundle.putStringArrayList("selectedOpenIds", openIdList);
        }
        CloudRouter
                .build(mActivity, "cloudhub://group_person/select/data/back")
                .withBundle(bundle)
                .navigate(new RouterResultCallback<List<PersonDetail>>() {
                    @Override
                    public void onResult(boolean isOK, List<PersonDetail> resultPersons) {
                        // isOK with a null or empty list fails with an empty message, and a result
                        // that is not OK is reported as a user cancel.
                        if (isOK) {
                            if (CollectionUtils.isNotEmpty(resultPersons)) {
                                returnPersons(resultPersons);
                            } else {
                                mResp.onFail("");
                            }
                        } else {
                            mResp.onFail(ResourceUtils.getString(R.string.user_cancel));
                        }
                    }

                    @Override
                    public void onFailure(Object errorResponseDto) {
                        // A router failure also fails with an empty message; errorResponseDto is
                        // not read.
                        mResp.onFail("");
                    }
                });
    }

    /**
     * Builds {"persons": [...]}, where each entry has openId, name, avatarUrl and, when wbUserId
     * is not blank, wbUseId. openId is the oid, or the id when the oid is empty. People with
     * neither are left out.
     */
    private void returnPersons(List<PersonDetail> personInfoList) {
        JSONArray persons = new JSONArray();
        try {
            for (PersonDetail personInfo : personInfoList) {
                String oid = personInfo.oid;
                String name = personInfo.name;
                String avatarUrl = personInfo.photoUrl;
                String phone = personInfo.defaultPhone;
                String id = personInfo.id;
                String remark_name = personInfo.remark_name;
                String remark_companyname = personInfo.remark_companyname;
                String wbUserId = "";
                if (!StringUtils2.isEmpty(phone))
                    phone = personInfo.defaultPhone;
                if (!StringUtils2.isEmpty(remark_name))
                    remark_name = personInfo.remark_name;
                if (!StringUtils2.isEmpty(remark_companyname))
                    remark_companyname = personInfo.remark_companyname;
                // wbUserId is sent as its lower-cased MD5 string, under the key wbUseId.
                if (!StringUtils2.isBlank(personInfo.wbUserId))
                    wbUserId = Md5Utils.encryptMD5ToString(personInfo.wbUserId).toLowerCase();
                if (!StringUtils2.isEmpty(oid) || !StringUtils2.isEmpty(id)) {
                    JSONObject person = new JSONObject();
                    if (!StringUtils2.isEmpty(oid)) {
                        person.put("openId", oid);
                    } else {
                        person.put("openId", id);
                    }
                    person.put("name", name);
                    // A blank photo url is replaced by AppConfig's default avatar url.
                    if (StringUtils2.isBlank(avatarUrl)) {
                        avatarUrl = AppConfig.getDefaultAvatarUrl(null);
                    }
                    person.put("avatarUrl", avatarUrl);
                    if (!StringUtils2.isBlank(wbUserId)) {
                        person.put("wbUseId", wbUserId);
                    }
                    persons.put(person);
                }
            }
            if (persons.length() >= 0) {
                JSONObject rstObj = new JSONObject();
                rstObj.put("persons", persons);
                mResp.resolve(rstObj);
            } else {
                TrackUtils.traceEvent("selectPesron_noback", "toJumpSelectPersons");
                mResp.onFail("");
            }
        } catch (Exception e) {
            Logger2.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
}
