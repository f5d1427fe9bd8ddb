/*
 * Data holder for one section of an app-list screen. It records the section's view type, the apps
 * it shows, its titles, a tag id, a position, a checked state and whether the list is being
 * managed or sorted. Every field is public and mutable, with defaults set at construction.
 */
package com.melvenix.android.data.entity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class AppSortedEntity {
    public enum ViewType {
        APP_SECTION, LINK_SECTION
    }

    public enum Mode {
        /**
         * 应用管理
         */
        NORMAL_MODE,
        /**
         * 应用排序
         */
        SORTED_MODE
    }

    public ViewType viewType = ViewType.APP_SECTION;
    public List<PortalModel> apps = new ArrayList<>();
    /**
     * Read from a string resource each time an instance is created.
     */
    public String mTag = ResourceUtils.getStringById(R.string.app_sort);
    public int position;
    public Mode mode = Mode.NORMAL_MODE;
    public String sectionTitle = "";
    public String sectionSubtitle = "";
    public String tagId;
    public boolean checked = false;
}
