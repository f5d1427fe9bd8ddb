/*
 * Lets a web page choose people from the native contact picker and returns their ids, names and
 * avatar URLs, optionally with email addresses fetched from the server. dispose reads isMulti,
 * hideOrg and extra, records email mode in a field, and starts PersonContactsSelectActivity under
 * SELECT_PERSON with the response left pending. On a matching onActivityResult, the chosen people
 * are read from the ContactManager singleton rather than from the result Intent. sendPersonsBack
 * then either builds the reply directly or, in email mode, sends a GetPersonsRequest and builds
 * the reply in its callback. The emailMode field is state shared between dispose and
 * sendPersonsBack, so it has to be set before the picker returns.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.GetPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPersonOperation
        extends BaseOperation
        implements ActivityResultListener {

    /**
     * Set to true in dispose when extra is "email". It is reset to false only in the email branch
     * of sendPersonsBack, right after the lookup request is issued rather than when its reply
     * arrives.
     */
    protected boolean emailMode = false;

    public SelectPersonOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // A request without params fails here, before the response is marked pending.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        resp.setPending(true);
        boolean isMulti = params.optBoolean("isMulti");
        // hideOrg defaults to true; when it is false the hidden-org key is simply left out of the
        // bundle.
        boolean isHideOrg = params.optBoolean("hideOrg", true);


        // 根据参数判断是否以邮箱形式通讯
        if ("email".equals(params.optString("extra"))) {
            // Only ever set here, never cleared, so an earlier true value carries over until
            // sendPersonsBack resets it.
            this.emailMode = true;
        }

        Bundle bundle = new Bundle();
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        // Asks the picker to hand back the chosen person list, which handlePersonResult then reads
        // from ContactManager.
        personContactResultBackType.setNeedPersonListBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);//标识选人结果交互
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
        if (isHideOrg) {
            bundle.putBoolean("intent_is_org_hidden_mode", true);
        }
        ActivityIntentTools.startActivityForResult(mActivity, PersonContactsSelectActivity.class, bundle, RequestCodes.SELECT_PERSON);
    }

    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Results for other request codes are ignored, and false is returned for every code.
        if (requestCode == RequestCodes.SELECT_PERSON) {
            handlePersonResult(resultCode, data);
        }
        return false;
    }

    private void handlePersonResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The selection is cleared right after it is read, so a later pick cannot return these
            // same people again.
            List<PersonDetail> personDetails = (List<PersonDetail>) ContactManager.getInstance().getSelectedPersons();
            ContactManager.getInstance().setSelectedPersons(null);
            // An OK result with no one selected fails with an empty message.
            if (personDetails != null && personDetails.size() > 0) {
                sendPersonsBack(personDetails);
            } else {
                mResp.onFail("");
            }
        } else {
            // Any non-OK result fails with the user-cancel text.
            mResp.onFail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    private void sendPersonsBack(List<PersonDetail> personInfoList) {
        JSONArray persons = new JSONArray();
        JSONObject rstObj = new JSONObject();
        try {
            // 邮箱模式
            if (this.emailMode) {
                // Every id is collected, empty ones included; ids p1 and p2 become the JSON text
                // ["p1","p2"] sent in the request.
                List<String> personIds = new ArrayList<>();
                for (PersonDetail person : personInfoList) {
                    personIds.add(person.id);
                }
                JSONArray ids = new JSONArray(personIds);

                GetPersonsRequest iq = new GetPersonsRequest();
                iq.ids = ids.toString();

                GetPersonsResponse ip = new GetPersonsResponse();

                // The reply is built only inside this callback, which casts the result to
                // InviteResult and, on success, to GetPersonsResponse.
                EcliteRequestSender.sendRequest(iq, ip, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        onInviteResult((InviteResult) o);
                    }

                    public void onInviteResult(InviteResult result) {
                        // The reply is dropped once the activity is finishing; a failed request or
                        // a missing person list fails the call.
                        if (ActivityUtils.isActivityFinishing(mActivity)) {
                            return;
                        }
                        if (result.isOk()) {
                            GetPersonsResponse pr = (GetPersonsResponse) result;
                            if (pr != null && pr.personInfos != null) {
                                for (int i = 0; i < pr.personInfos.size(); i++) {
                                    // The email array is created fresh for each person, so
                                    // addresses never leak from one person to the next.
                                    JSONArray emailArray = new JSONArray();
                                    JSONObject person = new JSONObject();
                                    final PersonInfo p = pr.personInfos.get(i);
                                    String openId = p.id;
                                    String personName = p.name;
                                    String avatarUrl = p.photoUrl;
                                    // A person with an empty id gets no personId, name or avatar,
                                    // but still gets an "emails" entry and is added to the array.
                                    if (!StringUtils2.isEmpty(openId)) {
                                        try {
                                            person.put("personId", openId);
                                            person.put("personName", personName);
                                            person.put("avatarUrl", avatarUrl);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    String email;
                                    // Only login contacts of type "E" with a non-blank value are
                                    // kept; contacts of any other type are skipped.
                                    if (p.mLoginContacts != null) {
                                        for (int j = 0; j < p.mLoginContacts.size(); j++) {
                                            if (pr.personInfos.get(i).mLoginContacts.get(j).type.equals("E")) {
                                                email = pr.personInfos.get(i).mLoginContacts.get(j).value;
                                                if (!StringUtils2.isBlank(email)) {
                                                    emailArray.put(email);
                                                }
                                            }
                                        }
                                    }
                                    // When no "E" contact gave an address, the person's email
                                    // field is used as the single entry instead.
                                    if (emailArray.length() == 0) {
                                        email = p.email;
                                        emailArray.put(email);
                                    }
                                    try {
                                        person.put("emails", emailArray);
                                        persons.put(person);
                                        // "persons" is written again on every pass, so after the
                                        // loop it holds the whole array; an empty personInfos list
                                        // resolves an empty object.
                                        rstObj.put("persons", persons);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (rstObj != null) {
                                    mResp.resolve(rstObj);
                                }
                                return;
                            }
                        }
                        // A failed request, or a reply without a person list, fails the call with
                        // an empty message.
                        mResp.onFail("");
                    }
                });

                this.emailMode = false;
            } else {
                // In plain mode a person with an empty id is skipped entirely: ("u1","N1","url1")
                // and ("","N2","url2") give a persons array with one entry.
                for (PersonDetail personInfo : personInfoList) {
                    String openId = personInfo.id;
                    String personName = personInfo.name;
                    String avatarUrl = personInfo.photoUrl;
                    if (!StringUtils2.isEmpty(openId)) {
                        JSONObject person = new JSONObject();
                        person.put("personId", openId);
                        person.put("personName", personName);
                        person.put("avatarUrl", avatarUrl);
                        persons.put(person);
                    }
                }
                JSONObject result = new JSONObject();
                result.put("persons", persons);
                mResp.resolve(result);
            }
        } catch (Exception e) {
            // Any exception while building the plain reply or issuing the email lookup is only
            // logged, and the response is not failed here.
            Logger2.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
}
