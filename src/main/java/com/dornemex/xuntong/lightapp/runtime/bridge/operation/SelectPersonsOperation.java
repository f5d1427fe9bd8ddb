/*
 * Lets a web page pick contacts and returns them as JSON, in one of two modes. An `extra` of
 * `"only"` opens the outside-friends picker. Any other value opens `PersonContactsSelectActivity`,
 * set up with ignore and preselected lists, a range, minimum and maximum counts, and display
 * flags. `onActivityResult` routes by request code to `handleSelectResult`, which takes the picked
 * people from the shared `ContactManager` slot and extra open ids from the result intent.
 * `sendSelectedPersons` turns them into JSON, fetching some people again by id, with their email,
 * through `GetPersonsRequest` before it resolves. The `needEmail` field is set in `dispose` and
 * read while results are built, so each result depends on the last request handled.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.config.AppConfig;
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
import com.galvonex.utils.Md5Utils;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择联系人
 */
public class SelectPersonsOperation extends BaseOperation implements ActivityResultListener {

    /**
     * Set per request in `dispose` (default true). It decides both whether `email` is written and
     * whether every picked person is fetched again by id.
     */
    boolean needEmail;

    public SelectPersonsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject obj = req.getParams();
        if (obj == null) {
            resp.setSuccess(false);//参数有问题
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The answer is sent only from `onActivityResult` or the network callback, so the response
        // stays open here.
        resp.setPending(true);

        // `optBoolean` without a fallback yields false, so an absent `isMulti` means single
        // choice, while `hideOrg` below defaults to true.
        boolean isMulti = obj.optBoolean("isMulti");//选择单多选，默认单选
        String extraType = obj.optString("extra");
        boolean isShowMe = obj.optBoolean("isShowMe");
        boolean isShowExt = obj.optBoolean("isShowExt", false);
        boolean isShowEcosphere = obj.optBoolean("isShowEcosphere", false);
        boolean hideOrgLayer = obj.optBoolean("hideOrg", true);//是否层级展示零级部门，默认隐藏
        String titleText = obj.optString("title");
        String rightBtnText = obj.optString("buttonTitle",
                ResourceUtils.getString(R.string.personcontactselect_btnText_confirm));

        needEmail = obj.optBoolean("needEmail", true);

        // In `"only"` mode just the multi-choice flag and the light-app marker reach the
        // outside-friends screen, and every other option is ignored.
        if ("only".equals(extraType)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent_extra_from_lightapp", true);
            bundle.putBoolean("is_multiple_choice", isMulti);
            ActivityIntentTools.startActivityForResult(mActivity, OutSideFriendsActivity.class, bundle, RequestCodes.REQUEST_SELECT_OUTSIDE_FRIENDS);
        } else {
            //兼容白名单黑名单(原有名字已经被废弃，留着兼容以前的版本接口)
            JSONArray jsArray = null;
            // `ignore` wins over `blacklist` when both are present. If neither is present,
            // `blackPersons` stays null and no extra is attached. Blank entries are dropped, so
            // `["a"," ",""]` becomes `["a"]`.
            if (null != obj.optJSONArray("ignore")) {
                jsArray = obj.optJSONArray("ignore");
            } else {
                jsArray = obj.optJSONArray("blacklist");
            }
            ArrayList<String> blackPersons = null;
            if (jsArray != null) {
                blackPersons = new ArrayList<String>();
                int size = jsArray.length();
                for (int i = 0; i < size; i++) {
                    String s = jsArray.optString(i);
                    if (!StringUtils2.isBlank(s)) {
                        blackPersons.add(s);
                    }
                }
            }

            //兼容白名单黑名单(原有名字已经被废弃，留着兼容以前的版本接口)
            JSONArray jsSelected = null;
            // `selected` wins over `whitelist` in the same way; these ids reach the picker under
            // the whitelist key.
            if (null != obj.optJSONArray("selected")) {
                jsSelected = obj.optJSONArray("selected");
            } else {
                jsSelected = obj.optJSONArray("whitelist");
            }
            ArrayList<String> whitePersons = null;
            if (jsSelected != null) {
                whitePersons = new ArrayList<String>();
                int size = jsSelected.length();
                for (int i = 0; i < size; i++) {
                    String s = jsSelected.optString(i);
                    if (!StringUtils2.isBlank(s)) {
                        whitePersons.add(s);
                    }
                }
            }

            JSONArray jsRange = obj.optJSONArray("range");
            String range = "";
            // The range is passed as the array's raw JSON text, and an absent or empty array
            // becomes `""`.
            if (jsRange != null && jsRange.length() > 0) {
                range = jsRange.toString();
            }

            Intent intent = new Intent(mActivity, PersonContactsSelectActivity.class);
            intent.putExtra("intent_extra_extfriend", isShowExt);
            intent.putExtra("is_show_ext_recent_list", isShowExt);
            Bundle bundle = new Bundle();
            PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
            personContactResultBackType.setNeedPersonListBack(true);
            bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
            bundle.putString("intent_is_from_type_key",
                    "is_from_lightapp");
            bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
            bundle.putBoolean("is_multiple_choice", isMulti);
            bundle.putString("js_selectpersons_range", range);
            // `-1` marks an absent `minSelect`, and the value is passed unchanged to the picker.
            int jsSelectNumber = obj.optInt("minSelect", -1); //最少选择人数
            bundle.putInt("intent_min_select_selectperson", jsSelectNumber);
            if (hideOrgLayer) {
                //隐藏零级组织
                bundle.putBoolean("intent_is_org_hidden_mode", true);
            }
            // `maxSelect` likewise falls back to `-1` and goes straight into the UI info.
            int maxSelectNumber = obj.optInt("maxSelect", -1); //最大可选个数
            PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
            personContactUIInfo.setShowOrganizationView(true);
            personContactUIInfo.setShowGroupView(true);
            personContactUIInfo.setShowMe(isShowMe);
            personContactUIInfo.setShowExtraFriendView(isShowExt);
            personContactUIInfo.setMaxSelect(maxSelectNumber);
            personContactUIInfo.setShowLinkSpace(isShowEcosphere);
            if (!TextUtils.isEmpty(titleText)) {
                personContactUIInfo.setTitle(titleText);
            }
            if (!TextUtils.isEmpty(rightBtnText)) {
                personContactUIInfo.setBottomBtnText(rightBtnText);
            }
            // Any supplied `minSelect`, even 0, turns on the empty-selection bottom-button flag;
            // only an absent value or an explicit `-1` leaves it off.
            if (jsSelectNumber == -1) {
                personContactUIInfo.setShowBottomBtnEmptySelected(false);
            } else {
                personContactUIInfo.setShowBottomBtnEmptySelected(true);
            }
            bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
            // The lists are attached only when non-empty, so an array holding nothing but blank
            // ids attaches nothing.
            if (blackPersons != null && !blackPersons.isEmpty()) {
                bundle.putStringArrayList("extra_blacklist_lightapp", blackPersons);
            }
            if (whitePersons != null && !whitePersons.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", whitePersons);
            }
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_PERSONS);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes started by `dispose` are handled. The outside-friends result is the
        // one passed with `hasPhone` true.
        if (requestCode == RequestCodes.REQUEST_SELECT_OUTSIDE_FRIENDS) {
            handleSelectResult(resultCode, data, true);
        } else if (requestCode == RequestCodes.REQUEST_SELECT_PERSONS) {
            handleSelectResult(resultCode, data, false);
        }
        return false;
    }

