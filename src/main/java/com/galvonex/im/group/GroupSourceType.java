/*
 * Maps a source key to a title string, an icon drawable and a priority number, using a static
 * table filled when the class loads.
 */
package com.galvonex.im.group;

import com.alnedex.im.R;

import java.util.HashMap;
import java.util.Map;

public class GroupSourceType {

    private static Map<String, GroupSourceType> map;

    static {
        map = new HashMap<>();
        map.put("Android_PublicAccount", new GroupSourceType(R.string.title_public_account_kingdee, R.drawable.message_rss, 1));
        map.put("Android_ChatBox", new GroupSourceType(R.string.title_chat_box_folded_group, R.drawable.chat_box_group_avatar, 10));
        map.put("Android_ExternalGroups", new GroupSourceType(R.string.title_external_groups_folded_group, R.drawable.external_folded_group_avatar, 9));
    }

    private int titleResId;
    private int iconResId;
    private int priority;


    public GroupSourceType(int titleResId, int iconResId, int priority) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.priority = priority;
    }

    /**
     * An unknown key, including null (a HashMap lookup accepts it), returns the shared
     * "Android_PublicAccount" instance, so the result is never null.
     */
    public static GroupSourceType fromKey(String key) {
        GroupSourceType type = map.get(key);
        if (type == null) {
            type = map.get("Android_PublicAccount");
        }
        return type;
    }


    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getPriority() {
        return priority;
    }
}
