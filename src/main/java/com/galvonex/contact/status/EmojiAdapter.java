/*
 * Supplies one icon cell per EmojiItem to an AdapterView, inflating the item layout only when no
 * recycled view is offered. The ImageView it finds is kept in a ViewHolder2 stored as the view's
 * tag. Each cell's image comes from the item's getLevel value, used as a drawable resource id.
 */
package com.galvonex.contact.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnedex.im.R;
import com.galvonex.contact.status.domain.EmojiItem;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
	
	private Context context;
	private List<EmojiItem> items;
	
	public EmojiAdapter(Context context, List<EmojiItem> items) { 
        this.context = context;
        this.items = items;
    }
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		// A recycled convertView already carries the ViewHolder2 tag set in the inflate branch, so
		// findViewById runs once per created view.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.dialog_status_gv_item, null);
			holder = new ViewHolder2(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder2)convertView.getTag();
		}
		
		EmojiItem emoji = items.get(position);
		// Null items and negative levels leave the ImageView's current image as it is.
		if(emoji != null && emoji.getLevel() >= 0){
			holder.emojiIcon.setImageResource(emoji.getLevel());
		}
		
		return convertView;
		
	}
	
	public class ViewHolder2 {
		public ImageView emojiIcon;
		public ViewHolder2(View convertView) {
			this.emojiIcon = (ImageView) convertView.findViewById(R.id.dialog_status_emoji_item_icon);
		}
	}

}
