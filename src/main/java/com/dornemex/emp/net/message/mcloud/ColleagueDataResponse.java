/*
 * Decodes colleague settings from the reply's data.params object into a ColleagueConfig, but only
 * when the reply has data and getErrorCode() is 0. Along the way it stores the raw params JSON
 * under colleague_data_json through AppAdminChecker, hands the same object to
 * AppAdminChecker.initDefaults, and sets the watermark check time to 0. Missing keys fall back to
 * per-field defaults, so an empty params object still yields a full config.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class ColleagueDataResponse extends InviteResult {

    public ColleagueConfig colleagueConfig;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // A missing or JSON-null data ends decoding and leaves colleagueConfig null.
        if (json.isNull("data"))
            return;
        JSONObject data = json.getJSONObject("data");
        if (getErrorCode() == 0) {
            // getJSONObject throws a JSONException if params is missing or is not an object, and
            // that exception leaves decodeBody.
            JSONObject json2 = data.getJSONObject("params");
            if (json2 != null) {
                // The raw params are saved before any field is read, so the stored copy keeps
                // every key, including keys that ColleagueConfig does not map.
                AppAdminChecker.putString("colleague_data_json", json2.toString());
                String invit = InviteResult.getString(json2, "invitation");
                colleagueConfig = new ColleagueConfig();
                colleagueConfig.defaultHidePhone = json2.optString("isDefaultHidePhone", "0");
                colleagueConfig.intergrationMode = json2.optString("isIntergrationMode", "0");
                // Unlike most switches here, inviteApprove defaults to "1" when absent, and
                // contactStyle defaults to "A".
                colleagueConfig.inviteApprove = json2.optString("isInviteApprove", "1");
                colleagueConfig.contactStyle = json2.optString("contactStyle", "A");
                colleagueConfig.autowifiEnable = json2.optString("autowifiEnable", "0");
                colleagueConfig.freeCallEnable = json2.optString("freeCallEnable", "0");
                colleagueConfig.photoSigninEnable = json2.optString("photoSigninEnable");
                colleagueConfig.groupTalk = json2.optString("groupTalk", "0");
                colleagueConfig.redPackageEnable = json2.optString("redPackageEnable", "0");
                colleagueConfig.fileShareEnable = json2.optString("fileShareEnable", "0");
                colleagueConfig.longConnEnable = json2.optString("longConnEnable", "0");
                colleagueConfig.custAuthEnable = json2.optString("custAuthEnable", "0");
                colleagueConfig.enterVerified = json2.optString("enterVerified", "0");
                colleagueConfig.waterMarkEnable = json2.optString("waterMarkEnable", "0");
                colleagueConfig.vipType = json2.optString("vipType", "0");
                // Read from the key upgradleType exactly as spelled, so a reply using any other
                // spelling leaves upgradeType at 0.
                colleagueConfig.upgradeType = json2.optInt("upgradleType", 0);
                colleagueConfig.crmUserExtId = json2.optString("V8_CRM_UserExtId");
                colleagueConfig.todoStyle = json2.optInt("todoStyle", 0);
                colleagueConfig.todoNewStyle = json2.optInt("todoNewStyle", 0);
                colleagueConfig.todoNewStyle2 = json2.optInt("todoNewStyle2", 0);
                colleagueConfig.pushConfig = json2.optInt("pushConfig", 0);
                colleagueConfig.forceTopPubAcc = json2.optString("forceTopPubAcc");
                // cloudLab defaults to 1, while the other int fields default to 0.
                colleagueConfig.cloudLab = json2.optInt("cloudLab", 1);
                // invitation is narrowed to two values: only the exact string "0" gives "0", and
                // anything else, such as "1", other text or no value, gives "1".
                if ("0".equals(invit)) {
                    colleagueConfig.invitation = "0";
                } else {
                    colleagueConfig.invitation = "1";
                }
                AppAdminChecker.initDefaults(json2);
                //强制拉取
                AppAdminChecker.setWatermarkCheckTime(0L);
            }

        }
    }

    /**
     * Plain holder of the parsed switches. Most of them are strings such as "0" or "1", kept as
     * the server sent them rather than turned into booleans.
     */
    public static class ColleagueConfig {
        public String defaultHidePhone;
        public String intergrationMode;
        public String inviteApprove;
        public String contactStyle;
        public String autowifiEnable;
        public String photoSigninEnable;
        /**
         * groupTalk starts at "0", so a config built outside decodeBody still has a value.
         */
        public String groupTalk = "0";
        public String custAuthEnable;
        public String redPackageEnable;
        public String freeCallEnable;               //免费电话开关
        public String fileShareEnable;
        public String crmUserExtId;
        public String longConnEnable;
        public String waterMarkEnable;
        public String invitation;

        public String vipType;                      //套餐类型
        public String enterVerified; 				//认证
        public int upgradeType = 0;
        public int todoStyle = 0;
        public int todoNewStyle = 0;
        public int todoNewStyle2 = 0;
        public int pushConfig = 0;

        public String forceTopPubAcc;		// 强行置顶的公众号
        public int cloudLab;
    }

}
