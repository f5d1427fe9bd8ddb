/*
 * Binds a PortalModel app entry into a reused list row for three screens: a boutique list, the app
 * center and a personal more-apps list, each with its own listener type. Each public bind first
 * calls bindBaseInfo for the logo, name, tags, auth badge and profile, and then chooses the
 * trailing control. The boutique and app center binds show the add button when
 * AppAdminChecker.isAppManager() is true and the arrow icon otherwise, while the personal bind
 * always starts from the arrow. Listeners set during a bind capture that bind's model and
 * position. The divider is set last through setDividerVisible.
 */
package com.galvonex.ui.viewHolder.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.ui.WebLauncher;

public class AppCenterNormalViewHolder extends RecyclerView.ViewHolder {

	public View headView;
	public ImageView logo;
	public TextView nameText;
	public TextView detailText;
	public LinearLayout labelLayout;
	public TextView addText;
	public TextView deleteText;
	public ImageView moreIcon;
	public ImageView rightIcon;
	public View dividerLine;
	public View footerMoreView;

	public TextView typeText;
	public View lineView;

	public View clickableView;

	public View authTypeLayout;
	public ImageView authTypeIcon;
	public TextView authTypeText;
	public View officialText;

	/**
	 * Of these tag views, only freeText is toggled by this class; it is shown only in the
	 * add-button state and only when FIsFree equals 1.
	 */
	public TextView authText;
	public TextView payText;
	public TextView freeText;

	public LinearLayout itemLayout;

	/**
	 * Resolves the child views once. The row layout must contain include_auth_type, because the
	 * two auth lookups below search inside it and would fail on null.
	 */
	public AppCenterNormalViewHolder(View view) {
		super(view);

		itemLayout = view.findViewById(R.id.app_center_list_item);

		logo = view.findViewById(R.id.app_center_list_item_logo);
		nameText = view.findViewById(R.id.app_center_list_item_tv_name);
		detailText = view.findViewById(R.id.app_center_list_item_tv_detail);
		labelLayout = view.findViewById(R.id.app_center_list_item_label);

		deleteText = view.findViewById(R.id.app_center_list_item_tv_del);
		addText = view.findViewById(R.id.app_center_list_item_tv_add);
		moreIcon = view.findViewById(R.id.app_center_list_item_more);

		headView = view.findViewById(R.id.ll_head);
		footerMoreView = view.findViewById(R.id.ll_item_footer_more);

		typeText = view.findViewById(R.id.tv_type);
		lineView = view.findViewById(R.id.bottom_line);

		clickableView = view.findViewById(R.id.view_clickable);
		officialText = view.findViewById(R.id.tv_official);

		authText = view.findViewById(R.id.tv_auth);
		payText = view.findViewById(R.id.tv_pay);
		freeText = view.findViewById(R.id.tv_free);

		authTypeLayout = view.findViewById(R.id.include_auth_type);
		authTypeText = authTypeLayout.findViewById(R.id.tv_auth_type);
		authTypeIcon = authTypeLayout.findViewById(R.id.iv_auth_type);
		dividerLine = view.findViewById(R.id.diverLine);

		rightIcon = view.findViewById(R.id.app_center_list_item_right_icon);
	}

	/**
	 * Fills what every bind shares. Visibility is set explicitly in both branches because a
	 * recycled row can still carry the previous app's state.
	 */
	private void bindBaseInfo(Activity activity, final PortalModel model){
		// Boutique entries load through loadLogoImage with the recommend string, and the others
		// load through loadImageDefault; both pass app_img_app_normal.
		if(model.fIsBout) {
			ImageLoader.loadLogoImage(MelvenixApplication.getContext(), 7,
					model.getAppLogo(), logo, R.drawable.app_img_app_normal,
					ResourceUtils.getStringById(R.string.recommend));

		}else{
			ImageLoader.loadImageDefault(MelvenixApplication.getContext(),
					model.getAppLogo(),
					logo, R.drawable.app_img_app_normal);

		}
		nameText.setText(model.getAppName());
		AppOpenHelper.showAppTags(activity, this, model.getTags(), model.getAppNote());
		bindAuthType(model);

		// A null or empty profile hides the line, so no stale text from the previous row is left
		// behind.
		if(TextUtils.isEmpty(model.FProfile)){
			detailText.setVisibility(View.GONE);
		} else {
			detailText.setVisibility(View.VISIBLE);
			detailText.setText(model.FProfile);
		}
	}

