/*
 * Holds the string keys used for share intents and share JSON, two enums that map share kinds and
 * target scopes to their string codes, and three checks on whether platform share keys are
 * configured. All members are static constants, enums or static methods, with no state.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

/**
 * Key names for share intents and share JSON. Several names map to the same key, for example
 * MELVENIX_TITLE and title are both "title".
 */
public class ShareConstants {
    /**
     * Besides title, the MELVENIX_ keys content, imageData and webpageUrl also have lowercase
     * twins below with the same value, so either constant addresses the same entry.
     */
    public static final String MELVENIX_TITLE = "title";
    public static final String MELVENIX_WEBPAGEURL = "webpageUrl";
    public static final String MELVENIX_IMAGEDATA = "imageData";
    public static final String MELVENIX_CONTENT = "content";
    public static final String MELVENIX_SOURCE = "source";
    public static final String MELVENIX_PICTURES = "pictures";
    public static final String MELVENIX_TYPE = "type";
    public static final String MELVENIX_ATTACHMENTS = "attachments";
    public static final String MELVENIX_ATTACHMENTS_NAMES = "attachmentsNames";
    public static final String MELVENIX_FROM = "from";

    public static final String sharedObject = "sharedObject";
    public static final String contentUrl = "contentUrl";
    public static final String selectedGroupId = "selectedGroupId";
    public static final String selectedPersonId = "selectedPersonId";
    public static final String appId = "appId";
    public static final String shareType = "shareType";
    public static final String text = "text";
    public static final String primaryContent = "primaryContent";
    public static final String cellContent = "cellContent";
    public static final String imageData = "imageData";
    public static final String webpageUrl = "webpageUrl";
    public static final String thumbData = "thumbData";
    public static final String thumbUrl = "thumbUrl";
    public static final String title = "title";
    public static final String content = "content";
    public static final String unreadMonitor = "unreadMonitor";
    public static final String cmdFinish = "cmdFinish";
    public static final String pubAccId = "pubAccId";
    public static final String appName = "appName";
    public static final String customStyle = "customStyle";
    public static final String toChat = "toChat";
    public static final String imageDataFile = "imageDataFile";
    public static final String groupClass = "groupClass";
    public static final String SELECTED_PERSON_KEY = "selected_person_key";
    /**
     * personal through displayNameEn match letter for letter the nine keys
     * TTH5DetailEntity.getTtExtFromParamJSON reads from param JSON.
     */
    public static final String personal = "personal";
    public static final String urlPc = "urlPc";
    public static final String urlMb = "urlMb";
    public static final String device = "device";
    public static final String navBarFlag = "navBarFlag";
    public static final String verifyInterval = "verifyInterval";
    public static final String sensitiveFlag = "sensitiveFlag";
    public static final String displayNameCn = "displayNameCn";
    public static final String displayNameEn = "displayNameEn";

    /**
     * Constant names and values differ in case here: EffectiveDuration maps to "effectiveDuration"
     * and clienttime to "clientTime", so go by the value when matching JSON by hand.
     */
    public static final String EffectiveDuration = "effectiveDuration";
    public static final String clienttime = "clientTime";
    public static final String lightAppId = "lightAppId";
    public static final String callbackUrl = "callbackUrl";

    public static final String theme = "theme";

    public static final String OLD_TT_SHARE = "old_tt_share";
    public static final String redpkgExtType = "redpkgExtType";

    public static final String redpkgTemplateId = "redpkgTemplateId";
    /**
     * The name differs from the key: exclusivePerson is stored under "users".
     */
    public static final String exclusivePerson = "users";

    /**
     * Share kinds and their string codes as returned by value(); the codes are not contiguous,
     * since MINIPROGRAM is "9" and no constant uses 6 to 8.
     */
    public enum ShareTypes {
        TEXT("1"),
        IMAGE("2"),
        NEWS("3"),
        LIGHT_APP("4"),
        REDPACKET("5"),
        MINIPROGRAM("9");
        private String _value;

        ShareTypes(String str) {
            _value = str;
        }

        public String value() {
            return _value;
        }
    }

    /**
     * Target scope of a share; value() gives the lowercase string "all", "group" or "person".
     */
    public enum SharedObject {
        ALL("all"),
        GROUP("group"),
        PERSON("person");
        private String _value;

        SharedObject(String str) {
            _value = str;
        }

        public String value() {
            return _value;
        }
    }

    public static boolean isWXShareConfig() {
        return !TextUtils.isEmpty("");
    }

    /**
     * The QQ and Weibo checks test string literals embedded in the code, so their result is fixed
     * at build time and not read from runtime settings.
     */
    public static boolean isQQShareConfig() {
        return !(TextUtils.isEmpty("YOUR_QQ_APP_ID"));
    }

    public static boolean isWeiboShareConfig() {
        return !(TextUtils.isEmpty("YOUR_WEIBO_APP_KEY"));
    }
}
