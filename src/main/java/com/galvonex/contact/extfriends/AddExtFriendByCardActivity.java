/*
 * Shows the fields recognized from a scanned business card as editable rows, lets the user add
 * free-form remark rows and pick tags or a CRM type, then sends everything as one card invite
 * through the presenter. onCreate finds the views, wires listeners and then runs initData, which
 * reads the extras written by start(). The CardInviteView callbacks update the screen as results
 * arrive. Each recognized row's EditText writes back into its LoginContact, so contactList already
 * holds the edited values when submitCard reads it. The caller's jump type switches between
 * personal-info mode and CRM mode: CRM mode hides tags, retitles the screen, requires a belonging
 * customer and decides where the screen goes after a successful invite.
 */
package com.galvonex.contact.extfriends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.intsig.sdk.ContactInfo;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.model.CompanyItemComparator;
import com.galvonex.ui.presenter.BusinessCardPresenter;
import com.galvonex.ui.presenter.CardInviteContract;
import com.galvonex.web.ui.WebLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通过名片添加外部联系人
 */

public class AddExtFriendByCardActivity extends SwipeBackActivity implements
		CardInviteContract.CardInviteView {

	private static final String TAG = "AddExtFriendByCardActivity";
	/**
	 * Holds one inflated row per recognized card field, plus 8dp spacer views between type groups.
	 */
	private LinearLayout dynamicAddLayout;
	/**
	 * Holds user-added remark rows; it is hidden while it has no children and is read back by
	 * collectRemarkContacts on submit.
	 */
	private LinearLayout extraRemarkLayout;
	/**
	 * Shown or hidden by the CRM type choice and by setBelongCustomer; submitCard reads its value
	 * only while it is visible, or always in CRM mode.
	 */
	private LinearLayout belongCustomerLayout;
	private ImageView cardImage;
	private ScrollView scrollView;
	private RelativeLayout tagsLayout;
    private TextView tagsValue;

	/**
	 * Opens a bottom picker over the list stored as crmTypeText's tag; in CRM mode its click
	 * listener is removed.
	 */
	private LinearLayout crmTypeLayout;
	/**
	 * Its tag carries the CRM type list from showCrmTypes, and its text is the chosen type sent
	 * with the invite.
	 */
	private TextView crmTypeText;

	/**
	 * Swapped with scrollView: only one of the two is visible at a time.
	 */
	private LinearLayout loadingLayout;

	/**
	 * Created in initData and released in onDestroy.
	 */
	private CardInviteContract.CardInvitePresenter presenter;

	/**
	 * 当前联系人名片信息
	 */
	private List<LoginContact> contactList;

	/**
	 * Relabelled in CRM mode to ask for the customer name.
	 */
	private TextView belongCustomerKey;

	/**
	 * Intent extra keys shared by start and initData.
	 */
	private static final String JUMP_TYPE = "tag_img_path";
	private static final String JUMP_CONTECT_INFO = "contact_info";
	private static final String JUMP_CONTACT_INFO_IMG = "CONTACT_INFO_IMG_PATH";

	/**
	 * The only two values jumpType is compared against.
	 */
	public static final String JUMP_TYPE_PERSONAL_INFO = "type_jump_personal_info";
	public static final String JUMP_TYPE_CRM = "type_jump_crm";

	/**
	 * Overwritten from the intent in initData; the caller must pass a non-null type because it is
	 * compared with equals in several places.
	 */
	private String jumpType = JUMP_TYPE_PERSONAL_INFO;

	/**
	 * May be null or empty, in which case no thumbnail is shown; it is also passed to the
	 * presenter with the invite.
	 */
	private String cardImagePath;

	/**
	 * 保存选中的标签
	 */
	private List<String> extTags;

	// 选中的联系人信息
	private LoginContact currentContact;

	// 选中的联系人view布局
	private View currentTagView;

	/**
	 * Packs the recognized card, the image path and the jump type into extras; the card is read
	 * back with getSerializableExtra.
	 */
	public static void start(Context context, ContactInfo contactInfo,
			String cardImgPath, String jumpType) {
		Intent intent = new Intent(context, AddExtFriendByCardActivity.class);
		intent.putExtra(JUMP_CONTECT_INFO, contactInfo);
		intent.putExtra(JUMP_CONTACT_INFO_IMG, cardImgPath);
		intent.putExtra(JUMP_TYPE, jumpType);
		context.startActivity(intent);
	}

	/**
	 * Order matters: views must be found before listeners are bound, and initData needs both
	 * because it may clear the CRM-type listener and builds rows at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_ext_friend_by_biz_card);
		initActionBar(this);
		initViews();
        bindListeners();
		initData();
		TrackUtils.reportEvent("scan_card_enter");
	}

	/**
	 * The presenter must exist before any callback can reach it, so it is created first;
	 * mode-specific title and layout changes follow, then the thumbnail, the card rows and the CRM
	 * type request.
	 */
	private void initData() {
		extTags = new ArrayList<String>();
		presenter = new BusinessCardPresenter(this, this);
		cardImagePath = getIntent().getStringExtra(JUMP_CONTACT_INFO_IMG);
		jumpType = getIntent().getStringExtra(JUMP_TYPE);
		if (jumpType.equals(JUMP_TYPE_CRM)) {
			mTitleBar.setTopTitle(R.string.add_client);
			belongCustomerKey.setText(R.string.crmcontact_customer_name);
			tagsLayout.setVisibility(View.GONE);
		}

		// Must run after bindListeners, otherwise the listener set there would replace the cleared
		// one and the CRM type could still be changed.
		disableCrmTypeClick();
		
		loadCardImage();

		ContactInfo contactInfo = (ContactInfo) getIntent().getSerializableExtra(
						JUMP_CONTECT_INFO);
		// Rows are built here, synchronously, from the card in the intent, which also enables the
		// save button.
		showRecognizedCard(contactInfo);

		// CRM types arrive later through showCrmTypes; until then the CRM-type picker returns
		// without showing anything.
		presenter.loadCrmTypes();
	}

	private void disableCrmTypeClick() {
		if (jumpType.equals(JUMP_TYPE_CRM)) {
			crmTypeLayout.setOnClickListener(null);
		}
	}

	/**
	 * Handles three request codes: 100 from remark rows, 102 from recognized C or P rows and 1
	 * from the tags screen; any result other than RESULT_OK is ignored. Codes 100 and 102 depend
	 * on currentTagView, which the launching row set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			// Only the remark row's label and hint change here; its contact name is taken from the
			// label later, in collectRemarkContacts.
			case 100: // 添加备注返回结果
				if (data != null) {
					String tag = data.getStringExtra("extra_contact_tag");
					if (!TextUtils.isEmpty(tag) && currentTagView != null) {
						TextView tvKeyTag = (TextView) currentTagView.findViewById(R.id.tv_key);
						tvKeyTag.setText(tag);
						EditText etValue = (EditText) currentTagView
								.findViewById(R.id.et_value);
						String inputHint = ResourceUtils.getStringById(
								R.string.extfriend_input_hint) + tag;
						etValue.setHint(inputHint);
					}
				}
				break;
			case 102:
				// 修改联系人条目的标签
				if (null == data) {
					break;
				}
				String tag = data.getStringExtra("extra_contact_tag");
				if (!TextUtils.isEmpty(tag) && currentTagView != null) {
					TextView tv_key = (TextView) currentTagView.findViewById(R.id.tv_key);
					tv_key.setText(tag);
					EditText value = (EditText) currentTagView.findViewById(R.id.et_value);
					String inputHint = ResourceUtils.getStringById(R.string.extfriend_input_hint) +
							tag;
					value.setHint(inputHint);
					// Unlike case 100, the contact name is updated here because submitCard reads
					// contactList directly and never re-reads the labels of recognized rows.
					currentContact.name = tag;
				}
				break;
			// A returned list replaces extTags; without a list, the single new tag replaces them.
			// For example, a returned list [A, B] is displayed as "A，B".
			case 1:
				if (data != null) {
					String tag1 = data.getStringExtra("intent_new_tags_back");
					List<String> extTags_list = (List<String>) data.getSerializableExtra("intent_tags_list_back");
					if (extTags_list != null) {
						extTags.clear();
						extTags.addAll(extTags_list);
					} else {
						extTags.clear();
						extTags.add(tag1);
					}
					showTags(extTags);
				}
				break;
		}
	}

	/**
	 * Joins names with a full-width comma, so [A, B, C] gives "A，B，C"; a null or empty list only
	 * resets the hint.
	 */
	private void showTags(List<String> names) {
		if (names == null || names.size() <= 0) {
			tagsValue.setHint(ResourceUtils.getStringById(R.string.extfriend_set_tags));
		} else {
			StringBuilder tagSb = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				tagSb.append(names.get(i));
				if (i != names.size() - 1) {
					tagSb.append("，");
				}
			}
			tagsValue.setText(tagSb.toString());
		}
    }

	/**
	 * Releases the presenter created in initData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.destroy();
		}
	}

	/**
	 * The save button starts disabled and is enabled only in showRecognizedCard or
	 * onRecognizeFailed, so a save tap can't reach submitCard before the form has been shown.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(ResourceUtils.getStringById(R.string.new_outer_friend));
		mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.dialog_intersected_save_btn_text));
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AddExtFriendByCardActivity.this.isCrmMode()) {
					TrackUtils.reportEvent("contact_customer_scancard_save_button_click");
				}
				submitCard();
			}
		});
		mTitleBar.setRightBtnEnable(false);
	}

	private void initViews() {
		cardImage = (ImageView) findViewById(R.id.iv_card);
		scrollView = (ScrollView) findViewById(R.id.sl_items);
		tagsLayout = (RelativeLayout) findViewById(R.id.ll_item_tags);
		tagsValue = (TextView) findViewById(R.id.tv_tags_value);
		extraRemarkLayout = (LinearLayout) findViewById(R.id.ll_extra_remark);
		dynamicAddLayout = (LinearLayout) findViewById(R.id.ll_dynamic_add);

		belongCustomerLayout = (LinearLayout) findViewById(R.id.item_belong_customer);
		belongCustomerKey = (TextView) findViewById(R.id.item_belong_customer_key);

		crmTypeLayout = (LinearLayout) findViewById(R.id.items_crm_type);
		crmTypeText = (TextView) crmTypeLayout.findViewById(R.id.tv_crm_type);

		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);

		// Opens the tag screen with request code 1; when tags are already displayed, the current
		// extTags are passed along for editing.
		tagsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Whether tags exist is judged by the displayed text, not by extTags.
			    if(StringUtils2.isEmpty(tagsValue.getText().toString())){
                    //未添加标签
	                Intent intent = new Intent();
	                intent.putExtra("intent_is_from_editextfriend_remark", true);
					intent.setClass(AddExtFriendByCardActivity.this,
							SetExtFriendTags.class);
					startActivityForResult(intent, 1);
                }else {
	                Intent intent = new Intent();
	                intent.putExtra("intent_is_from_editextfriend_remark", true);
	                intent.putExtra("intent_is_from_remark_no_null", true);
	                intent.putExtra("intent_tags_list", (Serializable) extTags);
					intent.setClass(AddExtFriendByCardActivity.this,
							SetExtFriendTags.class);
					startActivityForResult(intent, 1);
                }
			}
		});

	}

	/**
	 * Skips loading when no image path was passed, leaving the image view as laid out.
	 */
	private void loadCardImage() {
		if (StringUtils2.isNullOrEmpty(cardImagePath)) {
			return;
		}
		Bitmap bitmap = ImageFileUtils.loadThumbnail(this, cardImagePath);
		cardImage.setImageBitmap(bitmap);
	}

	private void bindListeners() {
		// Picks a CRM type from the list tagged on crmTypeText. Choosing the contact_customer
		// string shows the belonging-customer row; any other type hides it.
		crmTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				@SuppressWarnings("unchecked")
				final List<String> crmTypes = (List<String>) crmTypeText.getTag();
				if (crmTypes == null || crmTypes.isEmpty()) {
					return;
				}
				DialogBottom crmDialog = new DialogBottom(AddExtFriendByCardActivity.this);

				crmDialog.showWithOkListener(crmTypes, new DialogBottom.OnOkListener() {
					@Override
					public void ok(int count) {
						// count is the index of the chosen entry in crmTypes.
						String selectType = crmTypes.get(count);
						crmTypeText.setText(selectType);
						belongCustomerLayout
								.setVisibility(ResourceUtils.getStringById(R.string.contact_customer).equals(selectType)
										? View.VISIBLE : View.GONE);
					}
				});
				crmDialog.show();
			}
		});
		// Adds a writable remark contact with a default label and no value; it is never put in
		// contactList and is only gathered on submit.
		findViewById(R.id.iv_add_moreremark).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginContact contact = new LoginContact();
						contact.name = AddExtFriendByCardActivity.this.getString(R.string.ext_264);
						contact.permission = "W";
						addRemarkItem(contact);
					}
				});
	}

	/**
	 * Acts only in CRM mode: it opens the url when one is given or shows a toast, then finishes
	 * either way; in personal-info mode it does nothing.
	 */
	@Override
	public void openAppInvite(String url, String appName) {
		 if (jumpType.equals(JUMP_TYPE_CRM)) {
			 if(!StringUtils2.isEmpty(url)){
				 WebLauncher.openAppUrl(this, url, appName);
			 }else {
				 SafeToast.showShortToast(this, R.string.ext_495);
			 }
			finish();
		 }
	}

	@Override
	public void showLoading() {
		scrollView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showSendingProgress() {
		// Posted to the UI thread so the presenter may call it from a background thread; the same
		// holds for hideSendingProgress.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoadingDialogHelper.getInstance().showLoadingById(
						AddExtFriendByCardActivity.this,
						R.string.processing);

			}
		});
	}

	@Override
	public void hideSendingProgress() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
						LoadingDialogHelper.getInstance().dismissLoading();
			}
		});
	}

	@Override
	public void showWarning(String msg) {
		SafeToast.showShortToast(this, msg);
	}

	/**
	 * For each source contact whose type equals type, in source order, adds a row and appends the
	 * contact to target. Type C gets an 8dp spacer after every third match, and a group that does
	 * not end on such a spacer gets one more. Five C contacts give a spacer after the third and
	 * one at the end; six give two spacers and no extra one. Every other type gets one spacer
	 * after its group when it has any match.
	 */
	private void addContactsByType(List<LoginContact> source,
								   List<LoginContact> target, String type) {
		int i = 0;
		for (LoginContact contact : source) {
			if (contact.type.equals(type)) {
				addDynamicItem(contact, target);
				target.add(contact);
				i++;
				if (contact.type.equals("C") && i == 3) {
					View divier = new View(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils
							.dip2px(this, 8));
					dynamicAddLayout.addView(divier, params);
					// 每三条公司信息后加间隔条并重新计数
					i = 0;
				}
			}
		}
		// 加间隔条
		if (i != 0) {
			View divier = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(
					this, 8));
			dynamicAddLayout.addView(divier, params);
		}
	}

	/**
	 * Sorts the card items, converts them, makes sure a phone entry exists, then rebuilds
	 * contactList group by group in the fixed order N, P, E, C, CA. Contacts of any other type get
	 * no row and are left out of contactList.
	 */
	@Override
	public void showRecognizedCard(ContactInfo contactInfo) {
		ArrayList infoItems = contactInfo.getItems();
		Collections.sort(infoItems, new CompanyItemComparator());

		List<LoginContact> cardContacts = LoginContact.dealwith(infoItems);
		LoginContact.sortChineseNamefirst(cardContacts);
		// Must run before grouping so that an added empty P contact still gets a row.
		ensurePhoneContact(cardContacts);

		contactList = new ArrayList<LoginContact>();
		addContactsByType(cardContacts, contactList, "N");
		addContactsByType(cardContacts, contactList, "P");
		addContactsByType(cardContacts, contactList, "E");
		addContactsByType(cardContacts, contactList, "C");
		addContactsByType(cardContacts, contactList, "CA");
		scrollView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		mTitleBar.setRightBtnEnable(true);

	}

	/**
	 * Appends an empty P contact with the contactDepartment label unless some contact already has
	 * that label, so the user always has a row for the phone that submitCard requires.
	 */
	private void ensurePhoneContact(List<LoginContact> contacts) {
		for (LoginContact contact : contacts) {
			if (contact.name.equals(LoginContact.PhoneLabels.contactDepartment)) {
				return;
			}
		}
		LoginContact contact = new LoginContact();
		contact.type = "P";
		contact.name = LoginContact.PhoneLabels.contactDepartment;
		contacts.add(contact);
	}

	/**
	 * Still shows the form and enables save, so the user can fill the fields by hand.
	 */
	@Override
	public void onRecognizeFailed() {
		SafeToast.showShortToast(
				this,
				ResourceUtils.getStringById(R.string.recognize_auto_error));
		scrollView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		mTitleBar.setRightBtnEnable(true);
	}

	/**
	 * Nothing is shown here; the CRM type picker stays inert because no list is tagged.
	 */
	@Override
	public void onCrmTypesFailed() {
	}

	@Override
	public void showCrmTypes(List<String> crmTypes) {
		// Stored as a view tag so the picker listener can read it when tapped.
		crmTypeText.setTag(crmTypes);
	}

	@Override
	public void setCrmUser(boolean isCrm) {
		if (isCrm) {
			String company = findContactValue(LoginContact.CompanyLabels.company);
			setBelongCustomer(company);
		} else {
			setBelongCustomer(null);
		}
	}

	/**
	 * Returns the value of the first contactList entry whose label equals key, or "" when none
	 * matches; contactList must already be built.
	 */
	private String findContactValue(String key) {
		for (LoginContact contact : contactList) {
			if (contact.name.equals(key)) {
				return contact.value;
			}
		}
		return "";
	}

	@Override
	public void onCheckCrmFailed() {
		setBelongCustomer(null);
	}

	/**
	 * An empty id does nothing and the screen stays open. Otherwise personal-info mode opens the
	 * person's page with request code 101, and any other mode opens the url or shows a toast; the
	 * screen then finishes.
	 */
	@Override
	public void onInviteFinished(String id, String url, String appName) {
		if(!StringUtils2.isEmpty(id)){
			if (jumpType.equals(JUMP_TYPE_PERSONAL_INFO)) {
				ActivityIntentTools.openPersonInfoIdForResult(this, id, 101);
			} else {
				if(!StringUtils2.isEmpty(url)){
					WebLauncher.openAppUrl(this, url, appName);
				}else {
					SafeToast.showShortToast(this, R.string.ext_495);
				}
			}
			finish();
		}
	}

	@Override
	public void showError(String msg) {
		// Falls back to a generic save-error message when msg is empty.
		if (android.text.TextUtils.isEmpty(msg)) {
			SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.save_error));
		} else {
			SafeToast.showShortToast(this, msg);
		}
	}

	@Override
	public boolean isCrmMode() {
		if (jumpType.equals(JUMP_TYPE_CRM)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResult(CardInviteContract.CardInvitePresenter presenter1) {

	}

	/**
	 * null hides the row; any other value only sets the text and leaves visibility as it is.
	 */
	private void setBelongCustomer(String value) {
		if (value == null) {
			belongCustomerLayout.setVisibility(View.GONE);
		} else {
			EditText belongCustomerValue = (EditText) belongCustomerLayout
					.findViewById(R.id.item_belong_customer_value);
			belongCustomerValue.setText(value);
		}
	}

	/**
	 * Checks the form, then hands off to the presenter. The name comes from the last N contact
	 * labelled chineseName, the phone from the first P contact labelled contactDepartment, and the
	 * invite carries all recognized contacts followed by the remark contacts.
	 */
	private void submitCard() {
		Map<String, String> inviter = new HashMap<String, String>();

		// 姓名
		String name = "";
		LoginContact nameContact = null;

		// No break, so if several rows carry the chineseName label, the last one wins; with none,
		// name stays "".
		for (LoginContact contact : contactList) {
			if (contact.type.equals("N")
					&& contact.name.equals(LoginContact.NameLabels.chineseName)) {
				nameContact = contact;
			}
		}
		if (nameContact != null) {
			name = nameContact.value;
		}

		// 电话
		String cellphone = "";
		for (LoginContact contact : contactList) {
			if (contact.type.equals("P")
					&& contact.name
					.equals(LoginContact.PhoneLabels.contactDepartment)) {
				cellphone = contact.value;
				break;
			}
		}
		if (StringUtils2.isNullOrEmpty(cellphone)) {
			for(LoginContact contact : contactList){
				if(contact.type.equals("P") && contact.name.equals(LoginContact.PhoneLabels.contactDepartment)){
					if(CommonUtils.isValidPhone(contact.value)){
						cellphone = contact.value;
						break;
					}
				}
			}
		}
		// An empty phone stops the submit with a toast. Because the map is keyed by phone, it
		// holds exactly one entry from here on.
		if (StringUtils2.isNullOrEmpty(cellphone)) {
			SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.input_right_number));
			return;
		}
		inviter.put(cellphone, name);

		String belongCustomer = null;
		String crmType = crmTypeText.getText().toString();

		// Outside CRM mode the customer is sent only when its row is visible; otherwise it stays
		// null.
		if (belongCustomerLayout.getVisibility() == View.VISIBLE) {
			belongCustomer = ((EditText) belongCustomerLayout
					.findViewById(R.id.item_belong_customer_value)).getText()
					.toString();
		}

		// CRM mode reads the field whatever its visibility and refuses to submit while it is
		// empty.
		if (jumpType.equals(JUMP_TYPE_CRM)) {
			belongCustomer = ((EditText) belongCustomerLayout
					.findViewById(R.id.item_belong_customer_value)).getText()
					.toString();
			if (StringUtils2.isEmpty(belongCustomer)) {
				SafeToast.showShortToast(this, getString(R.string.input_belong_client));
				return;
			}
		}

		if (inviter.isEmpty()) {
			SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.input_name_and_phone));
			return;
		}

		// Recognized rows come first and remark rows follow, the latter as type O.
		List<LoginContact> inviteContacts = new ArrayList<LoginContact>();
		inviteContacts.addAll(contactList);
		List<LoginContact> exContacts = collectRemarkContacts();
		inviteContacts.addAll(exContacts);

		// 邀请用户
		presenter.sendCardInvite("CARD", "", inviter, inviteContacts, crmType, belongCustomer,
				cardImagePath,extTags);

		// Reports the invite to tracking right after it is handed to the presenter, before any
		// result comes back.
		TrackUtils.reportKeyValue(getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次："
				+ getResources().getString(R.string.extfriend_invite_scancard), "exfriend_invite");
	}

		/**
		 * 添加识别出的联系人条目
		 */
		private void addDynamicItem(final LoginContact contact,
									final List<LoginContact> contacts) {
			// Rows are added to dynamicAddLayout in call order, each tagged with its contact.
			LayoutInflater inflater = LayoutInflater.from(this);
			final View view = inflater.inflate(R.layout.card_contact_item,
					dynamicAddLayout, false);
			// 将该工作联系人，存起来
			view.setTag(contact);
			final EditText value = (EditText) view.findViewById(R.id.et_value);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
			View tv_divider = view.findViewById(R.id.tv_divider);

			final TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
			// The chineseName row has no delete button, so the name that submitCard looks up can't
			// be removed.
			if (contact.name.equals(LoginContact.NameLabels.chineseName)) {
				delete.setVisibility(View.GONE);
			} else {
				delete.setVisibility(View.VISIBLE);
			}
			// CA rows get a narrower 40dp label.
			if (contact.type.equals("CA")) {
				ViewGroup.LayoutParams params = tv_key
						.getLayoutParams();
				params.width = CommonUtils.dip2px(this, 40);
			}

			tv_key.setVisibility(View.VISIBLE);
			tv_key.setText(contact.name);

			// Defaults to multi-line text; P rows switch to phone input and E rows to email input.
			value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			value.setHint(String.format(getString(R.string.ext_263), contact.name));
			if (contact.type.equals("P")) {
				value.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if (contact.type.equals("E")) {
				value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			value.setVisibility(View.VISIBLE);
			value.setText(contact.value);
			value.setSingleLine(false);
			value.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit is written straight into the contact, so contactList reflects
					// edits with no read-back step.
					contact.value = value.getText().toString();
				}
			});

			// Only C and P rows get an editable label, through request code 102.
			if ("C".equals(contact.type) || "P".equals(contact.type)) {
				tv_divider.setVisibility(View.VISIBLE);
				tv_key.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentTagView = view;
						currentContact = contact;
						// 显示修改界面的逻辑
						Intent intent = new Intent(
								AddExtFriendByCardActivity.this,
								SettingContactTagsActivity.class);
						intent.putExtra("extra_contact_tag", tv_key.getText().toString());
						intent.putExtra("extra_contact_mode", contact.type);
						intent.putExtra("is_show_tag", false);
						startActivityForResult(intent, 102);
					}
				});
			}

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting removes both the view and the contact from contactList, so a
					// deleted row is left out of the invite.
					dynamicAddLayout.removeView(view);
					contacts.remove(contact);
				}
			});

			dynamicAddLayout.addView(view);
		}

	/**
	 * Unlike recognized rows, a remark row has no text watcher and is kept out of contactList; its
	 * label launches request code 100 with mode O, and collectRemarkContacts reads both label and
	 * value from the views on submit.
	 */
	private void addRemarkItem(final LoginContact contact) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.card_contact_item,
				extraRemarkLayout, false);
		// 将该工作联系人，存起来
		view.setTag(contact);
		final EditText value = (EditText) view.findViewById(R.id.et_value);
		TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
		View tv_divider = view.findViewById(R.id.tv_divider);

		final TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
		delete.setVisibility(View.VISIBLE);

		tv_key.setVisibility(View.VISIBLE);
		tv_key.setText(contact.name);

		value.setVisibility(View.VISIBLE);
		value.setText(contact.value);
		String hint = String.format(getString(R.string.ext_263), contact.name);
		value.setHint(hint);
		tv_divider.setVisibility(View.VISIBLE);
		tv_key.setText(contact.name);
		tv_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTagView = view;
				// 显示修改界面的逻辑
				Intent intent = new Intent(
						AddExtFriendByCardActivity.this,
						SettingContactTagsActivity.class);
				intent.putExtra("extra_contact_tag", tv_key.getText().toString());
				intent.putExtra("extra_contact_mode", "O");
				startActivityForResult(intent, 100);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				extraRemarkLayout.removeView(view);
				// Hides the container when its last row is deleted.
				if (extraRemarkLayout.getChildCount() == 0) {
					extraRemarkLayout.setVisibility(View.GONE);
				}
			}
		});

		// Makes the container visible before its first row is added.
		if (extraRemarkLayout.getChildCount() == 0) {
			extraRemarkLayout.setVisibility(View.VISIBLE);
		}
		extraRemarkLayout.addView(view);
	}

	/**
	 * Walks the remark rows in order and skips any child without a contact tag. For each row it
	 * copies the trimmed label and value onto the tagged contact and sets type O and permission W.
	 * Rows with empty values are still included.
	 */
	private List<LoginContact> collectRemarkContacts() {
		List<LoginContact> contacts = new ArrayList<LoginContact>();
		int count = extraRemarkLayout.getChildCount();
		if (count <= 0) {
			return contacts;
		}
		View child = null;
		LoginContact contact = null;
		for (int i = 0; i < count; i++) {
			child = extraRemarkLayout.getChildAt(i);
			if (child == null) {
				continue;
			}
			contact = (LoginContact) child.getTag();
			if (contact == null) {
				continue;
			}
			contact.name = ((TextView) child.findViewById(R.id.tv_key))
					.getText().toString().trim();
			contact.value = ((EditText) child.findViewById(R.id.et_value))
					.getText().toString().trim();

			contact.type = "O";
			contact.permission = "W";
			contacts.add(contact);
		}

		return contacts;

	}

}
