/*
 * Carries the portal list sent by a setPortalList script call: the entries, the selected and
 * default portal ids, and a portal type that defaults to TYPE_NEW. The host reads it through the
 * getters, and getSelectedTitle picks the title to show for the selected entry.
 */
package com.galvonex.portal.js.operation;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.portal.js.PortalBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 门户列表数据
 */
public class SetPortalListData implements IProguard {
    public static final int TYPE_OLD = 0;
    public static final int TYPE_NEW = 1;

    private List<PortalBean> items;
    private String selected;
    private String defaultPortalId;
    private int portalType = TYPE_NEW;

    public void setItems(List<PortalBean> items) {
        this.items = items;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * A null list is replaced by a stored empty one, so callers never receive null.
     */
    public List<PortalBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public String getSelected() {
        return selected;
    }

    public String getDefaultPortalId() {
        return defaultPortalId;
    }

    public int getPortalType() {
        return portalType;
    }

    /**
     * Reads the field directly, so a null list gives the localized personal label. With no
     * selection, or no id that matches, it returns the first entry's title. Example: for items A
     * and B, selected "B" gives B's title and selected "C" gives A's title.
     */
    public String getSelectedTitle() {
        if (CollectionUtils.isEmpty(items)) {
            return ResourceUtils.getString(R.string.portal_personal);
        }
        if (TextUtils.isEmpty(selected)) {
            return items.get(0).getShowTitle();
        }
        for (PortalBean item : items) {
            if (TextUtils.equals(item.getId(), selected)) {
                return item.getShowTitle();
            }
        }
        return items.get(0).getShowTitle();
    }

    @Override
    public String toString() {
        return "SetPortalListData{" +
                "items=" + items +
                ", selected='" + selected + '\'' +
                ", defaultPortalId='" + defaultPortalId + '\'' +
                ", portalType=" + portalType +
                '}';
    }
}