	/**
	 * Trailing control for admins: addText is shown, and the delete, arrow and more views are
	 * hidden. A purchasable free app takes priority; otherwise openStatus chooses between the
	 * active add look and the white added look.
	 */
	private void bindAddButtonState(Activity activity, final PortalModel model, boolean isAdded){
		addText.setVisibility(View.VISIBLE);
		deleteText.setVisibility(View.GONE);

		rightIcon.setVisibility(View.GONE);
		moreIcon.setVisibility(View.GONE);
		if (model.FIsFree == 1) {
			freeText.setVisibility(View.VISIBLE);
		} else {
			freeText.setVisibility(View.GONE);
		}
		// The purchase case needs FIsFree 1, a non-empty orderUrl and an orderState of 1, 3, 4 or
		// 5. With orderState 2, for example, control falls through to the switch. The click
		// handlers repeat this test, so the label and the action agree.
		if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
				&& (model.orderState == 1 || model.orderState == 3
				|| model.orderState == 4 || model.orderState == 5)) {
			addText.setText(ResourceUtils.getStringById(R.string.app_detail_11));
			addText.setTextColor(activity.getResources().getColor(R.color.fc6));
			addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
			return;
		}
		// For openStatus 0 or 2 the look depends on isAdded; 1 always shows the add look and 3 the
		// added look. Any other value leaves the button as the recycled row last had it.
		switch (model.openStatus) {
		case 0:
		case 2:
			if (!isAdded) {
				addText.setText(ResourceUtils.getStringById(R.string.extfriend_recommend_add));
				addText.setTextColor(activity.getResources().getColor(R.color.fc6));
				addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
			} else {
				addText.setText(ResourceUtils.getStringById(R.string.app_detail_1));
				addText.setTextColor(activity.getResources().getColor(R.color.fc2));
				addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
			}
			break;
		case 1:
			addText.setText(ResourceUtils.getStringById(R.string.extfriend_recommend_add));
			addText.setTextColor(activity.getResources().getColor(R.color.fc6));
			addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
			break;

		case 3:
			addText.setText(ResourceUtils.getStringById(R.string.app_detail_1));
			addText.setTextColor(activity.getResources().getColor(R.color.fc2));
			addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
			break;
		default:
			break;
		}
	}

	/**
	 * Trailing control for non-admins: only the arrow is visible. addText still gets its add or
	 * added look while hidden, which matters because bindPersonalMoreItem can make it visible
	 * again.
	 */
	private void bindRightIconState(Activity activity, final PortalModel model, boolean isAdded){
		addText.setVisibility(View.GONE);
		rightIcon.setVisibility(View.VISIBLE);
		moreIcon.setVisibility(View.GONE);
		freeText.setVisibility(View.GONE);
		if (!isAdded) {
			addText.setText(ResourceUtils.getStringById(R.string.extfriend_recommend_add));
			addText.setTextColor(activity.getResources().getColor(R.color.fc6));
			addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
		} else {
			addText.setText(ResourceUtils.getStringById(R.string.app_detail_1));
			addText.setTextColor(activity.getResources().getColor(R.color.fc2));
			addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
		}
	}

	/**
	 * Because of the null check, a layout without diverLine still binds without error.
	 */
	private void setDividerVisible(boolean visible){
		if(null == dividerLine){
			return;
		}
		if(visible){
			dividerLine.setVisibility(View.VISIBLE);
		}else{
			dividerLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Only authType 1 shows the official text. authTypeLayout is hidden in every branch, and its
	 * text and icon are set only for types 0 and 1.
	 */
	private void bindAuthType(final PortalModel model) {
		if (null == model) {
			return;
		}
		// Reset first, so a recycled row shows the official text only for an official model.
		officialText.setVisibility(View.GONE);
		if (model.authType == 1) {
			authTypeLayout.setVisibility(View.GONE);
			authTypeText.setText(R.string.app_auth_official);
			authTypeIcon.setImageResource(R.drawable.app_authed_official);
			officialText.setVisibility(View.VISIBLE);
		} else if(model.authType == 0){
			authTypeLayout.setVisibility(View.GONE);
			authTypeText.setText(R.string.app_auth_yzj);
			authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
		}else{
			authTypeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Boutique binding. A tap on addText is routed by the same purchase test and openStatus that
	 * chose its look. For example, openStatus 0 with isAdded true shows the added look and calls
	 * onItemDetail, while with isAdded false it calls onItemRemove.
	 */
	public void bindBoutiqueItem(final Activity activity, final PortalModel model, final int position, boolean isAdded,
								 boolean showDivider, final BoutiqueAppAdapter.BoutiqueAppListener listener) {
		bindBaseInfo(activity, model);
		if(AppAdminChecker.isAppManager()){
			bindAddButtonState(activity, model, isAdded);
		}else{
			bindRightIconState(activity, model, isAdded);
		}

		addText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Admin status is checked again at tap time instead of reusing the value read
				// during bind.
				if (AppAdminChecker.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
						&& (model.orderState == 1 || model.orderState == 3
						|| model.orderState == 4 || model.orderState == 5)) {
					WebLauncher.openBuyApp(activity, model);
					return;
				}
				if (null != listener) {
					// openStatus 1 calls onItemRemove and 3 calls onItemDetail; any other value
					// outside 0 to 3 does nothing.
					switch (model.openStatus) {
					case 1:
						listener.onItemRemove(position, model);
						break;
					case 0:
					case 2:
						if (!isAdded) {
							listener.onItemRemove(position, model);
						} else {
							listener.onItemDetail(position, model);
						}
						break;
					case 3:
						listener.onItemDetail(position, model);
						break;

					default:
						break;
					}

				}
			}
		});

		deleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		setDividerVisible(showDivider);

		// A null listener leaves row taps without effect.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemClick(position, model);
				}
			}
		});
	}


	/**
	 * App center binding. For admins, list type 3 shows a more menu and other types show the add
	 * button, which routes to onSortClick or onRemoveClick. Non-admins get only the arrow and no
	 * listeners from this method, and no row click is set here.
	 */
	public void bindAppCenterItem(int appListType, final Activity activity, final PortalModel model, final int position, boolean isAdd,
								  boolean showDivider, final AppCenterAdapter.AppItemActionListener listener) {
		bindBaseInfo(activity, model);

		if(AppAdminChecker.isAppManager()){
			if(appListType == 3) { // list type 3 shows the more menu instead of the add button
				addText.setVisibility(View.GONE);
				deleteText.setVisibility(View.GONE);

				rightIcon.setVisibility(View.GONE);
				moreIcon.setVisibility(View.VISIBLE);
				freeText.setVisibility(View.GONE);

				moreIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new HookAlertDialog.Builder(activity);

						String[] labels;
						// reqStatus 0 or 3 adds the show-on-personal-page entry, giving three
						// labels; any other value gives only change scope and delete.
						if (model.reqStatus != 0 && model.reqStatus != 3) {
							labels = new String[]{ResourceUtils.getStringById(R.string.change_scope),
									ResourceUtils.getStringById(R.string.delete)};
						} else {
							labels = new String[]{ResourceUtils.getStringById(R.string.shwo_app_to_personal_page),
									ResourceUtils.getStringById(R.string.change_scope),
									ResourceUtils.getStringById(R.string.delete)};
						}

						builder.setTitle(null).setItems(labels,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The choice is matched by the tapped label's text rather
										// than its index, which keeps the mapping right for both
										// two and three entries. Show-on-page calls
										// onInstallClick, change scope calls onUninstallClick and
										// delete calls onOpenClick.
										if (ResourceUtils.getStringById(R.string.shwo_app_to_personal_page).equals(labels[which])) {
											if (null != listener) {
												listener.onInstallClick(
														position,
														model);
											}
										} else if (ResourceUtils.getStringById(R.string.change_scope)
												.equals(labels[which])) {
											if (null != listener) {
												listener.onUninstallClick(
														position,
														model);
											}
										} else if (ResourceUtils.getStringById(R.string.delete)
												.equals(labels[which])) {
											if (null != listener) {
												listener.onOpenClick(
														position,
														model);
											}
										}
									}
								});
						builder.create().show();
					}
				});
			}else{
				bindAddButtonState(activity, model, isAdd);
				addText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppAdminChecker.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
								&& (model.orderState == 1 || model.orderState == 3
								|| model.orderState == 4 || model.orderState == 5)) {
							WebLauncher.openBuyApp(activity, model);
							return;
						}
						if (null != listener) {
							// For example, openStatus 2 with isAdd false shows the add look and a
							// tap calls onSortClick; with isAdd true it calls onRemoveClick.
							// Status 1 always sorts and status 3 always removes.
							switch (model.openStatus) {
								case 1:
									listener.onSortClick(position, model);
									break;
								case 0:
								case 2:
									if (!isAdd) {
										listener.onSortClick(position, model);
									} else {
										listener.onRemoveClick(position, model);
									}
									break;
								case 3:
									listener.onRemoveClick(position, model);
									break;

								default:
									break;
							}
						}
					}
				});

			}

		}else{
			bindRightIconState(activity, model, isAdd);
		}

		setDividerVisible(showDivider);
	}

	/**
	 * Personal-list binding. When showAddText is true, the arrow is swapped for addText, whose
	 * look bindRightIconState already set from isAdd. A tap on addText always calls onItemRemove,
	 * whatever openStatus or isAdd is.
	 */
	public void bindPersonalMoreItem(final Activity activity, final PortalModel model, final int position, boolean isAdd,
								  boolean showDivider, final PersonalMoreAppAdapter.PersonalMoreAppListener listener, boolean showAddText) {
		bindBaseInfo(activity, model);

		bindRightIconState(activity, model, isAdd);

		if(showAddText){
			addText.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.GONE);
		}
		addText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemRemove(position, model);
				}
			}
		});

		setDividerVisible(showDivider);

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemClick(position, model);
				}
			}
		});
	}

	/**
	 * Same as bindBoutiqueItem, but sets no click listener on the delete button.
	 */
	public void bindBoutiqueItemSimple(final Activity activity, final PortalModel model, final int position, boolean isAdded,
								 boolean showDivider, final BoutiqueAppAdapter.BoutiqueAppListener listener) {
		// Chooses between the add button and the arrow by admin status, the same way as
		// bindBoutiqueItem.
		bindBaseInfo(activity, model);
		if(AppAdminChecker.isAppManager()){
			bindAddButtonState(activity, model, isAdded);
		}else{
			bindRightIconState(activity, model, isAdded);
		}

		addText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This repeats the purchase test, so the tap action matches the label that
				// bindAddButtonState chose.
				if (AppAdminChecker.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)
						&& (model.orderState == 1 || model.orderState == 3
						|| model.orderState == 4 || model.orderState == 5)) {
					WebLauncher.openBuyApp(activity, model);
					return;
				}
				if (null != listener) {
					// Routing matches bindBoutiqueItem: 1 removes, 3 opens the detail, and 0 or 2
					// depend on isAdded.
					switch (model.openStatus) {
						case 1:
							listener.onItemRemove(position, model);
							break;
						case 0:
						case 2:
							if (!isAdded) {
								listener.onItemRemove(position, model);
							} else {
								listener.onItemDetail(position, model);
							}
							break;
						case 3:
							listener.onItemDetail(position, model);
							break;

						default:
							break;
					}

				}
			}
		});

		setDividerVisible(showDivider);

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onItemClick(position, model);
				}
			}
		});
	}

}
