/*
 * Builds a public-account record from a JSON object, which is afterwards only read. parse fills
 * the id, the name, the photo fields inherited from the header base class and the member-id list,
 * and the getters and the membership check read those values. The private fields here are assigned
 * only in parse.
 */
package com.dornemex.eas.eclite.model.publicaccount;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.json.JsonHelper;
import com.galvonex.utils.Md5Utils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAccount extends HeaderController.Header {
    private static final long serialVersionUID = 1L;
    private String publicId;
    private String name;
    private List<String> memberIds;

    public static PublicAccount parse(JSONObject obj) throws Exception {
        PublicAccount pa = new PublicAccount();
        pa.publicId = JsonHelper.getString(obj, "publicId");
        pa.name = JsonHelper.getString(obj, "name");

        pa.photoUrl = JsonHelper.getString(obj, "photoUrl");
        pa.photoId = JsonHelper.getString(obj, "photoId");
        // photoId is derived from photoUrl as its MD5 string, or an empty string when the URL is
        // empty, and this replaces the value read on the line above.
        pa.photoId = StringUtils2.isEmpty(pa.photoUrl) ? "" : Md5Utils.encryptMD5ToString(pa.photoUrl);

        // Read without JsonHelper, so a missing or null memberIds key makes parse throw instead of
        // producing an empty list.
        JSONArray jsonArr = obj.getJSONArray("memberIds");
        pa.memberIds = new LinkedList<String>();
        for (int i = 0, cnt = jsonArr.length(); i < cnt; ++i) {
            pa.memberIds.add(jsonArr.getString(i));
        }

        return pa;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoId() {
        return photoId;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    /**
     * Linear equals-based scan of the list; memberIds is null on an instance not built through
     * parse.
     */
    public boolean isInMember(String personId) {
        return memberIds.contains(personId);
    }

};
