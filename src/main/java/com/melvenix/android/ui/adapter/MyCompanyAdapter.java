/*
 * Renders the user's companies (teams) as list rows from a cursor. newView inflates a row and
 * attaches a CompanyViewHolder, and bindView reads a CompanyContact from the adapter's cursor.
 * bindView then fills in the logo, name, verified and default badges, member count, manager names,
 * current-team tick and frozen styling. Rows are grouped by unstatus: bindView compares each row
 * with the one before it through getItem, and updateHeaderTips shows or hides a section header
 * kept as the first child of the row layout. The current network id is read once and cached for
 * the adapter's lifetime.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.Strategy;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyCompanyAdapter extends CursorAdapter {
	private OnCompanyClickListener actionListener;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Filled on first use by getCurrentNetworkId and not cleared anywhere in this class.
	 */
	private String cachedNetworkId = null;
	/**
	 * When true, bindView hides the tick on the current-team row; set directly or through
	 * setHideCurrentMark.
	 */
	public boolean hideCurrentMark = false;

	public interface OnCompanyClickListener {
		public void onCommonTeamSelected(CompanyContact company);
	}

	public MyCompanyAdapter(Context context) {
		// Starts with no cursor and auto-requery off, so rows appear only after a cursor is
		// supplied through CursorAdapter's cursor-swapping methods.
		super(context, null, false);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void setActionListener(OnCompanyClickListener listener) {
		this.actionListener = listener;
	}
    
	
	/**
	 * Rasterises a drawable resource at its intrinsic size into an ARGB_8888 bitmap; bindView uses
	 * it to turn the tick drawable into PNG bytes. The resource needs a positive intrinsic width
	 * and height, because Bitmap.createBitmap rejects sizes of zero or less.
	 */
	public Bitmap drawableToBitmap(Context context,int resId) {
		//得到资源
		Drawable drawable = ContextCompat.getDrawable(context, resId);
		//建立对应的bitmap，存放绘制好的drawable
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		//建立一个空的bitmap画布
		Canvas canvus = new Canvas(bitmap);
		//给画布的缓冲区设定范围，长，宽，通过canvus获得drawable的宽高
		drawable.setBounds(0, 0, canvus.getWidth(), canvus.getHeight());
		//把drawable内容画到画布中
		drawable.draw(canvus);
		return bitmap;
	}
	    
	private String getCurrentNetworkId() {
		if (cachedNetworkId == null) {
			cachedNetworkId = AccountHelper.getNetworkId();
		}
		return cachedNetworkId;
	}

	/**
	 * 进入当前团队的时候，不再显示团队头像上面的打勾
	 */
	public void setHideCurrentMark(boolean hideMark) {
		this.hideCurrentMark = hideMark;
	}

	@Override
	public Object getItem(int i) {
		// Moves the shared cursor to i before reading. After this call the cursor no longer sits
		// on the row being bound, so bindView reads its own contact before calling this.
		mCursor.moveToPosition(i);
		return MyCompanyDataHelper.readContact(mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// Inflated against the parent without attaching, so the root's layout_ attributes become
		// list layout params.
		View view = mInflater.inflate(R.layout.act_my_company_item, viewGroup,
				false);

		CompanyViewHolder holder = new CompanyViewHolder(view);
		// Binds the new holder once here; bindView binds it again with the same cursor row.
		holder.bind(cursor.getPosition(),
				MyCompanyDataHelper.readContact(cursor), actionListener);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CompanyViewHolder holder = (CompanyViewHolder) view.getTag();
		// CursorAdapter moves mCursor to the row's position before calling bindView, so this reads
		// the current row.
		CompanyContact contact = MyCompanyDataHelper.readContact(mCursor);
		ImageLoader.loadImageDefault(mContext, contact.networkPhotoUrl,
				holder.logoView, R.drawable.changeteam_tip_placeholder);
		// 在这里设置数据内容
		holder.bind(mCursor.getPosition(), contact, actionListener);
		holder.nameView.setText(contact.networkName); // 网络名称
		//注册认证标识
		if (1 == contact.verified){
			holder.authView.setVisibility(View.VISIBLE);
			holder.authView.setBackgroundResource(R.drawable.authentication_tip_mark);
		}else {
			holder.authView.setVisibility(View.GONE);
		}
		//团队上显示"默认"
		if (1 == contact.defNetwork){
			holder.hintView.setVisibility(View.VISIBLE);
		} else{
			holder.hintView.setVisibility(View.GONE);
		}
        //团队成员数
        String memCount = contact.usercount;
        holder.memberCountView.setText(memCount);
        // An empty or null count hides both the icon and the number.
        if (StringUtils2.isEmpty(memCount)){
            holder.memberIconView.setVisibility(View.GONE);
            holder.memberCountView.setVisibility(View.GONE);
        } else{
            holder.memberIconView.setVisibility(View.VISIBLE);
            holder.memberCountView.setVisibility(View.VISIBLE);
        }
		// Builds the label plus each manager name followed by a separator, then drops the last
		// character. For example, managers A and B give label + "A、B".
		StringBuilder managerStr = new StringBuilder();
		managerStr.append(mContext.getResources().getString(R.string.switch_company_manager));
		//管理员
		if(contact.managers!=null){
			for (int i = 0; i < contact.managers.size(); i++) {
				managerStr.append(contact.managers.get(i).name+"、");
			}
			if(managerStr.lastIndexOf("、")!=-1){
				managerStr.setLength(managerStr.length()-1);
			}
		}
				
		
		holder.managersView.setText(managerStr.toString());
		// Rows with unstatus "APPLYED" get the normal colour and no tick, and they skip the
		// current-team check.
		if ("APPLYED".equals(contact.unstatus)) {// 验证中
			holder.nameView.setTextColor(holder.nameView.getResources()
					.getColor(R.color.fc1));
			holder.rightIconView.setVisibility(View.GONE);
		} else {
			// 只有在正常状态下, 才显示当前团队那个打勾
			String currentNetworkId = getCurrentNetworkId();
			// The current team is the row whose networkId equals the cached account network id; it
			// gets the highlight colour and, unless hideCurrentMark is set, the tick.
			if (contact.networkId != null
					&& contact.networkId.equals(currentNetworkId)){// 当前所处团队
				holder.nameView.setTextColor(holder.nameView.getResources()
						.getColor(R.color.theme_fc18));
				if(hideCurrentMark){
					holder.rightIconView.setVisibility(View.GONE);
				}else {
					holder.rightIconView.setVisibility(View.VISIBLE);
					// The tick drawable is encoded to PNG bytes so it can go through the image
					// loader with no disk cache. There it is center-cropped with a rounded
					// top-left corner of CORNER_RADIUS.
					Bitmap bitmap = drawableToBitmap(mContext,R.drawable.changeteam_tip_select);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
					byte[] bytes = stream.toByteArray();
					ImageLoader.getRequestManager(mContext).load(bytes).asBitmap().diskCacheStrategy(Strategy.NONE
					).transform(new CenterCrop(),new RoundedCornersTransformation(ImageLoader.CORNER_RADIUS,0, RoundedCornersTransformation.CornerType.TOP_LEFT)).into(holder.rightIconView);
				}
			} else {
				holder.nameView.setTextColor(holder.nameView.getResources()
						.getColor(R.color.fc1));
				holder.rightIconView.setVisibility(View.GONE);
			}
		}
		// Section headers: the first row always shows one. Later rows hide it when their unstatus
		// equals the previous row's. For example, unstatus values [APPLYED, APPLYED, JOINED] show
		// "validating" on row 0, no header on row 1 and "joined" on row 2. Any status other than
		// "APPLYED" uses the joined text.
		int currPosition = cursor.getPosition();
		if (0 == currPosition) {// 第0项
			if ("APPLYED".equals(contact.unstatus)) {
				updateHeaderTips(holder, false, R.string.my_company_tips_validating);
			} else {
				updateHeaderTips(holder, false, R.string.my_company_tips_joined);
			}
		} else {// 非第0项
			// This call moves mCursor back one row; the contact and currPosition were already read
			// above. A null unstatus on the previous row always shows the header.
			CompanyContact prevContact = (CompanyContact) getItem(currPosition - 1);
			if (prevContact != null && (prevContact.unstatus != null)
					&& prevContact.unstatus.equals(contact.unstatus)) {
				// 与上项同属同一状态,隐藏提示头
				if ("APPLYED".equals(contact.unstatus)) {
					updateHeaderTips(holder, true, R.string.my_company_tips_validating); // 验证中
				} else {
					updateHeaderTips(holder, true, R.string.my_company_tips_joined); // 已加入
				}
			} else {
				if ("APPLYED".equals(contact.unstatus)) { // 验证中
					updateHeaderTips(holder, false, R.string.my_company_tips_validating);
				} else {  // 已加入
					updateHeaderTips(holder, false, R.string.my_company_tips_joined);
				}
			}
		}
		// Frozen companies show the status label and dim five views to half alpha. The else branch
		// restores full alpha because a recycled row may still be dimmed.
		if (contact.isFrozenCompany()) {
			holder.statusView.setVisibility(View.VISIBLE);
			holder.nameView.setAlpha(0.5f);
			holder.memberCountView.setAlpha(0.5f);
			holder.logoView.setAlpha(0.5f);
			holder.memberIconView.setAlpha(0.5f);
			holder.managersView.setAlpha(0.5f);
		}else{
			holder.statusView.setVisibility(View.GONE);
			holder.nameView.setAlpha(1.0f);
			holder.memberCountView.setAlpha(1.0f);
			holder.logoView.setAlpha(1.0f);
			holder.memberIconView.setAlpha(1.0f);
			holder.managersView.setAlpha(1.0f);
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Drops recycled views whose root id is not my_company_item, so super inflates a fresh row
		// through newView instead of reusing a foreign view.
		if (convertView != null) {
			int viewId = convertView.getId();
			if (viewId != R.id.my_company_item)
				convertView = null;
		}
		return super.getView(position, convertView, parent);
	}

	/**
	 * 更新栏位头信息
	 */
	private void updateHeaderTips(CompanyViewHolder holder, boolean hideTips, int textResId) {
		// The header is inflated at most once per row view and inserted at index 0; later calls
		// find it by checking child 0's id. itemLayout must have at least one child, since
		// getChildAt(0) is dereferenced.
		if (!hideTips) {
			View header = holder.itemLayout.getChildAt(0);
			if (R.id.my_company_item_header == header.getId()) {
				TextView tvItemTips = (TextView) header.findViewById(R.id.my_company_item_header_tips);
				tvItemTips.setText(textResId);
				header.setVisibility(View.VISIBLE);
			} else {
				// Inflated without a parent, so the header root's layout_ attributes are not
				// applied; LinearLayout supplies default params on addView.
				View sectionHeader = mInflater.inflate(R.layout.act_my_company_item_header, null);
				TextView tvItemTips = (TextView) sectionHeader.findViewById(R.id.my_company_item_header_tips);
				tvItemTips.setText(textResId);
				holder.itemLayout.addView(sectionHeader, 0);

				//set header click
				sectionHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		} else {
			// Hiding only affects a header that already exists; a row that never had one is left
			// unchanged.
			View header = holder.itemLayout.getChildAt(0);
			if (R.id.my_company_item_header == header.getId()) {
				header.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 公司列表对象
	 * 分组
	 */
	private class CompanyViewHolder {
		LinearLayout itemLayout;
		ImageView logoView;
		ImageView authView;
		TextView nameView;
		TextView hintView;
		TextView statusView;
		ImageView rightIconView,moreView;
		TextView memberCountView;
		ImageView memberIconView;
		TextView managersView;


		private CompanyContact contact;
		private int mPosition;
		private OnCompanyClickListener listener;

		public CompanyViewHolder(View root) {
			logoView = (ImageView) root
					.findViewById(R.id.my_company_item_iv_logo);
			nameView = (TextView) root
					.findViewById(R.id.my_company_item_tv_result);
			statusView = (TextView) root
                    .findViewById(R.id.my_company_item_tv_status);
			rightIconView = (ImageView) root
					.findViewById(R.id.my_company_item_iv_right);
			hintView = (TextView) root
					.findViewById(R.id.im_common_company_hint);
			itemLayout = (LinearLayout)root.findViewById(R.id.my_company_item);
			authView = (ImageView)root.findViewById(R.id.iv_mycompany_authentication);
            memberCountView = (TextView)root.findViewById(R.id.tv_member_count);
			managersView = (TextView)root.findViewById(R.id.tv_managers);
			moreView = (ImageView) root.findViewById(R.id.iv_more_action);
			memberIconView = (ImageView)root.findViewById(R.id.iv_member_icon);

			init();
		}

		/**
		 * Sets up the more-action menu once per holder. Creators get three items and others get
		 * two, but only index 0 does anything. It passes the current contact to the adapter's
		 * actionListener and reports "common_team_click"; other items just close the dialog.
		 */
		private void init(){

			moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog.Builder build = new HookAlertDialog.Builder(mContext);
					String[] list;
					if(isCreator(contact)){
						list = new String[] {
								moreView.getResources().getString(R.string.my_company_pop_item_common),
								moreView.getResources().getString(R.string.my_company_pop_item_dismiss),
								moreView.getResources().getString(R.string.cancel)};

					}else{
						list = new String[] {
								moreView.getResources().getString(R.string.my_company_pop_item_common),
								moreView.getResources().getString(R.string.cancel)};

					}

					build.setTitle(null).setItems(list,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0 && actionListener != null) {
										actionListener.onCommonTeamSelected(contact);
										TrackUtils.reportEvent("common_team_click");
									}

								}
							});
					build.create().show();
				}
			});
		}
		
		/**
		 * Refreshes the holder's contact, position and listener each time the row is rebound, so a
		 * reused holder's menu targets the new row.
		 */
		public void bind(int position, CompanyContact contact, OnCompanyClickListener listener) {
			this.mPosition = position;
			this.contact = contact;
			this.listener = listener;
			Map<Integer, Runnable> actions = new LinkedHashMap<Integer, Runnable>();
			if (isCreator(this.contact)) {
				actions.put(R.string.my_company_pop_item_dismiss, null);
			} else {
				actions.put(R.string.my_company_pop_item_quit, null);
			}
			
			if ( "APPLYED".equals(this.contact.unstatus) ){// 验证中
				this.moreView.setVisibility(View.GONE);
			}else {
				this.moreView.setVisibility(View.GONE);
			}

		}
		
		/**
		 * True only when the contact has a non-empty creatorId equal to the signed-in user's id
		 * from Me.get(); a null contact gives false.
		 */
		private boolean isCreator(CompanyContact contact) {
           return (contact != null && !StringUtils2.isEmpty(contact.creatorId) && contact.creatorId
                   .equals(Me.get().getUserId()));
		}

	}

}
