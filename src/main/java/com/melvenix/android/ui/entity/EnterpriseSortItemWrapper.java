/*
 * Serializable list entry holding a portal model and an item-or-footer view type.
 */
package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.model.PortalModel;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class EnterpriseSortItemWrapper implements Serializable {
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOT = 2;

    private PortalModel mPortalModel;
    /**
     * Defaults to VIEW_TYPE_ITEM, so only footers need to set it.
     */
    private int mViewType = VIEW_TYPE_ITEM;
}
