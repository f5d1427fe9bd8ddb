/*
 * Holds one red-packet result read from a JSON object, together with its status, grab-type, scene
 * and key constants. The only logic is a fallback display name applied when the JSON gives none.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPacket implements Serializable {

    public static final int GRAB_TYPE_CHECK = 0;
    public static final int GRAB_TYPE_GRAB = 1;
    public static final int STATUS_GRAB = 0;
    public static final int STATUS_EXPIRE = 1;
    public static final int STATUS_OVER = 2;
    public static final int STATUS_RECEIVE = 3;
    public static final int STATUS_OTHER = 4;
    public static final int STATUS_REWARD = 5;

    public static final String SCENE_SEND_NORMAL = "SEND_NORMAL";
    public static final String SCENE_SEND_RANDOM = "SEND_RANDOM";
    public static final String SCENE_SEND_PERSONAL = "SEND_PERSONAL";
    public static final String SCENE_SEND_ALL = "SEND_ALL";
    public static final String SCENE_MYREDPACKET = "MYREDPACKET";

    public static final String KEY_T = "t";
    public static final String KEY_GROUPID = "groupId";
    public static final String KEY_K = "k";
    public static final String KEY_P = "p";
    public static final String KEY_REDID = "redId";
    public static final String KEY_PARTICIPANTCOUNT = "participantCount";
    public static final String KEY_SCENEID = "sceneId";

    public static final String APPID = "10137";

    /**
     * Compared against the STATUS_ values. It stays 0, which equals STATUS_GRAB, when the key is
     * missing or the object is null.
     */
    public int status;
    public String message;
    public String redId;
    public String totalAmount;
    public String typeName;
    public String content;
    public String button;
    public String amount;

    public RedPacket() {
    }

    /**
     * A null object returns at once and leaves every field at its default. String fields come from
     * optString, so missing keys give "" rather than null.
     */
    public RedPacket(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.status = jsonObject.optInt("status");
        this.message = jsonObject.optString("message");
        this.redId = jsonObject.optString("redId");
        this.totalAmount = jsonObject.optString("totalAmount");
        this.typeName = jsonObject.optString("typeName");
        // A blank type name is replaced by a localized string resource, which needs the
        // application context to exist when this runs.
        if (StringUtils2.isBlank(this.typeName)) {
            this.typeName = MelvenixApplication.getContext().getString(R.string.multexpression_item_redpaper);
        }
        this.content = jsonObject.optString("content");
        this.button = jsonObject.optString("button");
        this.amount = jsonObject.optString("amount");
    }
}
