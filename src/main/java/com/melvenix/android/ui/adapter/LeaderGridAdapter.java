/*
 * Fills a grid with assigned leaders, one item per AssignLeaderInfo showing its avatar through
 * ImageLoader and its person name.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;

import java.util.List;

/**
 * 分配领导人适配器
 */
public class LeaderGridAdapter extends BaseAdapter {
	Context context;
	List<AssignLeaderInfo> list = null;
	private LayoutInflater mInflater;

	/**
	 * Caches the avatar and name views so recycled items skip findViewById.
	 */
	private class LeaderViewHolder {
		public ImageView avatarView;
		public TextView nameView;

		public LeaderViewHolder(View view) {
			this.avatarView = (ImageView) view.findViewById(R.id.iv_leader_icon);
			this.nameView = (TextView) view.findViewById(R.id.tv_leader_name);
		}
	}

	public LeaderGridAdapter(List<AssignLeaderInfo> list, Context context) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list must not be null, since getCount and getItem read it without a check.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Reuses the holder from the view tag. Both the avatar and the name are set again on every
		// call, so a recycled item is rebound to the leader at position i.
		LeaderViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.userinfo_gridview_item,
					null);
			holder = new LeaderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LeaderViewHolder) convertView.getTag();
		}
		// 头像
		ImageLoader.loadAvatar(context, list.get(i).photoUrl,
				holder.avatarView);

		holder.nameView.setText(list.get(i).personName);

		return convertView;
	}

}
