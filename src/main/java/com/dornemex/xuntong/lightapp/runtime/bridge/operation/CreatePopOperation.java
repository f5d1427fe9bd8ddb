/*
 * Configures the right side of a light-app page's title bar from a JS bridge request and reports
 * the user's clicks back through the response. dispose copies the request parameters into fields,
 * then picks one of three layouts on the main thread. With isExpand set, two explicit buttons are
 * used. Otherwise a non-empty optionMenu gives up to two buttons, and anything else builds a popup
 * menu of page items plus built-in entries. The click listeners bound later read those same fields
 * and resolve mResp with a callBackId; built-in menu entries first forward, reload, share or open
 * the page in a browser.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.LoadStatusProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PageReadyState;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.language.LanguageManager;
import com.galvonex.utils.BitmapUtils;
import com.galvonex.web.ui.LightAppWebController;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态创建菜单列表
 */
public class CreatePopOperation extends BaseOperation {

	/**
	 * 构造插件服务
	 * 
	 * @param activity
	 *            宿主activity
	 */
	public CreatePopOperation(final Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void dispose(JsRequest req, JsResponse resp) throws Exception {

		// When the page reports it has already loaded, the method returns before touching the
		// response, so no callback is ever sent for this request.
		LoadStatusProvider loadStatusProvider = getImplFromArgs(LoadStatusProvider.class);
		if (loadStatusProvider != null && loadStatusProvider.isLoaded()) {
			return;
		}
		JSONObject params = req.getParams();
		// Pending is set before the parameter check, so the null-params path has to send its error
		// explicitly with sendNow.
		resp.setPending(true);
		if (params == null) {
			resp.setSuccess(false);
			resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
			resp.sendNow();
			return;
		}
		// org.json optString returns "" for a missing key, so an absent popTitle reaches
		// setupPopUpMenu as empty, and that shows the "more" icon.
		this.popTitle = params.optString("popTitle");
		this.popTitleCallbackId = params.optString("popTitleCallBackId");
		JSONObject shareData = params.optJSONObject("shareData");
		if (shareData != null) {
			shareTitle = shareData.optString("title");
			shareContent = shareData.optString("description");
			shareThumb = shareData.optString("appLogo");
			appName = shareData.optString("appName");
			shareUrl = shareData.optString("url");
			//是否显示轻应用转发至云之家界面的选择框
			showExtension = shareData.optBoolean("isShowExt", true);
		}
		this.items = params.optJSONArray("items");
		menuList = params.optJSONArray("menuList");
		optionMenu = params.optJSONArray("optionMenu");
		// optBoolean defaults to false, so an absent isExpand leads to the optionMenu or popup
		// layouts.
		expand = params.optBoolean("isExpand");
		firstRight = params.optJSONObject("firstRight");
		secondRight = params.optJSONObject("secondRight");
		// A PageReadyState is required and its absence throws. If it exists but has no title bar,
		// nothing is drawn and no response is sent.
		titleBarProvider = getImplFromArgs(PageReadyState.class);
		if (titleBarProvider != null) {
			if (titleBarProvider.getTitleBar() != null) {
				mTitleBar = titleBarProvider.getTitleBar();
				// The layout branches change views, so they run on the main thread. Their order
				// gives isExpand priority over optionMenu, and optionMenu priority over the popup
				// menu.
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (expand) {
							bindRightButtons(mTitleBar);
						} else if (optionMenu != null && optionMenu.length() > 0) {
							setRightButtons(mTitleBar, optionMenu);
						} else {
							setupPopUpMenu(mTitleBar);
						}
					}
				});
			}
		} else {
			throw new com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException(ResourceUtils.getStringById(R.string.not_support_use_by_i_webview_titlebar));
		}
	}

	/**
	 * Shared by every popup item. Type 0 items come from the page's items array and resolve with
	 * their own callBackId. Type 1 built-ins are recognised only by comparing their title with the
	 * localized strings, and each resolves with a fixed id. A title that matches none of them
	 * resolves nothing.
	 */
	private TipPopupWindow.OnItemClickListener popItemListener = new TipPopupWindow.OnItemClickListener() {
		@Override
		public void onItemClick(ActionItem item, int index) {
			try {
				mTitleBar.getPopUpWindow().dismiss();
				
				JSONObject data = new JSONObject();
				if (item.type == 0) {
					data.put("callBackId", item.callBackId);
					mResp.resolve(data);
				} else {
					String callBackId = null;
					if (mActivity.getResources().getString(R.string.webview_foward).equals(item.mTitle)) {
						callBackId = "forward";
						shareRecMessage(titleBarProvider, getWebView().getUrl(), recMsg, recMsgAttachIndex, group);
					} else if (mActivity.getResources().getString(R.string.webview_refresh).equals(item.mTitle)) {
						callBackId = "reload";
						getWebView().reload();
					} else if (mActivity.getResources().getString(R.string.webview_share).equals(item.mTitle)) {
						// Without a received message, an empty share title falls back to the title
						// bar text and an empty share URL falls back to the web view's current
						// URL.
						if (recMsg == null) {
						    String title = shareTitle;
						    if(StringUtils2.isEmpty(title)) {
						        title = mTitleBar.getTopTitle();
						    }
                            String url = shareUrl;
                            if(StringUtils2.isEmpty(url)) {
                                url = getWebView().getUrl();
                            }
                            shareWebPageViaDialog(mActivity, title, shareContent, shareThumb, appName, url);
						} else {
						    shareMessageViaDialog(mActivity, shareTitle, shareContent, shareThumb, appName, shareUrl, recMsg, recMsgAttachIndex, group);
						}
						callBackId = "share";
					} else if (mActivity.getResources().getString(R.string.webview_open_browser).equals(item.mTitle)) {
						openInBrowser(mActivity, getWebView().getUrl());
						callBackId = "openWithBrowser";
					}
					if(!TextUtils.isEmpty(callBackId)) {
						data.put("callBackId", callBackId);
						mResp.resolve(data);
					}
				}
			} catch (JSONException e) {
				// Only a JSONException from building the callback data is caught; it fails the
				// response and sends it at once.
				mResp.fail(e.getMessage());
				mResp.sendNow();
			}
		}
	};
	private TitleBar mTitleBar;
	private JSONArray optionMenu;// 单个按钮定义
	private JSONArray items;// 弹出按钮定义
	private JSONArray menuList;// 更多
	/**
	 * Controls the extension choice in the share-select screen opened by shareRecMessage.
	 */
	private boolean showExtension = true;
	private String shareTitle;// 分享标题
	private String shareContent;// 分享内容
	private String shareThumb;// 分享缩略图
	private String appName;// app名字
	private String shareUrl;// 分享链接
	private String popTitle;// 标题名称
	private String popTitleCallbackId;// 标题名称回调id
	private RecMessageItem recMsg = null;
	private int recMsgAttachIndex = 0;
	private PageReadyState titleBarProvider;
	private Group group = null;
	private boolean expand = false;
	private JSONObject firstRight;
	private JSONObject secondRight;

	/**
	 * 根据optionMenu设置右侧按钮
	 * 
	 * @param titleBar
	 * @param optionMenu
	 */
	private void setRightButtons(final TitleBar titleBar, JSONArray optionMenu) {
		// The popup button is hidden first, because option buttons replace it. dispose calls this
		// only with a non-empty array.
		if (titleBar == null) {
			return;
		}
		if (titleBar.getPopUpBtn() != null) {
			titleBar.getPopUpBtn().setVisibility(View.GONE);
		}
		// One entry, e.g. [{"text":"Save"}], goes on the top-right button. The second icon slot is
		// made INVISIBLE, which hides it but keeps its space in the layout.
		if (optionMenu.length() == 1) {
			if (titleBar.getTopRightBtn() != null) {
				titleBar.getTopRightBtn().setVisibility(View.VISIBLE);
				try {
					JSONObject jOb = optionMenu.getJSONObject(0);
					if (jOb != null && titleBar.getTopRightBtn() instanceof TextView) {
						bindTextButton(jOb, titleBar.getTopRightBtn());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (titleBar.getRightBtnIconTwo() != null) {
			    titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
			}
		} else if (optionMenu.length() >= 2) {

			// With two or more entries, entry 0 binds to the second icon slot and entry 1 to the
			// top-right button. For [A,B,C], A goes left, B goes right and C is ignored.
			if (titleBar.getRightBtnIconTwo() != null) {
				titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
				try {
					JSONObject jOb = optionMenu.getJSONObject(0);
					if (jOb != null && titleBar.getRightBtnIconTwo() instanceof TextView) {
						bindTextButton(jOb, titleBar.getRightBtnIconTwo());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (titleBar.getTopRightBtn() != null) {
				titleBar.getTopRightBtn().setVisibility(View.VISIBLE);
				try {
					JSONObject jOb = optionMenu.getJSONObject(1);
					if (jOb != null && titleBar.getTopRightBtn() instanceof TextView) {
						bindTextButton(jOb, titleBar.getTopRightBtn());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (titleBar.getTopRightBtn() != null) {
				titleBar.getTopRightBtn().setVisibility(View.INVISIBLE);
			}
			if (titleBar.getRightBtnIconTwo() != null) {
				titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
			}
			if (titleBar.getPopUpBtn() != null) {
				titleBar.getPopUpBtn().setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 绑定按钮的文字或图标及点击回调
	 */
	private void bindTextButton(JSONObject jOb, TextView view) {
		// Missing keys become "". A button without callBackId still resolves, with an empty id.
		String title = jOb.optString("text");
		final String callbackId = jOb.optString("callBackId");
		final String icon = jOb.optString("icon");
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject put = new JSONObject();
				try {
					put.put("callBackId", callbackId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mResp.resolve(put);
			}
		});
		// Without an icon, the text is shown and any earlier compound drawable is cleared. With an
		// icon, the title text is not used.
		if (TextUtils.isEmpty(icon)) {
			view.setText(title);
			view.setCompoundDrawables(null, null, null, null);
		} else {
			Observable.create(new ObservableOnSubscribe<Bitmap>() {

				@Override
				public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
					// 支持 data:...base64, 前缀的图标数据
					byte[] decode = Base64.decode(icon.startsWith("data:") && icon.split("base64,").length > 1 ? icon.split("base64,")[1] : icon, Base64.DEFAULT);
					Bitmap b = ResourceUtils.BitmapUtils.decodeBitmap(decode);
					// Scaled to a 24dp square; at density 3 dip2px gives about 72px per side.
					Bitmap s = Bitmap.createScaledBitmap(b, DensityUtils.dip2px(mActivity, 24), DensityUtils.dip2px(mActivity, 24), true);
					emitter.onNext(s);
					emitter.onComplete();
				}

			}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
				@Override
				public void accept(Bitmap value) throws Exception {
					view.setText("");
					view.setCompoundDrawablePadding(0);
					Drawable drawable = new BitmapDrawable(mActivity.getResources(), value);
					// setCompoundDrawables draws nothing unless bounds are set, so the bounds are
					// taken from the bitmap's own size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					view.setCompoundDrawables(drawable, null, null, null);
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					throwable.printStackTrace();
				}
			});

		}
	}

	/**
	 * firstRight drives the popup button and secondRight drives the right button. For each, a
	 * missing or false "visible" means GONE, and a non-empty iconBase64 takes priority over the
	 * title. Clicks resolve with the object's "callbackId" key, spelled with a lower-case b,
	 * unlike "callBackId" elsewhere in this class.
	 */
	private void bindRightButtons(final TitleBar titleBar) {
		if (firstRight != null) {
			if (firstRight.optBoolean("visible")) {
				titleBar.getBtnPopUp().setVisibility(View.VISIBLE);
			} else {
				titleBar.getBtnPopUp().setVisibility(View.GONE);
			}
            if(!TextUtils.isEmpty(firstRight.optString("iconBase64"))) {
                Bitmap btnBitmap = decodeIconBitmap(firstRight.optString("iconBase64"));
                titleBar.setPopUpBtnBitmap(btnBitmap);
            } else {
                String text = firstRight.optString("title");
                // The text colour is applied only together with a non-empty title, never to an
                // icon.
                if(!TextUtils.isEmpty(text)) {
                    titleBar.setPopUpBtnText(text);
                    String textColor = firstRight.optString("textColor");
                    if(!TextUtils.isEmpty(textColor)) {
                        titleBar.setPopUpBtnTextColor(textColor);
                    }
                }
            }
			titleBar.setTopPopClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    try {
				        JSONObject put = new JSONObject();
                        put.put("callBackId", firstRight.optString("callbackId"));
                        mResp.resolve(put);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mResp.onFail(e.getMessage());
                    }
				}
			});
		}

		if (secondRight != null) {
            String btnTitle = secondRight.optString("title");
            if(secondRight.optBoolean("visible")){
                titleBar.setRightBtnStatus(View.VISIBLE);
			}else{
                titleBar.setRightBtnStatus(View.GONE);
			}
			if (!TextUtils.isEmpty(secondRight.optString("iconBase64"))){
				Bitmap btnBitmap = decodeIconBitmap(secondRight.optString("iconBase64"));
				titleBar.setRightBtnBitmap(btnBitmap);
			} else if (!TextUtils.isEmpty(btnTitle)) {
				titleBar.setRightBtnText(btnTitle);
				String textColor = secondRight.optString("textColor");
				if (!TextUtils.isEmpty(textColor)) {
					titleBar.setRightBtnTextColor(textColor);
				}
			}
			titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject put = new JSONObject();
                        put.put("callBackId", secondRight.optString("callbackId"));
                        mResp.resolve(put);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mResp.onFail(e.getMessage());
                    }
                }
			});
		}
	}

	/**
	 * Takes plain Base64 only; unlike bindTextButton, a "data:" prefix is not stripped. It runs on
	 * the calling thread, which is the main thread here.
	 */
	private Bitmap decodeIconBitmap(String base64Str){
		byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
		return com.galvonex.ui.view.cn.qqtheme.framework.util.BitmapUtils.toBitmap(decode);
	}

	/**
	 * Does nothing unless the popup button is a TextView, because the title branches below cast
	 * it. The button stays hidden while the menu is built and is shown once the title or icon is
	 * set.
	 */
	private void setupPopUpMenu(final TitleBar titleBar) {
		if(titleBar.getPopUpBtn() instanceof TextView){
			titleBar.getPopUpWindow().setBackgroundRes(R.drawable.message_bg_list);
			titleBar.getPopUpWindow().setMargin(mActivity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
					mActivity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
			titleBar.setPopUpBtnStatus(View.GONE);

			List<ActionItem> list = buildPopUpItems(items);
			// Built-in entries the page may request by name: "forward" (only when PortalHelper
			// allows forwarding) and "refresh". Share and open-in-browser are handled by
			// popItemListener but not offered here.
			Map<String, String> menuMap = new HashMap<String, String>();
			if (PortalHelper.isForwardEnabled()) {
				menuMap.put("forward", mActivity.getResources().getString(R.string.webview_foward));
			}
			menuMap.put("refresh", mActivity.getResources().getString(R.string.webview_refresh));
			if (menuList != null && menuList.length() > 0) {
				// Requested built-ins are appended after the page's items, in menuList order.
				// Removing each name from the map adds it at most once, so ["refresh","refresh"]
				// gives one entry. Unknown names are skipped.
				for (int ii = 0; ii < menuList.length(); ii++) {
					if (menuList.optString(ii) != null) {
						String menuTitle = menuMap.get(menuList.optString(ii));
						if (!StringUtils2.isEmpty(menuTitle)) {
							menuMap.remove(menuList.optString(ii));
							ActionItem popActionMenuItem = new ActionItem();
							popActionMenuItem.mTitle = menuTitle;
							popActionMenuItem.type = 1;
							list.add(popActionMenuItem);
						}
					}
				}
			}
			// The list is capped at 30. With 29 page items plus forward and refresh, refresh is
			// dropped, because built-ins sit at the end.
			if (!list.isEmpty() && list.size() > 30) {
				list = list.subList(0, 30);
			}
			if (TextUtils.isEmpty(popTitle)) {
				// With no title, the white "more" icon is used unless the bar colour equals one of
				// the two default background colours.
				if(titleBarProvider.getTitleBarColor() != LightAppWebController.DEFAULT_BG_COLOR  && titleBarProvider.getTitleBarColor() != LightAppWebController.ALT_BG_COLOR)
					titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
				else {
					titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
				}
			} else {
				if (LanguageManager.isChinese()) {
					// In a Chinese locale, single-byte titles are cut at 15 characters and others
					// at 30. A 20-character ASCII title shows its first 15 characters plus "...".
					// Each branch clears the icon and background so that only text shows.
					if (StringUtils2.isSingleByteText(popTitle)) {// 单字节
						String title = popTitle.length() > 15 ? popTitle.substring(0, 15) + "..." : popTitle;
						((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
						((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
						((TextView) titleBar.getPopUpBtn()).setText(title);
					} else {// 双字节
						String title = popTitle.length() > 30 ? popTitle.substring(0, 30) + "..." : popTitle;
						((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
						((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
						((TextView) titleBar.getPopUpBtn()).setText(title);
					}
				} else {
					String title = popTitle.length() > 30 ? popTitle.substring(0, 30) + "..." : popTitle;
					((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
					((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
					((TextView) titleBar.getPopUpBtn()).setText(title);
				}
			}
			titleBar.setPopUpBtnStatus(View.VISIBLE);

			// The right button is hidden with INVISIBLE, so it keeps its layout space.
			titleBar.setRightBtnStatus(View.INVISIBLE);

			// Every click resolves with popTitleCallbackId. The menu opens only if the window's
			// adapter holds items at click time.
			titleBar.setTopPopClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject data = new JSONObject();
						data.put("callBackId", popTitleCallbackId);
						if (titleBar.getPopUpWindow().getListView().getAdapter().getCount() > 0) {
							titleBar.getPopUpWindow().showAt(titleBar.getPopUpBtn());
						}
						mResp.resolve(data);
					} catch (JSONException e) {
						e.printStackTrace();
						mResp.onFail(e.getMessage());
					}
				}
			});

			// An empty list clears items left from an earlier call and closes any open popup.
			if (!list.isEmpty()) {
				titleBar.setPopUpBtnStatus(View.VISIBLE);
				titleBar.getPopUpWindow().setItems(mActivity,  list, popItemListener);
			} else {
				titleBar.getPopUpWindow().clearItem();
				titleBar.getPopUpWindow().dismiss();
			}
		}
	}

	/**
	 * 构建操作项
	 */
	private static List<ActionItem> buildPopUpItems(JSONArray array) {
		List<ActionItem> items = new ArrayList<ActionItem>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					String image = o.optString("image");
					final String callBackId = o.optString("callBackId");

					String text = "";
					if (!StringUtils2.isBlank(o.optString("text"))) {
						text = o.optString("text");
					}

					ActionItem item = new ActionItem();
					item.callBackId = callBackId;
					if (text.length() > 30) {
						text = text.substring(0, 30) + "...";
					}
					item.mTitle = text;
					if (!StringUtils2.isEmpty(image)) {
						item.mDrawable = new BitmapDrawable(ResourceUtils.BitmapUtils.decodeBitmap(Base64.decode(image, Base64.DEFAULT)));
					}
					item.type = 0;
					items.add(item);
				}
			}
		}
		return items;
	}

	public void shareRecMessage(PageReadyState titleBarProvider, String url,
			RecMessageItem recMsg, int recMsgAttachIndex, Group group) {
		// Compresses the shareThumb field itself, not a copy, so later shares get the already
		// compressed value.
		if (!TextUtils.isEmpty(shareThumb)) {
			shareThumb = BitmapUtils.compressBase64Image(shareThumb);
		}
		// Local copies shadow the fields, so the URL and title fallbacks below change only this
		// share, not the stored fields.
		if (recMsg == null) {
			String shareTitle = this.shareTitle;
			String shareContent = this.shareContent;
			String shareThumb = this.shareThumb;
			String shareAppName = this.appName;
			String shareUrl = this.shareUrl;
			boolean hasShare = this.showExtension;

			if (StringUtils2.isEmpty(shareUrl)) {
				shareUrl = url;
			}
			if (StringUtils2.isEmpty(shareTitle) && titleBarProvider != null && titleBarProvider.getTitleBar()!=null) {
				shareTitle = titleBarProvider.getTitleBar().getTopTitle();
			}

			SendMessageItem item = SendMessageItem.fromWebForShare(shareUrl, shareTitle, shareContent, shareThumb, shareAppName);
			ActivityIntentTools.openShareSelect(mActivity, item, hasShare, false);
		} else {

			String groupName = "";
			if (group != null) {
				groupName = group.groupName;
			}
			SendMessageItem item = null;

			// Message type 6 is built with the group name and group; any other type is built from
			// the message and attachment index alone.
			if (recMsg.msgType == 6) {
				item = SendMessageItem.fromNewsForShare(groupName, recMsg, recMsgAttachIndex, group);
			} else {
				item = SendMessageItem.fromRecMsgForShare(recMsg, recMsgAttachIndex);
			}
			if (!StringUtils2.isEmpty(shareTitle)) {
				// Overwrites the content of the passed message object itself.
				recMsg.content = shareTitle;
			}
			// Non-empty share fields override the matching keys in the item's param JSON. A
			// thumbnail also blanks thumbUrl, so thumbData is the one used. If parsing fails, the
			// trace is printed and the item keeps its original param.
			try {
				JSONObject _param = new JSONObject(item.param);
				if (!StringUtils2.isEmpty(shareTitle)) {
					_param.put("title", shareTitle);
				}
				if (!StringUtils2.isEmpty(shareContent)) {
					_param.put("content", shareContent);
				}
				if (!StringUtils2.isEmpty(shareThumb)) {
					_param.put("thumbData", shareThumb);
					_param.put("thumbUrl", "");
				}
				if (!StringUtils2.isEmpty(appName)) {
					_param.put("appName", appName);
				}
				if (!StringUtils2.isEmpty(shareUrl)) {
					_param.put("webpageUrl", shareUrl);
				}
				item.param = _param.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			item.msgType = 7;
			// Every forwarded item gets type 7 and a fresh id made from System.nanoTime().
			item.msgId = "" + System.nanoTime();
			ActivityIntentTools.openShareSelect(mActivity, item, showExtension, false);
		}
	}

	/**
	 * 对卡片进行分享
	 *
	 * @param shareTitle 分享标题
	 * @param shareDetail 分享描述
	 * @param shareThumb 分享缩略缩略图
	 * @param shareAppName 分享应用名称
	 * @param shareLink 分享点击链接
	 */
    public static void shareMessageViaDialog(Activity activity, String shareTitle, String shareDetail, String shareThumb, String shareAppName, String shareLink, RecMessageItem recMsg, int recMsgAttachIndex, Group group) {
        // The dialog is built from the received message, and each non-empty argument overrides its
        // field. A thumbnail sets both the decoded bytes and the Base64 string and clears the icon
        // URL. recMsg is read directly, so it must not be null; the caller passes it only in its
        // non-null branch.
        ShareOtherDialog shareDialog = new ShareOtherDialog(activity);
        shareDialog.setHideMsgShare(true);
        shareDialog.setActionListener((ShareOtherDialog.ShareActionListener) null);
        ShareParams msgFromRecMsg = ShareParams.getMediaMsgFromRecMsg(recMsg, recMsgAttachIndex, group);
        if(!StringUtils2.isEmpty(shareTitle)) {
            msgFromRecMsg.shareTitle = shareTitle;
        }
        if(!StringUtils2.isEmpty(shareDetail)) {
            msgFromRecMsg.shareContent = shareDetail;
        }
        if(!StringUtils2.isEmpty(shareThumb)) {
            msgFromRecMsg.thumbData = BitmapUtils.base64ToThumbnailBytes(shareThumb);
            msgFromRecMsg.thumbDataBase64 = shareThumb;
            msgFromRecMsg.shareIconUrl = null;
        }
        if(!StringUtils2.isEmpty(shareAppName)) {
            msgFromRecMsg.shareAppName = shareAppName;
        }
        if(!StringUtils2.isEmpty(shareLink)) {
            msgFromRecMsg.shareUrl = shareLink;
        }
		// Type 2 hides the share target toggled by setHideQqShare, type 6 shows it, and other
		// types leave the dialog's default.
		if (recMsg.msgType == 2) {
			shareDialog.setHideQqShare(true);
		} else if (recMsg.msgType == 6) {
			shareDialog.setHideQqShare(false);
		}
		shareDialog.setHideBuluoShare(false);
        shareDialog.showForShare(msgFromRecMsg);
    }

	/**
	 * 显示分享对话框
	 */
	private static void shareWebPageViaDialog(Activity activity, String shareTitle, String shareDetail, String shareThumb, String shareAppName, String shareLink) {
		// Builds the share parameters directly from the web page values; unlike the message path,
		// the thumbnail is passed on as given.
		ShareOtherDialog shareDialog = new ShareOtherDialog(activity);
		shareDialog.setHideMsgShare(true);
		shareDialog.setActionListener((ShareOtherDialog.ShareActionListener) null);
		ShareParams mediaMsgFromRecMsg = ShareParams.genMediaMsgFromWeb(shareLink, shareTitle, shareDetail, shareThumb, shareAppName);
		shareDialog.setHideBuluoShare(false);
		shareDialog.showForShare(mediaMsgFromRecMsg);
	}


    /**
     * 外部浏览器查看
     */
    public static void openInBrowser(Activity activity, String str) {
        // Any exception, such as no app able to view the URI, shows a toast instead of crashing. A
        // null URL becomes "" through stripTicketParam.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(stripTicketParam(str)));
            activity.startActivity(intent);
        } catch (Exception e) {
            SafeToast.showShortToast(activity, activity.getString(R.string.toast_85));
        }
    }

    private static String stripTicketParam(String link) {
        if (link == null) {
            return "";
        }

        // Drops the last "ticket=" parameter and keeps the parameters after it:
        // "p?a=1&ticket=t&b=2" becomes "p?a=1&b=2" and "p?a=1&ticket=t" becomes "p?a=1". A link
        // starting with "ticket=" (index 0), or one without it, is returned unchanged.
        int idx = link.lastIndexOf("ticket=");
        if (idx > 0) {
            // When no '&' follows, the character before "ticket=" is dropped as well, so
            // "p?ticket=t" becomes "p". When one follows, that '&' is dropped, so "p?ticket=t&b=2"
            // becomes "p?b=2".
            int end = link.indexOf('&', idx);
            link = end >= 0 ? link.substring(0, idx) + link.substring(end + 1) : link.substring(0, idx - 1);
        }

        return link;
    }
}
