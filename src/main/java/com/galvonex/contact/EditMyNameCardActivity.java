/*
 * Edits the signed-in user's own name card. It loads the card from the server, falls back to the
 * locally held Me profile if that load fails, and fills the rows for avatar, name, company,
 * department, job title, phone and email. Company, job title and phone are changed in child
 * activities started for a result, while a new avatar goes through pick-or-capture and then crop
 * and is only previewed locally. The save button uploads a pending cropped photo first and then
 * sends the card with the resulting picture id, while a name edit is sent at once through its own
 * request. The fields file, photoPath, personInfo, selectEid and cardChanged carry state between
 * these steps.
 */
package com.galvonex.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.User;
import com.galvonex.utils.LocalFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.contact.request.GetCustomCardinfoRequest;
import com.galvonex.contact.request.SaveCustomCardRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditMyNameCardActivity extends com.melvenix.android.ui.SwipeBackActivity implements View.OnClickListener{
	/**
	 * Extra keys exchanged with the company list screen: the current company name goes out, and
	 * the chosen team info comes back as a serialized PersonTeamInfo.
	 */
	private static final String EXTRA_TEAM_INFO = "intent_result_back_teaminfo";//返回的团队信息
	private static final String EXTRA_CUR_ITEM_VALUE = "intent_from_current_companyname";//当前公司名称
	/**
	 * Business type tag attached to the avatar upload request.
	 */
	private static final String BIZ_TYPE = "xuntong";

	private ImageView avatarView;// 用户头像
	private ImageView headPictureView;
	private ImageView groupNameView;
	private TextView nameTextView;
	private CommonListItem companyItem;
	private CommonListItem departmentItem;
	private CommonListItem jobTitleItem;
	private CommonListItem phoneItem;
	private CommonListItem emailItem;
	
	/**
	 * Card last loaded from the server; it stays null if the load failed, and saveCard then takes
	 * the old picture id from Me instead.
	 */
	private PersonInfo personInfo;
	/**
	 * Team id sent with the save; it is set from the loaded card and overwritten whenever a
	 * company is picked.
	 */
	private String selectEid;
	
	/**
	 * Set only by the save button, so the caller gets RESULT_OK only after a save was attempted,
	 * even if that save failed.
	 */
	private boolean cardChanged = false;
	
	/**
	 * Request codes dispatched in onActivityResult; 10 and 11 both lead to 12, the crop step,
	 * whose success sets photoPath.
	 */
	public final int REQ_TAKE_PHOTO = 10;
    public final int REQ_SELECT_PHOTO = 11;
    public final int REQ_CROP_PHOTO = 12;
	public final int REQ_SELECT_COMPANY = 13;
	public final int REQ_SELECT_JOB = 14;
	public final int REQ_REPLACE_PHONE = 15;
	/**
	 * Shared target file: createImageFile points it at a fresh name, the camera writes into it and
	 * the crop writes its result into it, so each photo flow calls createImageFile before starting
	 * the camera or the crop.
	 */
	File file;
    private Uri uri = null;
    /**
     * Path of the last successfully cropped image; it is null until a crop returns RESULT_OK, and
     * a blank value makes the save skip the upload.
     */
    private String photoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_mynamecard);
		initActionBar(this);

		// Views are bound before the load starts because both load callbacks write straight into
		// them.
		initViews();

		loadCardInfo();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getResources().getString(R.string.contact_edit_namecard_title));
		mTitleBar.setRightBtnText(getString(R.string.contact_edit_namecard_save));
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marked before the upload, so backing out afterwards reports a change whatever
				// the server answers.
				cardChanged = true;
				// With no cropped photo, photoPath is null and uploadPhoto goes straight to
				// saveCard.
				uploadPhoto(photoPath);
			}
		});
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.im_setting_person_picture);
		headPictureView = (ImageView) findViewById(R.id.edit_head_picture);
		groupNameView = (ImageView) findViewById(R.id.edit_group_name);
		companyItem = (CommonListItem) findViewById(R.id.layout_namecard_company);
		departmentItem = (CommonListItem) findViewById(R.id.layout_namecard_department);
		jobTitleItem = (CommonListItem) findViewById(R.id.layout_namecard_jobtitle);
		phoneItem = (CommonListItem) findViewById(R.id.layout_namecard_phone);
		nameTextView = (TextView) findViewById(R.id.tv_setting_person_name);
		emailItem = (CommonListItem) findViewById(R.id.layout_namecard_email);
    	
    	// Only these rows react to taps; their ids are matched in onClick.
    	headPictureView.setOnClickListener(this);
    	groupNameView.setOnClickListener(this);
    	companyItem.setOnClickListener(this);
    	jobTitleItem.setOnClickListener(this);
    	phoneItem.setOnClickListener(this);

		// These rows name themselves through the holder, so a name hides with the holder.
		departmentItem.getSingleHolder().setLeftTextRes(R.string.contact_department);
		phoneItem.getSingleHolder().setLeftTextRes(R.string.mobile_bind_phone_number);
		emailItem.getSingleHolder().setLeftTextRes(R.string.contact_email);
		// Department and email are display-only on this card, so their rows take no clicks.
		departmentItem.getSingleHolder().setVisibility(View.VISIBLE);
		emailItem.getSingleHolder().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_head_picture:
			showPhotoChoiceDialog(EditMyNameCardActivity.this);
			break;
		case R.id.edit_group_name:
			showEditNameDialog();
			break;
		case R.id.layout_namecard_company: //切换公司
			Intent intent = new Intent();
			intent.setClass(EditMyNameCardActivity.this, ShowCurrentPersonCompanyListActivity.class);
			// Current row text is sent, which may be the navorg_unsetting placeholder rather than
			// a real company name.
			intent.putExtra(EXTRA_CUR_ITEM_VALUE,companyItem.getSingleHolder().getValue());
			startActivityForResult(intent, REQ_SELECT_COMPANY);
			break;
		case R.id.layout_namecard_jobtitle:
			startJobEdit();
			break;
		case R.id.layout_namecard_phone:
			startPhoneReplace();
			break;
		default:
			break;
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_SELECT_PHOTO:
                if (data != null && resultCode == RESULT_OK) {
                    // A fresh destination file is made so the crop writes to a new name instead of
                    // over an earlier capture.
                    createImageFile();
                    uri = data.getData();
                    Intent cropIntent = CommonUtils.createCropIntent(getApplicationContext(), file, uri, false);
                    startActivityForResult(cropIntent, REQ_CROP_PHOTO);
                }
                break;
            case REQ_TAKE_PHOTO:
            	if (resultCode == RESULT_OK) {
            		handleCameraResult();
                }
                break;
            case REQ_CROP_PHOTO:
            	if (resultCode == RESULT_OK) {
                    if (file != null) {
                        String path = file.getAbsolutePath();
                        if (!TextUtils.isEmpty(path)) {
                        	// The cropped photo is only previewed here; it is uploaded when Save
                        	// is pressed.
                        	photoPath = path;
                        	ImageLoader.loadImageTransitionOptional(EditMyNameCardActivity.this, path, avatarView, R.drawable.common_img_people,true);
                        }
                    }
                }
                break;
			case REQ_SELECT_COMPANY:
				if (data!=null && resultCode == RESULT_OK) {
					PersonTeamInfo personTeamInfo = (PersonTeamInfo) data.getSerializableExtra(EXTRA_TEAM_INFO);
					if (personTeamInfo != null) {
						String currentCompanyName = personTeamInfo.getCompanyName();
						String curDepartment = personTeamInfo.getDepartment();
						// The picked team's id replaces the loaded one, so the save targets the
						// chosen company even when its name comes back blank and the placeholder
						// is shown.
						selectEid = personTeamInfo.geteId();
						if (!TextUtils.isEmpty(currentCompanyName)) {
							companyItem.getSingleHolder().setValue(currentCompanyName);
						}else{
							companyItem.getSingleHolder().setValue(getString(R.string.navorg_unsetting));
						}
						if (!TextUtils.isEmpty(curDepartment)){
							departmentItem.getSingleHolder().setValue(curDepartment);
						}else{
							departmentItem.getSingleHolder().setValue(getString(R.string.navorg_unsetting));
						}
					}
				}
				break;
			case REQ_SELECT_JOB:
				if (data != null && resultCode == RESULT_OK) {
					String job = data.getStringExtra("intent_job_result");
					if (!TextUtils.isEmpty(job)) {
						jobTitleItem.getSingleHolder().setValue(job);
					}else {
						jobTitleItem.getSingleHolder().setValue(getString(R.string.navorg_unsetting));
					}
				}
				break;
			case REQ_REPLACE_PHONE:
				// Reloads whatever the result code, because the phone screen works against the
				// server; a pending cropped photo survives because showCardInfo prefers photoPath.
				loadCardInfo();
				break;
			default:
                break;
        }
    }

	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	private void finishWithResult() {
		// Backing out without saving leaves the result unset; after Save, the empty intent with
		// RESULT_OK only signals that the card may have changed.
		if (cardChanged) {
			Intent data = new Intent();
			setResult(RESULT_OK,data);
		}
		finish();
	}
	
	/**
	 * from server
	 */
	private void loadCardInfo() {
		// Success stores the card and its team id before drawing; failure draws from Me instead
		// and leaves personInfo and selectEid unchanged.
		GetCustomCardinfoRequest request = new GetCustomCardinfoRequest(new Response.ResponseCallback<PersonInfo>() {
			@Override
			protected void onSuccess(PersonInfo data) {
				PersonInfo personInfo = data;
				handleSuccess(personInfo);
			}

			protected void handleSuccess(PersonInfo data) {
				personInfo = data;
				if (personInfo!=null){
					selectEid = personInfo.selectEid;
				}
				showCardInfo(data);
			}

			@Override
			protected void onFail(NetworkException e) {
				showCardInfo(null);
			}
		});
		NetManager.getInstance().sendRequest(request);
	}

	private void showCardInfo(PersonInfo info) {
		// Fallback branch copies Me values as they are, so empty fields stay blank instead of
		// showing the navorg_unsetting placeholder used further down.
		if (info == null) {
			if (Me.get()!=null){
				ImageLoader.loadImage(EditMyNameCardActivity.this, Me.get().photoUrl, avatarView, R.drawable.common_img_people);
				nameTextView.setText(StringUtils2.isBlank(Me.get().name) ? Me.get().defaultPhone : Me.get().name);
				companyItem.getSingleHolder().setValue(Me.get().getCurrentCompanyName());
				departmentItem.getSingleHolder().setValue(Me.get().department);
				jobTitleItem.getSingleHolder().setValue(Me.get().jobTitle);
				phoneItem.getSingleHolder().setValue(Me.get().defaultPhone);
				emailItem.getSingleHolder().setValue(Me.get().email);
			}
			return;
		}
		
		// A locally cropped image wins over the server picture, so a reload does not discard an
		// unsaved avatar choice.
		if(!TextUtils.isEmpty(photoPath)){
			ImageLoader.loadImage(EditMyNameCardActivity.this, photoPath, avatarView, R.drawable.common_img_people);
		}else{
			// Server picture URL is built from the card's picId.
			ImageLoader.loadImage(EditMyNameCardActivity.this, YzjRemoteUrlAssembler.getPhotoUrl(info.picId, ""), avatarView, R.drawable.common_img_people);
		}
		// A blank name falls back to the default phone, e.g. a card with no name shows its phone
		// number in the name label.
		nameTextView.setText(StringUtils2.isBlank(info.name) ? info.defaultPhone : info.name);
		companyItem.getSingleHolder().setValue(TextUtils.isEmpty(info.eName) ? getString(R.string.navorg_unsetting) : info.eName);
		departmentItem.getSingleHolder().setValue(TextUtils.isEmpty(info.department) ? getString(R.string.navorg_unsetting) : info.department);
		jobTitleItem.getSingleHolder().setValue(TextUtils.isEmpty(info.jobTitle) ? getString(R.string.navorg_unsetting) : info.jobTitle);
		phoneItem.getSingleHolder().setValue(TextUtils.isEmpty(info.defaultPhone) ? getString(R.string.navorg_unsetting) : info.defaultPhone);
		// The phone row holder is shown after its value is filled in.
		phoneItem.getSingleHolder().setVisibility(View.VISIBLE);
		emailItem.getSingleHolder().setValue(TextUtils.isEmpty(info.email) ? getString(R.string.navorg_unsetting) : info.email);
	}

	private void startJobEdit() {
		Intent intent = new Intent(this, SetMyJobActivity.class);
		// Current value, possibly the placeholder text, seeds the job editor; its answer comes
		// back under intent_job_result.
		intent.putExtra("extra_setjob", jobTitleItem.getSingleHolder().getValue());
		intent.putExtra("intent_only_need_result", true);
		startActivityForResult(intent, REQ_SELECT_JOB);
	}

	private void startPhoneReplace() {
		Intent intent = new Intent(this, MobileBindReplacePhoneActivity.class);
		// On return the number is reread from the server, not taken from this activity's result.
		intent.putExtra("MobileBindPhoneNumber", phoneItem.getSingleHolder().getValue());
		startActivityForResult(intent, REQ_REPLACE_PHONE);
	}

	private void uploadPhoto(String path) {
		// The loading dialog stays up across the upload and the save; only saveCard's callbacks
		// dismiss it.
		LoadingDialogHelper.getInstance().showLoading(this, "");
		if (StringUtils2.isBlank(path)) {
			saveCard("");
		} else {
			List<String> list = new ArrayList<>();
			if (!TextUtils.isEmpty(path)) {
				list.add(path);
			}
			// Only the first returned file id is used; an empty list or a failed upload still
			// saves the card, and saveCard then falls back to the old picture.
			SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {

				@Override
				protected void onSuccess(List<KdFileInfo> data) {
					List<KdFileInfo> fileInfoList = data;
					if (fileInfoList != null && fileInfoList.size() > 0) {
						KdFileInfo fileInfo = fileInfoList.get(0);
						String picId = fileInfo.getFileId();
						saveCard(picId);
					} else {
						saveCard("");
					}
				}

				@Override
				protected void onFail(NetworkException error) {
					saveCard("");
				}
			});
			sendShareLocalFileRequest.setFilePaths(list);
			sendShareLocalFileRequest.setBizType(BIZ_TYPE);
			NetManager.getInstance().sendRequest(sendShareLocalFileRequest);
		}
	}

	private void saveCard(String picId) {
		// An empty id means no new picture, so the loaded card's picId is reused, or else Me's
		// photoId, keeping the current avatar on a save without upload.
		if (TextUtils.isEmpty(picId)) {
			if (personInfo!=null) {
				picId = personInfo.picId;
			}else if (Me.get()!=null){
				picId = Me.get().photoId;
			}
		}

		SaveCustomCardRequest saveCardRequest = new SaveCustomCardRequest(new Response.ResponseCallback<Void>() {
			@Override
			protected void onSuccess(Void data) {
				LoadingDialogHelper.getInstance().dismissLoading();
				SafeToast.showShortToast(EditMyNameCardActivity.this, getString(R.string.contact_edit_extperson_save_cardinfo_success));
			}

			@Override
			protected void onFail(NetworkException error) {
				LoadingDialogHelper.getInstance().dismissLoading();
				SafeToast.showShortToast(EditMyNameCardActivity.this, error.getErrorMessage());
			}
		});
		String curCompanyName = companyItem.getSingleHolder().getValue();
		String currentDepartmentName = departmentItem.getSingleHolder().getValue();
		String currentJobTitleName = jobTitleItem.getSingleHolder().getValue();
		// Fields still showing the navorg_unsetting placeholder text are sent as
		// empty strings, not as literal names.
		if (TextUtils.isEmpty(curCompanyName)|| curCompanyName.equals(getString(R.string.navorg_unsetting))) {
			curCompanyName = "";
		}
		if (TextUtils.isEmpty(currentDepartmentName)|| currentDepartmentName.equals(getString(R.string.navorg_unsetting))) {
			currentDepartmentName = "";
		}
		if (TextUtils.isEmpty(currentJobTitleName)|| currentJobTitleName.equals(getString(R.string.navorg_unsetting))) {
			currentJobTitleName = "";
		}
		saveCardRequest.setCompanyName(curCompanyName);
		saveCardRequest.setDepartment(currentDepartmentName);
		// Own open_eid goes as the extended id, separate from the selected team id set below.
		saveCardRequest.setExtEid(Me.get().open_eid);
		saveCardRequest.setPicId(picId);
		saveCardRequest.setJobTitle(currentJobTitleName);
		saveCardRequest.setSelectEid(selectEid);
		NetManager.getInstance().sendRequest(saveCardRequest);
	}
	
	private void showPhotoChoiceDialog(final Context context) {
		AlertDialog.Builder builder = new HookAlertDialog.Builder(context);
		String[] items = new String[]{
				context.getString(R.string.contact_takepicture),
				context.getString(R.string.contact_choose_picture)
		};
		
		builder.setTitle(context.getString(R.string.contact_please_choose_operation))
		.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index follows the items array: 0 is the camera and 1 the gallery picker; a null
				// picker intent starts nothing.
				switch (which) {
					case 0:
						takePhotoWithCamera();
						break;
					case 1:
						Intent photoIntent = CommonUtils.createPickImageIntent(context);
						if (photoIntent != null) {
							startActivityForResult(photoIntent,REQ_SELECT_PHOTO);
						}
						break;
					default:
						break;
				}
			}
		});
		builder.create().show();
	}
	
	private void takePhotoWithCamera(){
		createImageFile();
		CommonUtils.openCamera(this, REQ_TAKE_PHOTO, file);
	}
	
	/**
	 * 创建文件
	 */
	public void createImageFile() {
		// Names follow the pattern IMG_yyyyMMdd_HHmmss_N.jpg in the image directory, with 'IMG'
		// quoted so the format prints it as literal text.
		Date dateFormmat = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String imageDir = PathUtils.getImageDir();
		file = null;
		// Tries suffixes _0 to _99 and stops at the first name not on disk, e.g. if a capture in
		// the same second already made the _0 file, file becomes the _1 name.
		for (int i = 0; i < 100; i++) {
			String fileName = "_" + i;
			file = new File(imageDir, sdf.format(dateFormmat) + fileName + ".jpg");
			if (!file.exists()) {
				break;
			}
		}
	}

	/**
	 * 处理相机拍照后的返回数据
	 */
	private void handleCameraResult() {
		Intent intent;
		// The capture is registered with the media scanner before cropping.
		scanImageFile(file);
		// Above API 23 the file is exposed through a FileProvider content uri, and the crop reads
		// and writes that same file.
		if (Build.VERSION.SDK_INT > 23) {
			Uri contentUri = FileProvider.getUriForFile(this, "com.alnedex.im.fileprovider", file);
			intent = CommonUtils.createCropIntent(getApplicationContext(), file, contentUri, true);
		} else {
			// Older versions move the capture to a .tmp sibling and make a new file, so the crop
			// reads one file and writes another; within the same second the new name is the freed
			// _0 name again.
			File tempFile = new File(file.getAbsolutePath() + ".tmp");
			file.renameTo(tempFile);
			createImageFile();
			intent = CommonUtils.createCropIntent(this, file, Uri.fromFile(tempFile), true);
		}
		startActivityForResult(intent, REQ_CROP_PHOTO);
	}
	
	private void scanImageFile(File image) {
		if (image == null) {
			return;
		}
		LocalFileUtils.scanMediaFile(image.getAbsolutePath());
	}

	/**
	 * 显示修改昵称的对话框
	 */
	private void showEditNameDialog() {
		String positiveStr = ResourceUtils.getStringById(R.string.confirm);
		// Dialog is prefilled with the displayed label, which may be the phone-number fallback
		// rather than a name.
		DialogUtils.createCancelableEditDialog(this, ResourceUtils.getStringById(R.string.input_team_name),"", nameTextView.getText().toString(),
				ResourceUtils.getStringById(R.string.cancel), new MyDialogBase.ButtonClickListener() {
					@Override
					public void onBtnClick(View view) {
						ActivityUtils.hideSoftKeyboard(EditMyNameCardActivity.this);
					}
				},
				positiveStr, new MyDialogBase.ButtonClickListener() {
					@Override
					public void onBtnClick(View view) {
						ActivityUtils.hideSoftKeyboard(EditMyNameCardActivity.this);
						// Typed text arrives through the clicked view's tag.
						String inputString = (String) view.getTag();
						if (CommonUtils.isEmptyOrNull(inputString)) {
							// 名字不合法时提示
							DialogUtils.createSimpleActivityDialog(EditMyNameCardActivity.this, null,
									getString(R.string.contact_edit_namecard_name_error),
									ResourceUtils.getStringById(R.string.confirm), null);
							return;
						} else if (!nameTextView.getText().toString().equals(inputString)) {
							changeUserName(inputString);
						}
					}
				}, false);
	}

	private void changeUserName(final String newUserName) {
		// Reports a usage event before sending the rename.
		TrackUtils.reportEvent("settings_personal_name");
		ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.ResponseCallback<Void>() {
			@Override
			protected void onSuccess(Void data) {
				// On success the new name is written to each local copy handled here: the stored
				// account user, Me, the secure store entry, the cached person record and the
				// label.
				User user = AccountHelper.getUser();
				if (user != null) {
					user.userName = newUserName;
					AccountHelper.saveUser(user);
				}
				Me.get().userName = newUserName;
				SensitiveInfoStore.getStore().encode("xt_me_user_name", newUserName);
				PersonDetail personCache = Cache.getPersonByNumber(Me.get().id);
				if (personCache != null) {
					personCache.userName = newUserName;
					Cache.updatePersonCache(personCache);
				}
				nameTextView.setText(newUserName);
			}

			@Override
			protected void onFail(NetworkException error) {
				ToastHelper.showToast(EditMyNameCardActivity.this, error.getErrorMessage());
			}
		});
		// Request carries the account token pair, the environment name, the new name and the own
		// open_eid.
		request.setParams(AccountHelper.getToken(), AccountHelper.getTokenSecret(),
				AppConfig.ENV_NAME, newUserName, Me.get().open_eid);
		NetManager.getInstance().sendRequest(request);
	}
}
