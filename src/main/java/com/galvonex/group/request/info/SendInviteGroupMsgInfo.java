/*
 * Request body for the external-contact invite, with fixed source fields and the target ids joined
 * into one comma-separated string.
 */
package com.galvonex.group.request.info;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SendInviteGroupMsgInfo implements IProguardKeeper {

    private String inviteFrom = "Android";
    private String regSource = "other";
    @SerializedName("groupid")
    private String groupId;
    private String extids;


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setExtIds(List<String> extIds) {

        // Empty ids are skipped and the trailing comma is cut off, so ["a", "", "b"] becomes
        // "a,b"; a null or empty list, or one holding only empty ids, leaves extids unchanged.
        if (!CollectionUtils.isEmpty(extIds)) {
            StringBuilder builder = new StringBuilder();

            for (String id : extIds) {
                if (!TextUtils.isEmpty(id)) {

                    builder.append(id).append(",");
                }
            }

            if (builder.length() > 0) {
                extids = builder.substring(0, builder.length() - 1);
            }
        }
    }
}
