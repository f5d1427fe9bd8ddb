/*
 * One list entry, Default or Add, with its emotion, base URL and edit-mode and checked flags.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.item.EmotionItem;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = {"m", "b"})
public class EmotionEditListItem {
    private EmotionItem mEmotionDataItem;
    private ItemType mItemType;
    private String mBaseUrl;
    // Prefix b is stripped as well, giving isEditMode and setEditMode.
    private boolean bEditMode;
    private boolean bChecked;

    public enum ItemType {
        /**
         * 默认
         */
        Default,
        /**
         * 添加
         */
        Add
    }
}
