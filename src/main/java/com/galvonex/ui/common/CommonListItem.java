/*
 * A RelativeLayout that picks one of five row layouts from its mode attribute, inflates that
 * layout into itself, and wraps the result in the matching holder. Construction runs readMode
 * before initView because the mode must be known before inflating. The attributes saved by
 * readMode are then passed to holder.applyAttributes. The typed getters return the holder only
 * when it has that type and return null otherwise; getHolder returns it untyped.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvonex.common.emoticon.ResourceIds;

public class CommonListItem extends RelativeLayout {
	private Context mContext;
	/**
	 * Kept when there are no attributes, so a row built from code gets the contact layout.
	 */
	private MODE mode = MODE.CONTACT;
	private BaseHolder holder;
	/**
	 * Stays null when no attributes were given, and applyAttributes then receives null.
	 */
	private AttributeSet attrs;

	public CommonListItem(Context context) {
		this(context, null);
	}

	public CommonListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		readMode(attrs);
		initView();
	}

	private void readMode(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = mContext.obtainStyledAttributes(attrs,
					ResourceIds.Styleable.CommonListItem);
			if (a != null) {
				// These integers do not follow the enum's declaration order: 1 gives SINGLE and 2
				// gives GROUP. Any value not listed, for example 7, falls back to CONTACT.
				int modeValue = a.getInt(ResourceIds.Styleable.CommonListItem_mode, 0);
				switch (modeValue) {
				case 0:
					mode = MODE.CONTACT;
					break;
				case 1:
					mode = MODE.SINGLE;
					break;
				case 2:
					mode = MODE.GROUP;
					break;
				case 3:
					mode = MODE.APP_CENTER;
					break;
				case 4:
					mode = MODE.TITLE;
					break;
				default:
					mode = MODE.CONTACT;
					break;
				}
				// The TypedArray is released once the mode has been read.
				a.recycle();
			}
			this.attrs = attrs;
		}
	}

	private void initView() {
		if (mode == MODE.CONTACT) {
			// Passing this as the root attaches the layout to this item, and inflate then returns
			// this item, so the holder's lookups search the whole row.
			View view = LayoutInflater.from(mContext).inflate(
					ResourceIds.Layout2.v8_contact_list_item, this);
			holder = new CommonListItemHolder(mContext, view);
		} else if (mode == MODE.SINGLE) {
			View view = LayoutInflater.from(mContext).inflate(
					ResourceIds.Layout2.v8_single_list_item, this);
			holder = new CommonListItemHolder2(mContext, view);
		} else if (mode == MODE.GROUP) {
			View view = LayoutInflater.from(mContext).inflate(
					ResourceIds.Layout2.v8_group_list_item, this);
			holder = new GroupItemHolder(mContext, view);
		} else if (mode == MODE.APP_CENTER) {
			View view = LayoutInflater.from(mContext).inflate(
					ResourceIds.Layout2.v8_app_center_list_item, this);
			holder = new AppCenterHolder(mContext, view);
		} else if (mode == MODE.TITLE) {
			View view = LayoutInflater.from(mContext).inflate(
					ResourceIds.Layout2.v8_small_title_item, this);
			holder = new IndexTextHolder(mContext, view);
		}
		// Every MODE value has a branch above, so holder is set by this point.
		holder.applyAttributes(attrs);
	}

	/**
	 * Returns null unless the mode is CONTACT, so callers must check the result.
	 */
	public CommonListItemHolder getContactInfoHolder() {
		if (holder instanceof CommonListItemHolder) {
			return (CommonListItemHolder) holder;
		}
		return null;
	}

	public GroupItemHolder getGroupHolder() {
		if (holder instanceof GroupItemHolder) {
			return (GroupItemHolder) holder;
		}
		return null;
	}

	public CommonListItemHolder2 getSingleHolder() {
		if (holder instanceof CommonListItemHolder2) {
			return (CommonListItemHolder2) holder;
		}
		return null;
	}

	public AppCenterHolder getAppCenterHolder() {
		if (holder instanceof AppCenterHolder) {
			return (AppCenterHolder) holder;
		}
		return null;
	}

	public IndexTextHolder getSmallTitleHolder() {
		if (holder instanceof IndexTextHolder) {
			return (IndexTextHolder) holder;
		}
		return null;
	}

	public BaseHolder getHolder() {
		return holder;
	}

	/**
	 * The attribute values come from the switch in readMode, not from ordinal().
	 */
	public enum MODE {
		CONTACT, GROUP, SINGLE, APP_CENTER, TITLE
	}

}
