/*
 * Holds one portal entry, parsed from script JSON as part of a portal list, with a factory for
 * entries that have only an id and a title getter that falls back to a localized
 * personal-workbench label. The type defaults to the personal constant, so any entry whose type is
 * never set counts as a personal portal.
 */
package com.galvonex.portal.js;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.request.IProguardKeeper;

/**
 * 门户数据
 */
public class PortalBean implements IProguard, IProguardKeeper {
    private String id;
    private String title = "";
    private boolean showHeader;
    /**
     * This default makes createNormalBean entries, and parsed entries that carry no type, personal
     * portals.
     */
    private String type = PERSON_TYPE;
    private String buName;

    /**
     * 个人工作台
     */
    public static final String PERSON_TYPE = "self-portal";

    public static PortalBean createNormalBean(String id) {
        PortalBean portalBean = new PortalBean();
        portalBean.id = id;
        return portalBean;
    }

    public boolean isPersonalPortal() {
        return TextUtils.equals(type, PERSON_TYPE);
    }

    public String getId() {
        return id;
    }

    /**
     * Example: type "self-portal" with title "" gives the localized personal label. Any other type
     * returns the title as it is, even when it is empty or null.
     */
    public String getShowTitle() {
        if (isPersonalPortal() && TextUtils.isEmpty(title)) {
            return ResourceUtils.getString(R.string.portal_personal);
        }
        return title;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public String getType() {
        return type;
    }

    public String getBuName() {
        return buName;
    }

    @Override
    public String toString() {
        return "Portal{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", showHeader=" + showHeader +
                ", type='" + type + '\'' +
                '}';
    }
}
