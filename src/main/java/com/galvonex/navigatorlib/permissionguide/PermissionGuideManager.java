package com.galvonex.navigatorlib.permissionguide;

import android.content.Context;

/**
 * Loads the permission setting guide's rules and keeps the phone among them that this device is.
 */
public class PermissionGuideManager {
    private PermissionPhoneBean phoneBean;

    /** Reads the rules again and matches this device against them; null when none matches. */
    public void initData(Context context) {
        PermissionGuideParse parse = new PermissionGuideParse();
        parse.setContext(context);
        parse.parseLocalJsonFile();
        phoneBean = PermissionGuideRetrieval.retrievalGuideBean(parse.getBean());
    }

    public PermissionPhoneBean getPhoneBean() {
        return phoneBean;
    }
}
