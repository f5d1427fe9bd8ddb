package com.galvonex.openid.helper;

import android.text.TextUtils;

/**
 * Builds the "openId_ext_eid" entries of a group's userEids (see Group.parseUserEids) from an
 * external member id ("openId_ext") and its enterprise id.
 */
public final class OpenIdHelper {

    private OpenIdHelper() {
    }

    /** Empty when either part is empty. */
    public static String getUserEid(String extUserId, String eid) {
        if (TextUtils.isEmpty(extUserId) || TextUtils.isEmpty(eid)) {
            return "";
        }
        return extUserId + "_" + eid;
    }
}
