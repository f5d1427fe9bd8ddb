/*
 * Collects the information for an organisation verification request and submits it: company
 * details and pictures on one pager page, the applicant's name, ID number and ID picture on the
 * other. The launcher's "choose_type" extra decides which company fields, labels and industry list
 * are shown. Each picture is taken with the camera or picked from the gallery, passed through
 * PhotoFilterActivity, and its resulting path is stored in a field. On submit a background task
 * uploads the stored pictures, maps the returned file ids onto a CustomerAuthRequest, and finishes
 * with RESULT_OK when the server accepts it. The text fields below carry form values across
 * instance-state saves, and pickTarget links each picture button to the matching capture path and
 * request codes.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.CompanyTypeStrings;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.CustomerAuthRequest;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.utils.LocationResultAdapter;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.PermissionListener;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.Picture;

/**
 * 类描述:企业认证信息填写页面
 */
public class EnterpriseAuthInputActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Form values copied out of the input views at validation time, written to and read back from
	 * the instance-state bundle, and pushed back into the views when the pages are bound.
	 */
	private String personName;
	private String personIdNo;
	private String enterpriseName;
	private String enterpriseAddress;
	private String enterpriseType;
	private String enterpriseSize;
	private String companyOrganCode;
	private String zzjgName;
	private String fddbrName;
	private Activity activity;
	private Button btnNext;
	private ViewPager viewPager;
	private EditText etPersonName;
	private EditText etIdNo;
	private ImageView ivPerson;
	private EditText etCompanyName;
	private ImageView ivCompanyLicense;
	private TextView tvReupload;
	private CheckBox cbAgree;
	private ScrollView scrollView;
	private ImageView ivLocation;
	private EditText tvCompanyAddress;
	private TextView tvGuimo;
	private TextView tvHangye;
	private TextView tvReuploadZzjg;
	private TextView tvReuploadIdcard;
	/**
	 * Paths of the pictures that came back from the filter screen; an empty path means that
	 * picture is missing, and validation and upload both test these.
	 */
	private String idCardPicPath;
	private String licensePicPath;
	private EditText etCompanyOrganCode;
	private View rlOrganCodeInput;
	private TextView tvEnterpriseNameLabel;
	private TextView tvZzjgTips;
	private ImageView ivZzjg;
	private EditText etZzjg;
	private EditText etFddbr;
	private String zzjgPicPath;
	private TextView tvType;
	private TextView tvSize;
	private TextView tvGszzTips;
	private TextView tvPicHeader;
	private TextView tvZzjgPicTip;
	private List<View> mViewList;
	/**
	 * Index of the visible pager page: 0 is the company page and 1 is the applicant page. The
	 * adapter's setPrimaryItem and the back handlers both change it.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Id returned by AsyncTaskHelper.runTask for the submit task, so onDestroy can cancel it.
	 */
	private int requestId;
	/**
	 * Absolute path the camera writes to for each picture kind, set just before the capture intent
	 * starts and cleared when the capture or filter is cancelled.
	 */
	private String idCardCaptureFile;
	private String licenseCaptureFile;
	private String zzjgCaptureFile;
	/**
	 * Read by the source dialog to pick the capture file and request code: camera codes are 2, 3
	 * and 9, gallery codes 6, 7 and 10.
	 */
	private int pickTarget = 0; // 0--idcard, 1--company license 2--zzjg
	/**
	 * Page for the verification letter; the protocol link adds the applicant's typed name and ID
	 * number as query parameters.
	 */
	private String letterUrl = AppConfig.host + "/manage/enterpriseAuthentication/view/letter.html";
	/**
	 * The seven size choices shown by the size dialog; the chosen entry's text is what gets
	 * validated and sent as the size.
	 */
	private String[] scales = new String[]{ResourceUtils.getStringById(R.string.contact_less_50),
			ResourceUtils.getStringById(R.string.contact_50_to_100),
			ResourceUtils.getStringById(R.string.contact_100_to_500),
			ResourceUtils.getStringById(R.string.contact_500_to_100),// 1000
			ResourceUtils.getStringById(R.string.contact_1000_to_5000),
			ResourceUtils.getStringById(R.string.contact_5000_to_10000),
			ResourceUtils.getStringById(R.string.contact_morethan_10000)};
	/**
	 * Choices for the industry dialog; initViews replaces this with another list for the
	 * other-organisation and institution types.
	 */
	private String[] industrys = CompanyTypeStrings.INDUSTRY_TYPES;
	/**
	 * Organisation kind from the "choose_type" extra; compared with the CompanyTypeStrings
	 * constants in initViews.
	 */
	private String chooseType;


	/**
	 * Starts this screen for a result with request code 5; the caller receives RESULT_OK only
	 * after a successful submit.
	 */
	public static void start(Activity activity, String key) {
		Intent intent = new Intent(activity, EnterpriseAuthInputActivity.class);
		intent.putExtra("choose_type", key);
		activity.startActivityForResult(intent, 5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_enterprise_auth_input);
		chooseType = getIntent().getStringExtra("choose_type");
		// Restored values must be in the fields before initViews, because the bind methods copy
		// any non-null value into its view.
		restoreFields(savedInstanceState);
		// Set before initViews, because bindPersonViews passes this field to
		// ActivityUtils.highlightText.
		this.activity = this;
		initActionBar(this);
		initViews();
		loadData();
	}



	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.contact_company_auth);
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		// The top-left button behaves like the back key: from the applicant page it goes back to
		// the company page, and from the company page it closes the screen.
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentIndex > 0) {
					viewPager.setCurrentItem(--mCurrentIndex);
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * 处理 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only handles back on the applicant page; on the company page the default back behaviour
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentIndex > 0) {
			viewPager.setCurrentItem(--mCurrentIndex);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化Views
	 */
	private void initViews() {
		LayoutInflater inflater;
		btnNext = (Button) findViewById(R.id.btn_next);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		inflater = LayoutInflater.from(this);
		// Both pages are inflated with the pager as parent but not attached; the adapter adds them
		// later in instantiateItem.
		View pageView1 = inflater.inflate(R.layout.act_enterprise_auth_input1, viewPager, false);
		View pageView2 = inflater.inflate(R.layout.act_enterprise_auth_input2, viewPager, false);
		// init Page2
		{
			// Binding the company page sets the label, tip and layout fields that the type
			// branches below change, so it must run before them.
			bindCompanyViews(pageView2);
		}
		// init Page1
		{
			bindPersonViews(pageView1);
		}
		// The company page is added first, so it is page 0 and shown first, and the applicant page
		// is page 1.
		mViewList = new ArrayList<>();
		mViewList.add(pageView2);
		mViewList.add(pageView1);
		ViewListAdapter adapter = new ViewListAdapter(mViewList);
		viewPager.setAdapter(adapter);
		btnNext.setOnClickListener(this);
		// For the other-organisation type the registration-number row, licence picture block and
		// licence tips are hidden and the labels and hints change. Hiding rlOrganCodeInput also
		// switches off the registration-number and licence-picture checks in validateCompanyInput
		// and leaves the licence out of the upload.
		boolean isGongHan = CompanyTypeStrings.OTHER_ORG_TYPE.equals(chooseType);
		if (isGongHan) {// 工会类型与其他组织的内容条目不一致
			industrys = CompanyTypeStrings.OTHER_TYPES;
			tvEnterpriseNameLabel.setText(R.string.contact_navorg_name);
			rlOrganCodeInput.setVisibility(View.GONE);
			pageView2.findViewById(R.id.line_input_company_organCode).setVisibility(View.GONE);
			pageView2.findViewById(R.id.ll_yyzz_layout).setVisibility(View.GONE);
			pageView2.findViewById(R.id.tv_yyzz_pic_tips).setVisibility(View.GONE);
			pageView2.findViewById(R.id.tv_gszz_tips).setVisibility(View.GONE);
			tvGszzTips.setVisibility(View.GONE);
			etCompanyName.setHint(R.string.contact_please_input_company_fullname);
			tvType.setText(R.string.contact_navorg_type);
			tvSize.setText(R.string.contact_navorg_scale);
			tvHangye.setHint(R.string.contact_please_choose_navorg_type);
			tvGuimo.setHint(R.string.contact_please_choose_navorg_scale);
			tvPicHeader.setText(R.string.contact_please_upload_navorg_information);
			tvZzjgPicTip.setText(R.string.enterprise_auth_org_pic_tips_zz);
			tvZzjgTips.setText(R.string.contact_please_input_navorg_license_code);
		} else if (CompanyTypeStrings.INSTITUTION_TYPE.equals(chooseType)) {
			// The institution type hides the same licence rows as the branch above but uses the
			// public-unit industry list and institution wording. Any other choose_type value keeps
			// the default enterprise layout, with every field required.
			industrys = CompanyTypeStrings.PUBLIC_UNIT_TYPES;
			etCompanyName.setHint(R.string.contact_please_input_navorg_regiseter_fullname);
			tvEnterpriseNameLabel.setText(R.string.contact_navorg_orgaanization_name);
			rlOrganCodeInput.setVisibility(View.GONE);
			pageView2.findViewById(R.id.line_input_company_organCode).setVisibility(View.GONE);
			pageView2.findViewById(R.id.ll_yyzz_layout).setVisibility(View.GONE);
			pageView2.findViewById(R.id.tv_yyzz_pic_tips).setVisibility(View.GONE);
			pageView2.findViewById(R.id.tv_gszz_tips).setVisibility(View.GONE);
			tvHangye.setHint(R.string.contact_navorg_choose_organization_type);
			tvGszzTips.setVisibility(View.GONE);
			tvType.setText(R.string.contact_navorg_organization_type);
			tvGuimo.setHint(R.string.contact_navorg_choose_organization_scale);
			tvSize.setText(R.string.contact_navorg_organization_scale);
			tvPicHeader.setText(R.string.contact_upload_organization_information);
			tvZzjgTips.setText(R.string.contact_please_input_navorg_license_code);
			tvZzjgPicTip.setText(R.string.enterprise_auth_org_pic_tips_jg);
		}

	}

	/**
	 * Looks up the applicant page views, wires their clicks to this activity's onClick, builds the
	 * protocol link and refills restored name and ID values.
	 */
	private void bindPersonViews(View pageView1) {
		etPersonName = (EditText) pageView1.findViewById(R.id.et_person_name);
		etIdNo = (EditText) pageView1.findViewById(R.id.et_id_no);
		ivPerson = (ImageView) pageView1.findViewById(R.id.iv_person_uploaded);
		tvReuploadIdcard = (TextView) pageView1.findViewById(R.id.tv_person_reupload);
		ImageView ivPersonShili = (ImageView) pageView1.findViewById(R.id.iv_person_shili);
		cbAgree = (CheckBox) pageView1.findViewById(R.id.cb_agree);
		// The agreement box starts ticked; the company-page Next click checks it before moving to
		// the applicant page.
		cbAgree.setChecked(true);
		cbAgree.setOnClickListener(this);
		TextView tvCompanyProtoal = (TextView) pageView1.findViewById(R.id.tv_gonghan);
		SpannableString agreeProcTxt = new SpannableString(getString(R.string.contact_i_have_read_yzj_protocol));
		// Makes the protocol phrase inside the agreement sentence a clickable span, coloured with
		// R.color.fc5.
		ActivityUtils.highlightText(activity, tvCompanyProtoal, agreeProcTxt, getString(R.string.contact_yzj_auth_protocol), new ClickableLinkSpan.LinkClickListener() {
			@Override
			public void onClick(String url) {
				TrackUtils.reportEvent("EnterpriseAuthentication_certification");
				// Reads the name and ID boxes at click time, so the letter shows whatever the user
				// has typed so far.
				String letterWithParams = letterUrl + "?name=" + etPersonName.getText().toString() + "&idcard=" + etIdNo.getText().toString();
				WebLauncher.openUrl(EnterpriseAuthInputActivity.this, letterWithParams);
			}
		}, R.color.fc5);
		ivPerson.setOnClickListener(this);
		ivPersonShili.setOnClickListener(this);
		tvReuploadIdcard.setOnClickListener(this);
		// Non-null means a value came from the saved instance state.
		if (personName != null) {
			etPersonName.setText(personName);
		}
		if (personIdNo != null) {
			etIdNo.setText(personIdNo);
		}
	}

	/**
	 * Looks up the company page views, including the location button, address box and the two
	 * "show example" images, and sends all their clicks to onClick.
	 */
	private void bindCompanyViews(View pageView2) {
		etCompanyName = (EditText) pageView2.findViewById(R.id.et_name);
		ivCompanyLicense = (ImageView) pageView2.findViewById(R.id.iv_uploaded);
		tvHangye = (TextView) pageView2.findViewById(R.id.tv_hangye);// 行业
		tvGuimo = (TextView) pageView2.findViewById(R.id.tv_guimo);// 公司规模
		tvReupload = (TextView) pageView2.findViewById(R.id.tv_reupload);
		tvEnterpriseNameLabel = (TextView) pageView2.findViewById(R.id.tv_enterprise_name);
		etZzjg = (EditText) pageView2.findViewById(R.id.et_zzjg);// 组织机构代码
		etFddbr = (EditText) pageView2.findViewById(R.id.et_fddbr);// 法定代表人
		rlOrganCodeInput = pageView2.findViewById(R.id.rl_input_company_organCode);
		ivZzjg = (ImageView) pageView2.findViewById(R.id.iv_uploaded_zzjg);// 组织机构代码证图片
		tvReuploadZzjg = (TextView) pageView2.findViewById(R.id.tv_reupload_zzjg);
		tvType = (TextView) pageView2.findViewById(R.id.tv_type);
		tvSize = (TextView) pageView2.findViewById(R.id.tv_size);
		tvZzjgTips = (TextView) pageView2.findViewById(R.id.tv_zzjg_tips);
		tvGszzTips = (TextView) pageView2.findViewById(R.id.tv_gszz_tips);
		tvPicHeader = (TextView) pageView2.findViewById(R.id.tv_pic_header);
		tvZzjgPicTip = (TextView) pageView2.findViewById(R.id.tv_zzjg_pic_tips);
		ImageView ivShili = (ImageView) pageView2.findViewById(R.id.iv_shili);// 营业执照图示
		ImageView ivShiliZzjg = (ImageView) pageView2.findViewById(R.id.iv_shili_zzjg);// 组织机构代码证图示
		ivLocation = (ImageView) pageView2.findViewById(R.id.iv_my_location);// 定位按钮
		tvCompanyAddress = (EditText) pageView2.findViewById(R.id.tv_address);// 公司地址
		etCompanyOrganCode = (EditText) pageView2.findViewById(R.id.et_company_organCode);// 公司营业执照注册号
		scrollView = (ScrollView) pageView2.findViewById(R.id.scroll_view);
		ivLocation.setOnClickListener(this);
		ivCompanyLicense.setOnClickListener(this);
		ivZzjg.setOnClickListener(this);
		ivShili.setOnClickListener(this);
		ivShiliZzjg.setOnClickListener(this);
		tvReupload.setOnClickListener(this);
		tvReuploadZzjg.setOnClickListener(this);
		pageView2.findViewById(R.id.rl_guimo).setOnClickListener(this);
		pageView2.findViewById(R.id.rl_hangye).setOnClickListener(this);
		// Each restored value is written back into its view; null means nothing was saved for it.
		if (enterpriseName != null) {
			etCompanyName.setText(enterpriseName);
		}
		if (enterpriseAddress != null) {
			tvCompanyAddress.setText(enterpriseAddress);
		}
		if (enterpriseType != null) {
			tvHangye.setText(enterpriseType);
		}
		if (enterpriseSize != null) {
			tvGuimo.setText(enterpriseSize);
		}
		if (companyOrganCode != null) {
			etCompanyOrganCode.setText(companyOrganCode);
		}
		if (zzjgName != null) {
			etZzjg.setText(zzjgName);
		}
		if (fddbrName != null) {
			etFddbr.setText(fddbrName);
		}
		// Puts focus on the company name, the first field on the page shown first.
		etCompanyName.requestFocus();
	}

	/**
	 * Reads the keys written in onSaveInstanceState; the keys must match exactly, so a renamed key
	 * in one place silently loses that value. A null bundle, as on first launch, leaves every
	 * field null.
	 */
	private void restoreFields(Bundle savedIntanceState) {
		if (savedIntanceState != null) {
			personName = savedIntanceState.getString("personName");
			personIdNo = savedIntanceState.getString("personIdNo");
			enterpriseName = savedIntanceState.getString("enterpriseNmae");
			enterpriseAddress = savedIntanceState.getString("enterpriseAdd");
			enterpriseType = savedIntanceState.getString("enterpriseType");
			enterpriseSize = savedIntanceState.getString("enterpriseSize");
			companyOrganCode = savedIntanceState.getString("companyOrganCode");
			zzjgName = savedIntanceState.getString("zzjgName");
			fddbrName = savedIntanceState.getString("fddbrName");
		}
	}

	/**
	 * One handler for every click on both pages, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// On the applicant page the button submits. Name, ID number and ID picture are
				// checked in that order, and the first one missing shows a toast and stops.
				if (mCurrentIndex == 1) { // 个人信息
					TrackUtils.reportEvent("EnterpriseAuthentication_nextstep\t");
					personName = etPersonName.getText().toString();
					if (TextUtils.isEmpty(personName)) {
						SafeToast.showShortToast(activity, getString(R.string.contact_please_input_applyer_name));
						etPersonName.requestFocus();
						return;
					}
					personIdNo = etIdNo.getText().toString();
					if (TextUtils.isEmpty(personIdNo)) {
						SafeToast.showShortToast(activity, getString(R.string.contact_please_input_applyer_idcard_number));
						etIdNo.requestFocus();
						return;
					}
					// Only the length is checked: exactly 18 characters, with no check on the
					// characters themselves.
					if (personIdNo.length() != 18) {
						SafeToast.showShortToast(activity, getString(R.string.contact_please_input_exactly_idcard_number));
						etIdNo.requestFocus();
						return;
					}
					if (TextUtils.isEmpty(idCardPicPath)) {
						SafeToast.showShortToast(activity, getString(R.string.contact_please_upload_idcard_picture));
						return;
					}
					// Company values were already copied into fields when the company page passed
					// validation, so submitAuth uses them as they were then.
					submitAuth();
				} else {// 公司信息
					//继续点击,跳转到下一个页面
					TrackUtils.reportEvent("EnterpriseAuthentication_complete");
					// On the company page the button moves to the applicant page, but only when
					// every company check passes and the agreement box is ticked.
					if (validateCompanyInput()) {
						// The box is on the applicant page, so scrolling the company scroll view
						// by 500 pixels only moves the company form.
						if (!cbAgree.isChecked()) {
							scrollView.scrollBy(0, 500);
							SafeToast.showShortToast(activity, getString(R.string.contact_please_read_yzj_protoal_first));
						} else {
							viewPager.setCurrentItem(++mCurrentIndex);
						}
					}
				}
				break;
			case R.id.iv_person_uploaded: // 身份证
				// Clicking the picture takes a new one if none is set yet; otherwise the current
				// picture is reopened in the filter, with its result under request code 4.
				pickTarget = 0;
				if (TextUtils.isEmpty(idCardPicPath)) {
					showImageSourceDialog();
				} else {
					// Reopening the current picture sends it through the filter again, so the user
					// can edit it without taking a new one.
					openPhotoFilter(activity, idCardPicPath, 4);
				}
				break;
			case R.id.tv_person_reupload:
				pickTarget = 0;
				showImageSourceDialog();
				break;
			case R.id.iv_uploaded_zzjg: // 组织机构代码证
				pickTarget = 2;
				if (TextUtils.isEmpty(zzjgPicPath)) {
					showImageSourceDialog();
				} else {
					openPhotoFilter(activity, zzjgPicPath, 8);
				}
				break;
			case R.id.tv_reupload_zzjg:
				pickTarget = 2;
				showImageSourceDialog();
				break;

			case R.id.iv_uploaded:
				pickTarget = 1;
				if (TextUtils.isEmpty(licensePicPath)) {
					showImageSourceDialog();
				} else {
					openPhotoFilter(activity, licensePicPath, 5);
				}
				break;
			case R.id.tv_reupload:
				pickTarget = 1;
				showImageSourceDialog();
				break;
			case R.id.iv_person_shili:
				// Example images are built from drawable ids wrapped in the image loader's
				// drawable scheme, so the viewer can load them like any other picture URL.
				previewImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.authentication_img_ex1)));
				break;
			case R.id.iv_shili:
				previewImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.authentication_img_ex2)));
				break;
			case R.id.iv_shili_zzjg:
				previewImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.authentication_img_ex3)));
				break;
			case R.id.cb_agree:
				TrackUtils.reportEvent("EnterpriseAuthentication_agree");
				break;
			case R.id.iv_my_location:
				requestLocation();
				break;
			case R.id.rl_guimo: { // 规模
				// Shows the size list; the chosen index is used to read the same scales array back
				// into the size text view.
				DialogUtils.createBuilder(activity).setItems(scales, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvGuimo.setText(scales[which]);
					}
				}).show();
			}
			break;
			case R.id.rl_hangye: { // 行业
				// Uses whichever industry array initViews left in place, so the chosen text
				// matches the organisation kind.
				DialogUtils.createBuilder(activity).setItems(industrys, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvHangye.setText(industrys[which]);
					}
				}).show();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 请求定位
	 */
	private void requestLocation() {
		// Asks for one high-accuracy location. On success a dialog offers province plus city as
		// the address; nothing changes until the user confirms.
		LocationManager.getInstance(this).requestHighAccuracy(new LocationResultAdapter() {
			@Override
			protected void onLocationResolved(LocationType type, final KDLocation location) {
				// The callback can arrive after the screen is closed, so a finished activity skips
				// the dialog.
				if (ActivityUtils.isActivityFinished(activity)) {
					return;
				}
				DialogUtils.createDefaultDialog(activity,
						null,
						getString(R.string.contact_current_location) + location.getProvince() + location.getCity(),
						getString(R.string.contact_back),
						null,
						getString(R.string.extfriend_recommend_confirm),
						new MyDialogBase.ButtonClickListener() {
							@Override
							public void onBtnClick(View which) {
								tvCompanyAddress.setText(location.getProvince() + location.getCity());
								String str = location.getProvince() + location.getCity();
								// Puts the cursor after the filled text: a province "AB" and city
								// "CD" give "ABCD", so the cursor goes to index 4; a null or empty
								// result puts it at 0.
								int index = StringUtils2.isNullOrEmpty(str) ? 0 : str.length();
								tvCompanyAddress.setSelection(index);
							}
						});
			}

			// A location error is not shown; the address box keeps its current text.
			@Override
			public void onError(LocationType type, int requestCode, LocationErrorType errorCode, String msg) {
			}
		});
	}

	/**
	 * Copies every company value and the applicant name and ID into fields, checking them in
	 * screen order: name, organisation code, registration number, legal representative, industry,
	 * size, address, licence picture, organisation-code picture. The first empty value shows a
	 * toast and returns false.
	 */
	private boolean validateCompanyInput() {
		personName = etPersonName.getText().toString();
		personIdNo = etIdNo.getText().toString();
		enterpriseName = etCompanyName.getText().toString();
		if (TextUtils.isEmpty(enterpriseName)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_name));
			etCompanyName.requestFocus();
			return false;
		}
		zzjgName = etZzjg.getText().toString();
		if (TextUtils.isEmpty(zzjgName)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_number));
			etZzjg.requestFocus();
			return false;
		}
		companyOrganCode = etCompanyOrganCode.getText().toString();
		// The registration number is required only while its row is visible, that is, for the
		// default enterprise type.
		if (rlOrganCodeInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(companyOrganCode)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_license));
			return false;
		}
		fddbrName = etFddbr.getText().toString();
		if (TextUtils.isEmpty(fddbrName)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_lawer));
			return false;
		}
		enterpriseType = tvHangye.getText().toString();
		if (TextUtils.isEmpty(enterpriseType)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_type));
			return false;
		}
		enterpriseSize = tvGuimo.getText().toString();
		if (TextUtils.isEmpty(enterpriseSize)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_scale));
			return false;
		}
		enterpriseAddress = tvCompanyAddress.getText().toString();
		if (TextUtils.isEmpty(enterpriseAddress)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_address));
			tvCompanyAddress.requestFocus();
			return false;
		}
		// The licence picture follows the same visibility rule as the registration number; the
		// organisation-code picture below is required for every type.
		if (rlOrganCodeInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(licensePicPath)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_company_business_licence));
			return false;
		}
		if (TextUtils.isEmpty(zzjgPicPath)) {
			SafeToast.showShortToast(activity, getString(R.string.contact_please_input_navorg_license));
			return false;
		}
		return true;
	}

	/**
	 * Both options need the camera permission to be granted before the choice dialog is shown.
	 */
	private void showImageSourceDialog() {
		final int CAMERA_REQUEST_CODE = 1002;
		// 1002 only tags this permission request in the callbacks.
		checkPermission(CAMERA_REQUEST_CODE, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantedPermissions) {
				AlertDialog.Builder builder = new HookAlertDialog.Builder(activity);
				String[] btnTexts = new String[2];
				btnTexts[0] = getString(R.string.contact_takepicture);
				btnTexts[1] = getString(R.string.contact_choose_picture);

				builder.setTitle(R.string.contact_please_choose_operation).setItems(btnTexts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						switch (which) {
							case 0: {
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								Uri tempUri = null;
								if (pickTarget == 0) {
									// A nanoTime-based name under the image directory gives each
									// capture its own file. The field first holds the bare name
									// and then the absolute path, which onActivityResult passes to
									// the filter.
									idCardCaptureFile = System.nanoTime() + "-org.xtimg";
									File file = new File(CommonConstants2.imageDir, idCardCaptureFile);
									tempUri = FileUriUtils.fromFile(file);
									idCardCaptureFile = file.getAbsolutePath();
								} else if (pickTarget == 1) {
									licenseCaptureFile = System.nanoTime() + "-org.xtimg";
									File file = new File(CommonConstants2.imageDir, licenseCaptureFile);
									tempUri = FileUriUtils.fromFile(file);
									licenseCaptureFile = file.getAbsolutePath();
								} else if (pickTarget == 2) {
									zzjgCaptureFile = System.nanoTime() + "-org.xtimg";
									File file = new File(CommonConstants2.imageDir, zzjgCaptureFile);
									tempUri = FileUriUtils.fromFile(file);
									zzjgCaptureFile = file.getAbsolutePath();
								}
								// The camera writes the full picture to the given URI; the intent
								// also asks it not to return image data.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
								intent.putExtra("return-data", false);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								if (pickTarget == 0) {
									startActivityForResult(intent, 2);// id card
									TrackUtils.reportEvent("EnterpriseAuthentication_ID");
								} else if (pickTarget == 1) {
									startActivityForResult(intent, 3);// company license
									TrackUtils.reportEvent("EnterpriseAuthentication_licence");
								} else if (pickTarget == 2) {
									startActivityForResult(intent, 9);// 组织机构 代码证
								}
							}
							break;
							case 1: {
								// A null intent means no picker is available, and nothing is
								// started.
								Intent intent = CommonUtils.createPickImageIntent(activity);
								if (intent != null) {
									// 6 is the ID-card code; pickTarget 1 and 2 change it to 7 and
									// 10, which onActivityResult maps to filter codes 5 and 8.
									int requestCode = 6;
									if (pickTarget == 1) {
										requestCode = 7;
									} else if (pickTarget == 2) {
										requestCode = 10;// 组织机构 代码证
									}
									startActivityForResult(intent, requestCode);
								}
							}
							break;
						}
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedPermissions) {
				SafeToast.showShortToast(activity, getString(R.string.contact_please_open_camera_authority));
			}
		}, new String[]{Manifest.permission.CAMERA});
	}

	/**
	 * Opens the multi-image viewer with a single picture at position 0 and its extra buttons
	 * turned off.
	 */
	private void previewImage(String imagePath) {
		Picture pic = new Picture();
		pic.original_pic = imagePath;
		pic.contentType = "image/jpg";
		// The viewer reads a list of pictures; this list holds only the example image.
		ArrayList<Picture> pics = new ArrayList<>(1);
		pics.add(pic);
		Intent intent = new Intent(getApplicationContext(), MultiImagesFrameActivity.class);
		intent.putExtra("click_positon", 0);
		intent.putExtra("pictures", pics);
		intent.putExtra("extra_buttons", false);
		startActivity(intent);
	}

	/**
	 * Shows a loading dialog and starts the two-step submit in the background: upload the
	 * pictures, then save the request. success and fail both end by dismissing the dialog.
	 */
	private void submitAuth() {
		LoadingDialogHelper.getInstance().showLoading(activity, getString(R.string.contact_inputing_please_waiting));
		// Keeping the id lets onDestroy cancel the task if the screen closes while it runs.
		requestId = AsyncTaskHelper.runTask(null, new AsyncTaskHelper.AsyncCallback<String>() {
			private OrderResponse orderResponse = new OrderResponse();
			private Response<List<KdFileInfo>> response;

			@Override
			public void run(String value) throws AbsException {

				// Pictures are collected in a fixed order, ID card, licence, organisation code,
				// skipping empty paths, because the returned file ids are mapped back by position.
				String p1 = ImageFileUtils.getDefaultImageUrl(idCardPicPath);
				String p2 = ImageFileUtils.getDefaultImageUrl(licensePicPath);
				String p3 = ImageFileUtils.getDefaultImageUrl(zzjgPicPath);
				List<String> filePaths = new ArrayList<>();
				if (!TextUtils.isEmpty(p1)) {
					filePaths.add(p1);
				}
				if (!TextUtils.isEmpty(p2)) {
					filePaths.add(p2);
				}
				if (!TextUtils.isEmpty(p3)) {
					filePaths.add(p3);
				}
				SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
				request.setFilePaths(filePaths);
				request.setBizType("common");
				// Blocks until the upload finishes; the response and orderResponse are fields of
				// this callback, so onSubmitFinished can read them after run returns.
				response = NetManager.getInstance().executeSync(request);
				// **********需要等待返回
				List<KdFileInfo> infos = response.getResult();
				int size = filePaths.size();
				// The result must hold one file info per uploaded path. Without that, run returns
				// before the save request; when the upload itself failed, the response is replaced
				// with an error response whose message notes the count mismatch or null list.
				if (!response.isSuccess() || infos == null || size != infos.size()) {
					if (!response.isSuccess()) {
						String msg = "infos.size() != file size";
						if (infos == null) {
							// 上传文件到服务器失败
							msg = "infos == null";
						} else {
							// 上传文件到服务器失败
							msg = "infos.size() != file size, infos.size() = " + infos.size();
						}
						response = Response.error(new NetworkException(msg));
					}
					return;
				}

				// Ids are mapped by position. With three files, indexes 0, 1 and 2 are ID card,
				// licence and organisation code. With two files (no licence, as for the
				// other-organisation and institution types), index 1 is the organisation-code
				// picture and the licence id becomes empty.
				String handIdPicId = infos.get(0).getFileId();
				String licensePicId = infos.get(1).getFileId();
				String zzjgPicId = "";
				if (size > 2) {
					zzjgPicId = infos.get(2).getFileId();
				} else if (size == 2) {
					zzjgPicId = infos.get(1).getFileId();
					licensePicId = "";
				}
				// Copies the saved form fields into the save request. NetClient.send then fills
				// orderResponse, which onSubmitFinished checks for the server's answer.
				CustomerAuthRequest request2 = CustomerAuthRequest.ofSave();
				request2.address = enterpriseAddress;
				request2.applyer = personName;
				request2.companyName = enterpriseName;
				request2.identification = personIdNo;
				request2.handIdPicId = handIdPicId;
				request2.industry = enterpriseType;
				request2.licensePicId = licensePicId;
				request2.size = enterpriseSize;
				request2.organCode = companyOrganCode;
				request2.instCode = zzjgName;
				request2.ltd = fddbrName;
				request2.instCredPicId = zzjgPicId;
				// 请求
				NetClient.send(request2, orderResponse);
			}

			@Override
			public void success(String value) {
				onSubmitFinished(value);
			}

			// A failed upload asks the user to upload the pictures again. An accepted save returns
			// RESULT_OK and closes; a rejected save shows the server's error text, or a generic
			// message when that text is blank.
			public void onSubmitFinished(String value) {
				LoadingDialogHelper.getInstance().dismissLoading();
				if (response.isSuccess()) {
					if (orderResponse.isOk()) {
						SafeToast.showShortToast(activity, getString(R.string.contact_submit_success));
						setResult(RESULT_OK);
						finish();
					} else {
						String msg = getString(R.string.contact_submit_fail_please_wait);
						if (!StringUtils2.isBlank(orderResponse.getError())) {
							msg = orderResponse.getError();
						}
						SafeToast.showShortToast(activity, msg);
					}

				} else {
					SafeToast.showShortToast(activity, getString(R.string.contact_please_reupload_picture));
				}
			}

			@Override
			public void fail(String value, AbsException exception) {
				// Used when the task itself fails; only a generic failure message is shown.
				LoadingDialogHelper.getInstance().dismissLoading();
				SafeToast.showShortToast(activity, R.string.contact_submit_fail_please_wait);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the nine text values under the keys restoreFields reads; picture paths and camera
		// file paths are not stored in the bundle.
		outState.putString("personName", personName);
		outState.putString("personIdNo", personIdNo);
		outState.putString("enterpriseNmae", enterpriseName);
		outState.putString("enterpriseAdd", enterpriseAddress);
		outState.putString("enterpriseType", enterpriseType);
		outState.putString("enterpriseSize", enterpriseSize);
		outState.putString("companyOrganCode", companyOrganCode);
		outState.putString("zzjgName", zzjgName);
		outState.putString("fddbrName", fddbrName);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restoring happens in onCreate through restoreFields; this only calls the base class.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running submit by its saved id and stops any location request started from the
		// location button.
		AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
		LocationManager.getInstance(this).stopLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes form a chain: camera (2, 3, 9) and gallery (6, 7, 10) results go to the
		// filter, and filter results (4, 5, 8) set the stored picture path and its preview.
		switch (requestCode) {
			case 2:// id card capture
				if (RESULT_OK == resultCode) {
					// The camera has written to idCardCaptureFile, so that path goes to the
					// filter; a cancelled capture clears it.
					openPhotoFilter(activity, idCardCaptureFile, 4);
				} else {
					idCardCaptureFile = null;
				}
				break;
			case 3:// license card capture
				if (resultCode == RESULT_OK) {
					openPhotoFilter(activity, licenseCaptureFile, 5);
				} else {
					licenseCaptureFile = null;
				}
				break;
			case 4:// id card crop image
				// The filter returns its list under the "sl" extra; the first entry's thumb URL
				// becomes the stored path, and an empty list clears the picture and shows the
				// placeholder again.
				if (RESULT_OK == resultCode && data != null) {
					ArrayList<ImageUrl> imageUrls = (ArrayList<ImageUrl>) data
							.getSerializableExtra("sl");
					if (imageUrls != null && imageUrls.size() > 0) {
						idCardPicPath = imageUrls.get(0).getThumbUrl();
						idCardCaptureFile = imageUrls.get(0).getThumbUrl();
						tvReuploadIdcard.setVisibility(View.VISIBLE);
						ImageLoader.loadImageWithFade(activity, "file://"
										+ idCardPicPath, ivPerson,
								R.drawable.authentication_img_placeholder);
					} else {
						idCardPicPath = null;
						idCardCaptureFile = null;
						ivPerson.setImageResource(R.drawable.authentication_img_placeholder);
					}
				} else {
					// A cancelled filter keeps the earlier stored picture, reloads it into the
					// view and shows the re-upload link.
					tvReuploadIdcard.setVisibility(View.VISIBLE);
					idCardCaptureFile = null;
					ImageLoader.loadImageWithFade(activity, "file://"
							+ idCardPicPath, ivPerson,
							R.drawable.authentication_img_placeholder);
				}
				break;
			case 5:// license crop image
				if (RESULT_OK == resultCode && data != null) {
					ArrayList<ImageUrl> imageUrls = (ArrayList<ImageUrl>) data
							.getSerializableExtra("sl");
					if (imageUrls != null && imageUrls.size() > 0) {
						licensePicPath = imageUrls.get(0).getThumbUrl();
						licenseCaptureFile = imageUrls.get(0).getThumbUrl();
						tvReupload.setVisibility(View.VISIBLE);
						ImageLoader.loadImageWithFade(activity, "file://"
										+ licensePicPath, ivCompanyLicense,
								R.drawable.authentication_img_placeholder);
					} else {
						licensePicPath = null;
						licenseCaptureFile = null;
						ivCompanyLicense.setImageResource(R.drawable.authentication_img_placeholder);
					}
				} else {
					licenseCaptureFile = null;
					tvReupload.setVisibility(View.VISIBLE);
					ImageLoader.loadImageWithFade(activity, "file://"
							+ licensePicPath, ivCompanyLicense,
							R.drawable.authentication_img_placeholder);
				}
				break;
			case 6:// id pick from
				if (RESULT_OK == resultCode && data != null) {
					// The picked content URI is turned into a file path first, because the filter
					// reads pictures from paths; a blank path asks the user to choose again.
					String contentPath = CommonUtils.getFilePathFromUri(activity, data.getData());
					if (StringUtils2.isNotBlank(contentPath)) {
						openPhotoFilter(activity, contentPath, 4);
					} else {
						SafeToast.showShortToast(activity, getString(R.string.contact_please_rechoose_idcard_picture));
					}
				}
				break;
			case 7:// company license pick from
				if (RESULT_OK == resultCode && data != null) {
					String contentPath = CommonUtils.getFilePathFromUri(activity, data.getData());
					if (StringUtils2.isNotBlank(contentPath)) {
						openPhotoFilter(activity, contentPath, 5);
					} else {
						SafeToast.showShortToast(activity, getString(R.string.contact_please_rechoose_business_picture));
					}
				}
				break;
			case 8:// 组织机构 代码证 crop image
				if (RESULT_OK == resultCode && data != null) {
					ArrayList<ImageUrl> imageUrls = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
					if (imageUrls != null && imageUrls.size() > 0) {
						zzjgPicPath = imageUrls.get(0).getThumbUrl();
						zzjgCaptureFile = imageUrls.get(0).getThumbUrl();
						tvReuploadZzjg.setVisibility(View.VISIBLE);

						ImageLoader.loadImageWithFade(activity, "file://" + zzjgPicPath, ivZzjg, R.drawable.authentication_img_placeholder);
					} else {
						zzjgPicPath = null;
						zzjgCaptureFile = null;
						ivZzjg.setImageResource(R.drawable.authentication_img_placeholder);
					}
				} else {
					zzjgCaptureFile = null;
					tvReuploadZzjg.setVisibility(View.VISIBLE);
					ImageLoader.loadImageWithFade(activity, "file://" + zzjgPicPath, ivZzjg, R.drawable.authentication_img_placeholder);
				}

				break;
			case 9:// 组织机构 代码证 capture
				if (resultCode == RESULT_OK) {
					openPhotoFilter(activity, zzjgCaptureFile, 8);
				} else {
					zzjgCaptureFile = null;
				}
				break;
			case 10:// 组织机构 代码证 pick from
				// This case has no break and falls into default, which only breaks.
				if (RESULT_OK == resultCode && data != null) {
					String contentPath = CommonUtils.getFilePathFromUri(activity, data.getData());
					if (StringUtils2.isNotBlank(contentPath)) {
						openPhotoFilter(activity, contentPath, 8);
					} else {
						SafeToast.showShortToast(activity, getString(R.string.contact_please_rechoose_organization_picture));
					}
				}
			default:
				break;
		}
	}

	private void openPhotoFilter(Activity activity, String picPath, int requestCode) {
		// An empty path, such as a capture file cleared after cancelling, opens nothing.
		if (TextUtils.isEmpty(picPath)) {
			return;
		}
		ArrayList<ImageUrl> imageUrlList = new ArrayList<>();
		// The rotation is read from the picture file and passed on with it, so the filter can show
		// the picture the right way up.
		int degree = ImageFileUtils.readPictureDegree(picPath);

		ImageUrl imageUrl = new ImageUrl(picPath);
		imageUrl.setThumbUrl(picPath);
		imageUrl.setRotateDegree(degree);

		imageUrlList.add(imageUrl);
		Intent intent = new Intent();
		intent.setClass(this.activity, PhotoFilterActivity.class);
		intent.putExtra("sl", imageUrlList);
		// The result comes back to onActivityResult under the given code: 4, 5 or 8.
		activity.startActivityForResult(intent, requestCode);
	}

	private void loadData() {
	}

	/**
	 * Serves the two prebuilt page views in list order and keeps mCurrentIndex and the button text
	 * in step with the page the pager shows.
	 */
	class ViewListAdapter extends PagerAdapter {
		public List<View> viewList; //导入所有的页卡

		public ViewListAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key object, since instantiateItem returns the view itself.
			return view == object;
		}

		// 页卡不从ViewGroup中移除
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		//向ViewGroup中添加当前View
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			// The view is added to the pager and returned as its own key.
			return viewList.get(position);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Runs whenever the pager settles on a page, including after a swipe, so mCurrentIndex
			// follows the visible page: page 0 shows "next" and page 1 shows "submit".
			super.setPrimaryItem(container, position, object);
			mCurrentIndex = position;
			if (mCurrentIndex == 0) {
				btnNext.setText(R.string.contact_next);
			} else {
				btnNext.setText(R.string.contact_submit);
			}
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every item count as moved whenever the adapter data
			// changes.
			return POSITION_NONE;
		}
	}
}
