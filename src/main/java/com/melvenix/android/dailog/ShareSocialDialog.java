/*
 * Offers WeChat, Moments and Weibo in a grid and shares a snapshot of the hosting page's web view
 * to the chosen one. showItems fills the list from the visibility flags after show() has run
 * onCreate, which builds the views, list and adapter. A click dismisses the dialog and passes the
 * entry to handleItemClick. That method captures the web view as a bitmap, wraps it in ShareParams
 * and sends it to the helper for that channel. With a single visible channel the share happens at
 * once.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.ActivityHolder;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.android.util.SharedUtil;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.web.ui.WebContainer;

import java.util.ArrayList;
import java.util.List;

public class ShareSocialDialog extends KdBaseDialog {
	
	protected TextView titleView;
	protected GridView gridView;
	protected View cancelView;
	protected ShareSocialAdapter adapter;
	protected List<ShareSocialItem> itemList = null;
	protected SharedUtil sharedUtil = null;
	
	private boolean hideWeiboShare = false;
	private boolean hideWechatShare = false;
	private boolean hideMomentsShare = false;
	private Activity activity;
	public void setHideWeiboShare(boolean hideWeiboShare) {
		this.hideWeiboShare = hideWeiboShare;
	}
	public void setHideWechatShare(boolean hideWechatShare) {
		this.hideWechatShare = hideWechatShare;
	}
	public void setHideMomentsShare(boolean hideMomentsShare) {
		this.hideMomentsShare = hideMomentsShare;
	}
	
	/**
	 * A channel stays visible only if its keyword appears in the string; for example, "weibo"
	 * alone hides WeChat and Moments. A null string leaves the flags as they are.
	 */
	public void setExcludedChannels(String excludedChannels) {
		if (excludedChannels != null) {/* 包含则显示 */
			setHideWechatShare(!excludedChannels.contains("wechat"));
			setHideWeiboShare(!excludedChannels.contains("weibo"));
			setHideMomentsShare(!excludedChannels.contains("moments"));
		}
	}

	public ShareSocialDialog(Activity context) {
		super(context);
		activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_other);
		titleView = (TextView) findViewById(R.id.share_other_title);
		gridView = (GridView) findViewById(R.id.share_other_grid);
		cancelView = findViewById(R.id.share_other_cancel);
		
		itemList = new ArrayList<ShareSocialItem>();
		adapter = new ShareSocialAdapter(itemList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				ShareSocialItem info = itemList.get(position);
				handleItemClick(info);
			}

		});
		// The back key cannot close this dialog, and the cancel row does nothing until
		// setCancelListener gives it a listener.
		setCancelable(false);
	}

	/**
	 * cancelView is only looked up in onCreate, so call this after the dialog has first been
	 * shown.
	 */
	public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
	
	private void handleItemClick(ShareSocialItem info) {
		try{
			// Sharing needs a WebContainer host to take the web view from; any other host, or
			// none, makes the click do nothing.
			if(this.activity == null || !(this.activity instanceof WebContainer)) {
				return;
			}
			View webView = ((WebContainer)activity).getWebView();
			if(webView == null) {
				return;
			}
			Bitmap bitmap = ImageFileUtils.getViewBitmap(webView);
			// If capture fails or the bitmap is recycled, the user gets a toast instead of a
			// share.
			if(bitmap == null || bitmap.isRecycled()) {
				Logger2.error("GroupQRCodeActivity " + " shareQrImageToWX() 获取bitmap失败");
				SafeToast.showShortToast(activity, activity.getString(R.string.share_failed_im));
				return;
			}
			ShareParams shareParams = new ShareParams();
			shareParams.shareType = 2;
			shareParams.bitmap = bitmap;
			// The title resource identifies the channel; WeChat and Moments differ only in
			// isShareToFriendCircle.
			switch (info.titleRes) {
			case R.string.invite_link_share_wx:
				shareParams.isShareToFriendCircle = false;
				new SharedToWx(activity).shareContent(shareParams);
				break;
			case R.string.invite_link_share_wxcircle:
				shareParams.isShareToFriendCircle = true;
				new SharedToWx(activity).shareContent(shareParams);
				break;
			case R.string.invite_link_share_wb:
				new ActivityHolder(activity,shareParams);
				break;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showWithTitle(String title) {
		show();
		titleView.setText(title);
	}
	
	public void showItems() {
		show();
		itemList.clear();
		ShareSocialItem item = null;
		if(!this.hideWechatShare) {
			item = new ShareSocialItem();
			item.iconRes = R.drawable.me_icon_wechat;
			item.titleRes = R.string.invite_link_share_wx;
			itemList.add(item);
		}
		if(!this.hideMomentsShare) {
			item = new ShareSocialItem();
			item.iconRes = R.drawable.me_icon_friend;
			item.titleRes = R.string.invite_link_share_wxcircle;
			itemList.add(item); 
		}
		if(!this.hideWeiboShare) {
			item = new ShareSocialItem();
			item.iconRes = R.drawable.me_icon_weibo;
			item.titleRes = R.string.invite_link_share_wb;
			itemList.add(item);
		}
		
		// 只有一个分享渠道时直接分享
		if(itemList.size() == 1) {
			this.handleItemClick(item);
			this.dismiss();
			return;
		}
		
		adapter.notifyDataSetChanged();
	}
	
	public static class ShareSocialItem {
		public int iconRes;
		public int titleRes;
	}
	
	protected class ShareSocialAdapter extends BaseAdapter {

		private List<ShareSocialItem> items = null;

		public ShareSocialAdapter(List<ShareSocialItem> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ShareSocialItemHolder holder;
			// Each row is inflated once and reused, with its holder kept in the view's tag.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_img_word, null);
				holder = new ShareSocialItemHolder(view);
				view.setTag(holder);
			} else {
				holder = (ShareSocialItemHolder) view.getTag();
			}
			holder.icon.setImageResource(items.get(position).iconRes);
			holder.titleText.setText(items.get(position).titleRes);
			return view;
		}

	}

	private class ShareSocialItemHolder {
		private ImageView icon;
		private TextView titleText;

		public ShareSocialItemHolder(View rootView) {
			icon = (ImageView) rootView.findViewById(R.id.iv_img);
			titleText = (TextView) rootView.findViewById(R.id.tv_mid_1st_name);
		}
	}
}