    /**
     * On a confirmed result, takes and clears the shared selection slot, then reads extra open ids
     * from the result intent under the same whitelist key used when launching. A cancel fails with
     * the user-cancel text.
     */
    private void handleSelectResult(int resultCode, Intent data, boolean hasPhone) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> detailList = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().setObject(null);
            List<String> otherList = (List<String>) data.getSerializableExtra(
                    "extra_whitelist_lightapp");
            if (detailList != null && detailList.size() >= 0) {
                sendSelectedPersons(detailList, otherList, hasPhone, false);
            } else {
                // A confirmed result with no list in the shared slot records a tracking event and
                // then fails with an empty message.
                TrackUtils.traceEvent("selectPesron_noback", "onActivityResult");
                mResp.onFail("");
            }
        } else {
            mResp.onFail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    /**
     * Builds one person object, or returns null when both oid and id are blank or a `put` throws.
     * Blank phone and remark fields become `""`, and an empty photo URL falls back to the default
     * avatar.
     */
    private JSONObject toPersonJson(PersonDetail person, boolean hasPhone, boolean includeWbUserId, String email) {
        JSONObject per = new JSONObject();
        String openId = person.oid;
        String name = person.name;
        String avatarUrl = person.photoUrl;
        String phone = (StringUtils2.isBlank(person.defaultPhone) ? "" : person.defaultPhone);
        String id = person.id;
        String eid = person.eid;
        String remarkName = StringUtils2.isBlank(person.remark_name) ? "" : person.remark_name;
        String remarkCompanyName = StringUtils2.isBlank(person.remark_companyname) ? "" : person.remark_companyname;
        // The hash is the lowercase MD5 of `wbUserId`, and it is written under `wbUseId` only when
        // requested and the id is non-empty.
        String wbUserIdMd5 = StringUtils2.isEmpty(person.wbUserId) ? "" : Md5Utils.encryptMD5ToString(person.wbUserId).toLowerCase();
        if (StringUtils2.isBlank(openId) && StringUtils2.isBlank(id)) {
            return null;
        }
        try {

            per.put("openId", openId);
            per.put("jobNo", person.jobNo);
            per.put("name", name);
            per.put("eid", eid);
            per.put("avatarUrl", StringUtils2.isEmpty(avatarUrl) ? AppConfig.getDefaultAvatarUrl(null) : avatarUrl);
            per.put("phone", phone);
            per.put("personId", id);
            per.put("remarkName", remarkName);
            per.put("remarkCompanyName", remarkCompanyName);
            if (includeWbUserId && !StringUtils2.isEmpty(wbUserIdMd5)) {
                per.put("wbUseId", wbUserIdMd5);
            }
            // When `needEmail` is set, `email` is always written, even when the passed value is
            // empty.
            if (needEmail) {
                per.put("email", email);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return per;
    }


    /**
     * Entries built without a network call go into `array` first; people fetched again are
     * appended later inside the callback, which also resolves the response.
     */
    private void sendSelectedPersons(List<PersonDetail> detailList, List<String> otherList, final boolean hasPhone, final boolean includeWbUserId) {
        final JSONArray array = new JSONArray();
        //---请求对应的邮箱，将联系人id存储到该集合---
        List<String> contactsPersonIds = new ArrayList<>();
        // A one-element array lets the anonymous callback assign the response object, since
        // captured locals must be effectively final.
        final JSONObject[] resp = new JSONObject[1];
        try {
            for (PersonDetail person : detailList) {
                // With `needEmail` true every person is fetched again by id, so none is written
                // directly. With it false only people lacking an oid are fetched; for example, A
                // with an oid is written now and B without one is queued.
                if (TextUtils.isEmpty(person.oid) || needEmail) {
                    contactsPersonIds.add(person.id);//收集联系人id，请求邮箱
                } else {
                    JSONObject per = toPersonJson(person, hasPhone, includeWbUserId, "");
                    if (per != null) {
                        array.put(per);
                    }
                }
            }
            // Extra ids from the result intent become objects holding only `openId`.
            if (otherList != null && !otherList.isEmpty()) {
                for (String openid : otherList) {
                    if (!StringUtils2.isBlank(openid)) {
                        JSONObject per = new JSONObject();
                        per.put("openId", openid);
                        array.put(per);
                    }
                }
            }
            if (!CollectionUtils2.isEmpty(contactsPersonIds)) {
                //---通过id获取email---
                JSONArray mContactsPersonIds = new JSONArray(contactsPersonIds);
                GetPersonsRequest request = new GetPersonsRequest();
                // The ids travel as JSON array text, for example `["p1","p2"]`.
                request.ids = mContactsPersonIds.toString();
                //发起请求
                EcliteRequestSender.send(request, new GetPersonsResponse(), new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        onSelectResponse((InviteResult) o);
                    }

                    public void onSelectResponse(InviteResult res) {
                        // If the hosting activity has finished, the callback returns without
                        // answering the page.
                        if (ActivityUtils.isActivityFinished(mActivity))
                            return;
                        try {
                            GetPersonsResponse realRes = (GetPersonsResponse) res;
                            // A failed request is reported as a failure instead of resolving
                            // with whatever was already in the array.
                            if (res.isOk()) {
                                if (!CollectionUtils2.isEmpty(realRes.personInfos)) {
                                    //依次获取person
                                    for (PersonInfo personInfo : realRes.personInfos) {
                                        // Each returned record is converted back to a
                                        // `PersonDetail`, so the same `toPersonJson` mapping
                                        // applies, now with the server's email.
                                        PersonDetail personDetail = personInfo.parserToPerson(null);
                                        JSONObject per = toPersonJson(personDetail, hasPhone, includeWbUserId, personInfo.email);
                                        if (per != null) {
                                            array.put(per);
                                        }
                                    }
                                }
                            } else {
                                mResp.onFail("");
                                return;
                            }
                            if (array.length() >= 0) {
                                resp[0] = new JSONObject();
                                resp[0].put("persons", array);
                                mResp.resolve(resp[0]);
                            } else {
                                mResp.onFail("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // With no ids to fetch, the response is resolved at once and may carry an empty
                // `persons` array.
                if (array.length() >= 0) {
                    resp[0] = new JSONObject();
                    resp[0].put("persons", array);
                    mResp.resolve(resp[0]);
                } else {
                    TrackUtils.traceEvent("selectPesron_noback", "toJumpSelectPersons");
                    mResp.onFail("");
                }
            }
        } catch (Exception e) {
            // Exceptions raised before the request is sent are only logged here.
            Logger2.e("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }
}
