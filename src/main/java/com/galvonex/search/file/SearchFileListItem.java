/*
 * A list row view that inflates the contact list item layout into itself and wraps it in a
 * CommonListItemHolder. Both constructors go through setup, which reads the mode attribute and
 * then builds the view. The holder receives the original attribute set to style itself. Callers
 * reach the row's child views through the two holder getters.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvonex.res.lib.ResourceIds;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.CommonListItemHolder;

public class SearchFileListItem extends RelativeLayout {
    private Context mContext;
    private MODE mode = MODE.CONTACT;
    private BaseHolder holder;
    private AttributeSet attributeSet;

    public SearchFileListItem(Context context) {
        this(context, null);
    }

    public SearchFileListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        readAttributes(attrs);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Every mode value read, 0 or otherwise, maps to CONTACT, so the contact layout is the one
        // inflated.
        TypedArray a = mContext.obtainStyledAttributes(attrs, ResourceIds.styleable.CommonListItem);
        if (a == null) {
            return;
        }
        int ordinal = a.getInt(ResourceIds.styleable.CommonListItem_mode, 0);
        switch (ordinal) {
            case 0:
                mode = MODE.CONTACT;
                break;
            default:
                mode = MODE.CONTACT;
                break;
        }
        // attributeSet is kept only after the attributes were read. With null attrs it stays null,
        // and applyAttributes then receives null.
        a.recycle();
        attributeSet = attrs;
    }

    private void initView() {
        if (mode == MODE.CONTACT) {
            View view = LayoutInflater.from(mContext).inflate(ResourceIds.layout.v8_contact_list_item, this);
            holder = new CommonListItemHolder(mContext, view);
        }
        holder.applyAttributes(attributeSet);
    }

    /**
     * Returns null when the holder is not a CommonListItemHolder.
     */
    public CommonListItemHolder getContactInfoHolder() {
        if (holder instanceof CommonListItemHolder) {
            return (CommonListItemHolder) holder;
        }
        return null;
    }

    public BaseHolder getHolder() {
        return holder;
    }

    public enum MODE {
        CONTACT,
        GROUP,
        SINGLE,
        APP_CENTER,
        TITLE
    }
}
