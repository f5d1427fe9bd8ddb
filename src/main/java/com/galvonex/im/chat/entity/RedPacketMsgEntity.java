/*
 * Adds red packet details to a shared-app message. parseParam first lets the parent read its
 * fields, then reads the packet kind, the template, the source app name and the persons an
 * exclusive packet is meant for, all from paramJson.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A red packet message (msgType 13). Besides the shared-app fields it carries the packet's kind
 * ("exclusive", "reward" or plain), its template and, for an exclusive packet, the persons it is
 * meant for.
 */
public class RedPacketMsgEntity extends AppShareMsgEntity {

    public String redpkgExtType;
    public String redpkgTemplateId;
    public String fromAppName;
    /**
     * This class only ever assigns it a new list, so it can be iterated even when nothing was
     * parsed.
     */
    public List<ExclusiveRedPacketPerson> users = new ArrayList<>();

    public RedPacketMsgEntity(RecMessageItem originItem) {
        super(originItem);
    }

    @Override
    public void parseParam() {
        super.parseParam();
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            redpkgExtType = json.optString("redpkgExtType");
            redpkgTemplateId = json.optString("redpkgTemplateId");
            fromAppName = json.optString("fromAppName");
            // The list is replaced on every parse, so parsing twice does not append the same
            // persons again.
            users = new ArrayList<>();
            JSONArray array = json.optJSONArray("users");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject user = array.optJSONObject(i);
                    // Entries of "users" that are not JSON objects are skipped. Each kept entry
                    // gives an id, a name and an avatar, with an empty string for any missing key.
                    if (user != null) {
                        users.add(new ExclusiveRedPacketPerson(user.optString("wbUserId"),
                                user.optString("name"), user.optString("avatarUrl")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
