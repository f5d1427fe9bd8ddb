package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

import com.galvonex.checkin.viewholder.SignGroupItemHolder;
import com.galvonex.checkin.viewholder.SignPointItemHolder;
import com.melvenix.android.ui.filelist.KdFileListItem;
import com.melvenix.android.ui.model.CheckPointItem;
import com.melvenix.android.ui.model.FileItem;
import com.melvenix.android.ui.model.KdFileItem;

/**
 * Builds the holder of RecyclerViewAdapter for a ListItem's item type.
 */
public class ItemHolderFactory {

    /** SignGroupInfo.getItemType. */
    private static final int TYPE_SIGN_GROUP = 5;

    public static BaseRecyclerItemHolder create(Activity activity, ViewGroup parent, int viewType,
                                                BaseRecyclerItemHolder.ItemListener listener) {
        switch (viewType) {
            case TYPE_SIGN_GROUP:
                return new SignGroupItemHolder(parent, listener);
            case CheckPointItem.TYPE:
                return new SignPointItemHolder(parent, listener);
            case FileItem.TYPE_CHAT_FILE:
                return new ChatFileItemHolder(activity, parent, listener);
            case FileItem.TYPE_CHAT_IMAGE:
                return new ChatImgItemHolder(activity, parent, listener);
            case FileItem.TYPE_CHAT_DIRECTORY:
                return new ChatDirectryItemHolder(activity, parent, listener);
            case KdFileListItem.TYPE:
            case KdFileItem.TYPE_FILE:
                return new ShareFileItemHolder(activity, parent, listener);
            case KdFileItem.TYPE_GRID_IMAGE:
                return new ShareImgItemHolder(activity, parent, listener);
            default:
                throw new IllegalArgumentException("no holder for item type " + viewType);
        }
    }
}
