/*
 * Feeds a list of ActionItem entries into an Android list view as popup rows, each showing a
 * title, an optional image and a red dot. Rows are recycled: each inflated row gets an ItemHolder
 * as its tag, so its child views are looked up only once. A null item, or one titled "header", is
 * drawn from the signed-in user returned by AccountHelper instead of from the item itself.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.util.ImageSizeUtils;
import com.galvonex.common.emoticon.ResourceIds;

import java.util.ArrayList;

public class ActionItemAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so changes the caller makes to this list show up on the next getCount or
	 * getView.
	 */
	private ArrayList<ActionItem> mActionItems;
	private LayoutInflater mInflater;

	public ActionItemAdapter(Context context, ArrayList<ActionItem> items) {
		mContext = context;
		mActionItems = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mActionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mActionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					ResourceIds.Layout2.status_pop_item, null);
			holder = new ItemHolder();
			holder.username = (TextView) convertView
					.findViewById(ResourceIds.Id.popup_username);
			holder.portrait = (ImageView) convertView
					.findViewById(ResourceIds.Id.popup_portrait);
			holder.redCircle=convertView.findViewById(ResourceIds.Id.red_circle);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		ActionItem item = mActionItems.get(position);

		// For any other item, mTitle must be non-null because toString is called on it here.
		if (item == null || item.mTitle.toString().equals("header")) {
			User p = AccountHelper.getUser();
            String mUrl = ImageSizeUtils.adjustImageSize(p.profileImageUrl)  + "_roundcorner";

			holder.username.setText(p.screenName);
			// Gravity is set on every bind because a recycled row may still be centered from an
			// item without a drawable.
			holder.username.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			holder.portrait.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, mUrl, holder.portrait, ResourceIds.Drawable2.common_img_people);
		} else {
			holder.username.setText(item.mTitle);
			holder.username.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			if (item.mDrawable == null) {
				holder.portrait.setVisibility(View.GONE);
				// With the image gone, the title is centered across the whole row.
				holder.username.setGravity(Gravity.CENTER);
			} else {
				holder.portrait.setVisibility(View.VISIBLE);
				holder.portrait.setImageDrawable(item.mDrawable);

			}
		}
		// Both branches set visibility, so a recycled row never keeps the red dot of its previous
		// item.
		if(item != null && item.hasRedDot){
			holder.redCircle.setVisibility(View.VISIBLE);
		}else{
			holder.redCircle.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the three child views of one row.
	 */
	public static class ItemHolder {
		public TextView username;
		public ImageView portrait;
		public View redCircle;
	}

}
