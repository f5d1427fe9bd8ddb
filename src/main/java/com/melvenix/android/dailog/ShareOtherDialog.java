/*
 * Shows a grid of share channels in a dialog and routes the chosen one to a sharing helper or to
 * favourites. Visibility flags, set one by one or derived from a channel string, decide which
 * entries showForShare lists. onCreate runs on the first show and builds the views, list and
 * adapter that the show methods then fill. A click dismisses the dialog, then runs the entry's own
 * listener or handleItemClick, which sets the target on the shared ShareParams, tells the optional
 * ShareActionListener and hands the params to SharedUtil.
 */
package com.melvenix.android.dailog;

import android.content.Context;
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
import com.galvonex.im.fetch.FavoriteHelper;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.alnedex.im.R;
import com.galvonex.domain.GroupAppBean;

import java.util.ArrayList;
import java.util.List;

public class ShareOtherDialog extends KdBaseDialog {
	
	protected TextView titleView;
	protected GridView gridView;
	protected View cancelView;
	protected ShareItemAdapter adapter;
	protected List<ShareOtherItem> itemList = null;
	protected SharedUtil sharedUtil = null;
	
	private ShareParams shareInfo = null;
	
	private boolean hideMsgShare = false;
	private boolean hideQqShare = false;
	private boolean hideWeiboShare = false;
	private boolean hideWechatShare = false;
	private boolean hideMomentsShare = false;
	private boolean hideBuluoShare = false;
	/**
	 * Unlike the other flags, the signed-message entry starts out hidden.
	 */
	private boolean hideSignShare = true;
	public void setHideMsgShare(boolean hideMsgShare) {
		this.hideMsgShare = hideMsgShare;
	}
	public void setHideQqShare(boolean hideQqShare) {
		this.hideQqShare = hideQqShare;
	}
	public void setHideWeiboShare(boolean hideWeiboShare) {
		this.hideWeiboShare = hideWeiboShare;
	}
	public void setHideWechatShare(boolean hideWechatShare) {
		this.hideWechatShare = hideWechatShare;
	}
	public void setHideBuluoShare(boolean hideBuluoShare) {
		this.hideBuluoShare = hideBuluoShare;
	}
	public void setHideSignShare(boolean hideSignShare) {
		this.hideSignShare = hideSignShare;
	}
	public void setHideMomentsShare(boolean hideMomentsShare) {
		this.hideMomentsShare = hideMomentsShare;
	}
	
	/**
	 * Treats the string as a list of channels to keep: a flag becomes visible only if its keyword
	 * occurs anywhere in the string, by plain substring match. For example, "qq,wechat" shows QQ
	 * and WeChat and hides SMS, Weibo, Moments and the colleague entry. A null string leaves those
	 * flags unchanged, while the signed-message entry is hidden in every case.
	 */
	public void setExcludedChannels(String excludedChannels) {
		this.setHideSignShare(true);
		if (excludedChannels != null) {/* 包含则显示 */
			setHideQqShare(!excludedChannels.contains("qq"));
			setHideWechatShare(!excludedChannels.contains("wechat"));
			setHideMsgShare(!excludedChannels.contains("sms"));
			setHideWeiboShare(!excludedChannels.contains("weibo"));
			setHideMomentsShare(!excludedChannels.contains("moments"));
			setHideBuluoShare(!excludedChannels.contains("buluo"));
		}
	}

	public ShareOtherDialog(Context context) {
		super(context);
	}

	private boolean showToolbar = true;
	private boolean showCancel = true;

	/** Whether the title row shows; takes effect when the dialog is created. */
	public void setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
	}

	/** Whether the cancel row shows; takes effect when the dialog is created. */
	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}

	private boolean showCollect = false;

	/** Whether a shared message can also be added to favourites; read by showForShare. */
	public void setShowCollect(boolean showCollect) {
		this.showCollect = showCollect;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_other);
		sharedUtil = new SharedUtil(mContext);
		titleView = (TextView) findViewById(R.id.share_other_title);
		gridView = (GridView) findViewById(R.id.share_other_grid);
		cancelView = findViewById(R.id.share_other_cancel);
		titleView.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
		cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		cancelView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// itemList and the adapter share this one list, so clearing and refilling it in
		// showForShare, followed by notifyDataSetChanged, updates the grid.
		itemList = new ArrayList<ShareOtherItem>();
		adapter = new ShareItemAdapter(itemList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the action runs. A per-item listener takes priority;
				// without one, the built-in handling runs only once showForShare has supplied
				// params.
				dismiss();
				ShareOtherItem info = itemList.get(position);
				if (info.clickListener != null) {
					info.clickListener.onClick(view);
				} else if (shareInfo != null) {
					handleItemClick(info);
				}
			}

		});
	}

	private ShareActionListener actionListener;

	public interface ShareActionListener {
		void onShareSelected(String channel);
	}

	public void setActionListener(ShareActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * 处理分享目标的选择
	 */
	private void handleItemClick(ShareOtherItem info) {
		// Maps the entry's title resource to a target code on shareInfo and a channel name for
		// actionListener, then shares through SharedUtil. The colleague entry sets a target but
		// reports no channel, and the favourites entry saves shareMsg and returns before the
		// shared call.
		switch (info.titleRes) {
			case R.string.invite_link_share_msg:
				shareInfo.shareTarget = 4;
				if (actionListener != null) {
					actionListener.onShareSelected("sms");
				}
				break;
			case R.string.invite_link_share_wx:
				shareInfo.shareTarget = 2;
				shareInfo.isShareToFriendCircle = false;
				if (actionListener != null) {
					actionListener.onShareSelected("wechat");
				}
				break;
			case R.string.invite_link_share_colleague:
				shareInfo.shareTarget = 5;
				break;
			case R.string.invite_link_share_wxcircle:
				shareInfo.shareTarget = 7;
				shareInfo.isShareToFriendCircle = true;
				if (actionListener != null) {
					actionListener.onShareSelected("moments");
				}
				break;
			case R.string.sign_share_msg:
				shareInfo.shareTarget = 6;
				if (actionListener != null) {
					actionListener.onShareSelected("msg");
				}
				break;
			case R.string.invite_link_share_qq:
				shareInfo.shareTarget = 1;
				if (actionListener != null) {
					actionListener.onShareSelected("qq");
				}
				break;
			case R.string.invite_link_share_wb:
				shareInfo.shareTarget = 3;
				if (actionListener != null) {
					actionListener.onShareSelected("weibo");
				}
				break;
			case R.string.webview_bottom_file_collect_file_text:
				FavoriteHelper.favoriteMessage(mContext, shareInfo.shareMsg, null);
				return;
		}

		// Every case but favourites reaches this call, including a title that matches no case,
		// which shares with the target left as it was.
		sharedUtil.share(shareInfo);
	}
	
	public void showWithTitle(String title) {
		// show() comes first because titleView is only looked up in onCreate.
		show();
		titleView.setText(title);
	}
	
	public void showWithTitleRes(int titleRes) {
		show();
		titleView.setText(titleRes);
	}
	
	public void showForShare(ShareParams shareParams) {
		// show() must precede the list work because itemList and the adapter are created in
		// onCreate; shareParams is kept for later clicks.
		show();
		this.shareInfo = shareParams;
		itemList.clear();
		ShareOtherItem item = null;
		if(!this.hideSignShare) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.me_icon_msg;
			item.titleRes = R.string.sign_share_msg;
			itemList.add(item);
		}
		if(!this.hideBuluoShare) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.share_colleaue_icon;
			item.titleRes = R.string.invite_link_share_colleague;
			itemList.add(item);
		}
		if(!this.hideMsgShare) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.me_icon_message;
			item.titleRes = R.string.invite_link_share_msg;
			itemList.add(item);
		}
		// The WeChat and Moments entries also need the WeChat share configuration, just as QQ and
		// Weibo need theirs.
		if(!this.hideWechatShare && ShareConstants.isWXShareConfig()) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.me_icon_wechat;
			item.titleRes = R.string.invite_link_share_wx;
			itemList.add(item);
		}
		if(!this.hideMomentsShare && ShareConstants.isWXShareConfig()) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.me_icon_friend;
			item.titleRes = R.string.invite_link_share_wxcircle;
			itemList.add(item);
		}
		if(!this.hideQqShare && ShareConstants.isQQShareConfig()) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.me_icon_qq;
			item.titleRes = R.string.invite_link_share_qq;
			itemList.add(item);
		}
		if(!this.hideWeiboShare && ShareConstants.isWeiboShareConfig()) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.me_icon_weibo;
			item.titleRes = R.string.invite_link_share_wb;
			itemList.add(item);
		}
		// The favourites entry needs both the option and a message to save.
		if(this.showCollect && shareParams.shareMsg != null) {
			item = new ShareOtherItem();
			item.iconRes = R.drawable.folder_icon_favorite;
			item.titleRes = R.string.webview_bottom_file_collect_file_text;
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
	
	public static class ShareOtherItem {
		public int iconRes;
		public int titleRes;
		public int type;
		public GroupAppBean extraData;
		/**
		 * When set, a click runs this instead of the built-in channel handling.
		 */
		public android.view.View.OnClickListener clickListener;
	}
	
	protected class ShareItemAdapter extends BaseAdapter {

		private List<ShareOtherItem> items = null;

		public ShareItemAdapter(List<ShareOtherItem> items) {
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
			ShareOtherItemHolder holder;
			if (view == null) {
				// Each row is inflated once and then reused; the holder stored as its tag saves
				// the view lookups on reuse.
				view = LayoutInflater.from(mContext).inflate(R.layout.item_img_word, null);
				holder = new ShareOtherItemHolder(view);
				view.setTag(holder);
			} else {
				holder = (ShareOtherItemHolder) view.getTag();
			}
			holder.icon.setImageResource(items.get(position).iconRes);
			holder.titleText.setText(items.get(position).titleRes);
			return view;
		}

	}

	private class ShareOtherItemHolder {
		private ImageView icon;
		private TextView titleText;

		public ShareOtherItemHolder(View rootView) {
			icon = (ImageView) rootView.findViewById(R.id.iv_img);
			titleText = (TextView) rootView.findViewById(R.id.tv_mid_1st_name);
		}
	}
}
