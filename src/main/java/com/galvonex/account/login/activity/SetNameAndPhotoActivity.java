/*
 * Lets the user set a display name and an avatar, showing any name and avatar URL passed in the
 * launching intent. The name path trims and checks the input, then sends a rename request; on
 * success it updates the stored user and Me, returns RESULT_OK and finishes. The photo path runs
 * camera or picker, then crop, then upload through onActivityResult. Each step starts the next
 * with startActivityForResult, and the shared field file carries the image between them. A new
 * empty file is created in a background task before each crop, and the crop writes its result into
 * it.
 */
package com.galvonex.account.login.activity;

import com.galvonex.common.util.ActivityHelper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.account.login.database.LoginPersonStore;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.io.File;
import java.io.IOException;

/**
 * 设置昵称和头像
 * 
 */
public class SetNameAndPhotoActivity extends SwipeBackActivity {
	/**
	 * Request codes for startActivityForResult. takePhoto launches the camera with
	 * requestCodeAlbum and pickPhoto launches the picker with requestCodeCamera, so each branch in
	 * onActivityResult handles the result of the source named by the other code.
	 */
	private final int requestCodeCamera = 0;
	private final int requestCodeAlbum = 1;
	private final int requestCodeCrop = 2;

	private String photoUrl;
	private String userName;
	private EditText nameInput;
	private ImageView photoView;
	private Button confirmButton;
	private View rootView;
	/**
	 * Current photo target, replaced by every createTempPhotoFile call; it is read by both crop
	 * branches and uploaded after a successful crop.
	 */
	File file;
	private EmpConfig empHelper = EmpConfig.getInstance();
	/**
	 * Keeps the picked image's uri until the background task finishes and the crop is started from
	 * it.
	 */
	private Uri uri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_photoname);
		initActionBar(this);
		// Both extras may be absent; initLayout then leaves the avatar and name input as laid out.
		photoUrl = getIntent().getStringExtra("BUNDLE_AVATAR_URL");
		userName = getIntent().getStringExtra("BUNDLE_USERNAME");
		initLayout();
		initListener();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(ResourceUtils.getString(R.string.add_person_info));
		// The right button is set to GONE but still gets a listener; the confirm button calls the
		// same submitName.
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setRightBtnText(ResourceUtils.getString(R.string.act_enterprise_auth_input_btn_next_text));
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitName();
			}
		});

	}

	protected void initLayout() {
		rootView = findViewById(R.id.root_view);
		nameInput = (EditText) findViewById(R.id.inputPassword);
		photoView = (ImageView) findViewById(R.id.photo);
		confirmButton = (Button) findViewById(R.id.finish_person_info_confirm);
		if (!TextUtils.isEmpty(photoUrl)) {
			ImageLoader.loadAvatar(this, ImageFileUtils.fixImageUrl(photoUrl),
					photoView);
		}
		if (!TextUtils.isEmpty(userName)) {
			nameInput.setText(userName);
			ViewUtils2.moveCursorToEnd(nameInput);
		}

	}

	protected void initListener() {
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.hideSoftInput(SetNameAndPhotoActivity.this);
			}
		});
		photoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new HookAlertDialog.Builder(SetNameAndPhotoActivity.this);
				String items[] = new String[] { ResourceUtils.getString(R.string.multexpression_item_camera),
						ResourceUtils.getString(R.string.contact_choose_picture),ResourceUtils.getString(R.string.cancel) };
				builder.setTitle(ResourceUtils.getString(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 2 (cancel) matches no case, so choosing it only closes the list
						// dialog.
						switch (which) {
						case 0:
							takePhoto();
							break;
						case 1:
							pickPhoto();
							break;
						}

					}
				});
				builder.create().show();
				TrackUtils.reportEvent("settings_personal_headpicture");
			}
		});

		ViewUtils2.autoScrollOnKeyboard((ScrollView) findViewById(R.id.setting_photoname_scroll));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitName();
			}
		});

	}

	/**
	 * 判断指定文本框是否为空
	 * 
	 * @param input
	 */
	protected boolean isInputEmpty(EditText input) {
		// Trimming makes whitespace-only input count as empty, e.g. "   " trims to length 0 and
		// returns true.
		String text = input.getText().toString().trim();
		if (text == null || text.length() <= 0) {
			return true;
		}
		return false;
	}

	public void submitName() {
		if (isInputEmpty(nameInput)) {
			ToastHelper.showToast(this, ResourceUtils.getString(R.string.edit_colleague_info_4));
		} else {
			// The trimmed text is what is sent and saved, e.g. " Ann " becomes "Ann".
			changeUserName(nameInput.getText().toString().trim());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Any cancelled or failed result is ignored for all three codes, and an empty file may be
		// left behind.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == requestCodeCamera) {
			if (resultCode == RESULT_OK) {
				// Picker result: the content uri from data becomes the crop source. run creates a
				// fresh empty file off the main thread, and success then starts the crop with that
				// file as its output.
				uri = data.getData();
				AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
					@Override
					public void onError(Object o, AbsException e) {

					}

					@Override
					public void success(Object o) {
						// 创建裁剪图片的intent
						Intent intent = CommonUtils.createCropIntent(getApplicationContext(),
								file, uri, false);
						startActivityForResult(intent, requestCodeCrop);
					}

					@Override
					public void run(Object o) throws AbsException {
						createTempPhotoFile();
					}
				});

			}
		} else if (requestCode == requestCodeAlbum) {
			if (resultCode == RESULT_OK) {
				AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
					File tempFile = null;

					@Override
					public void onError(Object o, AbsException e) {

					}

					@Override
					public void success(Object o) {
						if (null == SetNameAndPhotoActivity.this || isFinishing()) {
							return;
						}

						Intent intent = null;
						//适配android版本 7.0 ，创建裁剪图片的intent
						if (Build.VERSION.SDK_INT > 23) {
							intent = CommonUtils.createCropIntent(
									getApplicationContext(),
									file,
									FileProvider.getUriForFile(SetNameAndPhotoActivity.this, "com.alnedex.im.fileprovider",
											tempFile), true);
						} else {
							intent = CommonUtils.createCropIntent(
									getApplicationContext(),
									file, Uri.fromFile(tempFile), true);
						}
						startActivityForResult(intent, requestCodeCrop);
					}

					@Override
					public void run(Object o) throws AbsException {
						// Camera result: the camera wrote into file. The cached image for that
						// path is cleared and the capture is renamed to path + ".tmp" (e.g.
						// IMG.jpg to IMG.jpg.tmp). It then serves as the crop source while a newly
						// created file receives the crop output.
						evictImageCache(file);
						tempFile = new File(file.getAbsolutePath() + ".tmp");
						file.renameTo(tempFile);
						createTempPhotoFile();
					}
				});
			}
		} else if (requestCode == requestCodeCrop) {
			if (resultCode == RESULT_OK) {
				// The crop wrote its output into file, which is what gets uploaded.
				if (file != null) {
					uploadPhoto(file);
				}
			}
		}
	}

	/**
	 * Each call makes a new name from LocalFileUtils and deletes any file already at that path
	 * before creating an empty one. An IOException is only printed, so file may then point to a
	 * path that does not exist.
	 */
	public void createTempPhotoFile() {
		file = new File(PathUtils.getImageDir(),
				LocalFileUtils.createTakePhotoName(null));
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	/**
	 * 删除图片缓存文件
	 */
	private void evictImageCache(File file) {
		if (null == file) {
			return;
		}
		// Removes cached image data keyed by this file's absolute path.
		ImageFileUtils.removeCachedImage(file.getAbsolutePath(), null);
	}

	public void changeUserName(final String newName) {
		ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.ResponseCallback<Void>() {
			@Override
			protected void onSuccess(Void data) {
				// On success the new name is saved to both the persisted user and the in-memory Me
				// before the caller gets RESULT_OK; a failure only shows the server's message and
				// keeps the screen open.
				User user = AccountHelper.getUser();
				user.screenName = newName;
				AccountHelper.saveUser(user);
				Me.get().name = newName;
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void onFail(NetworkException e) {
				String msg = e.getErrorMessage();
				ToastHelper.showToast(SetNameAndPhotoActivity.this, msg);
			}
		});
		// Sends the account token and secret, client id, new name and the user's open_eid.
		request.setParams(AccountHelper.getToken(), AccountHelper.getTokenSecret(), AppConfig.CLIENT_ID, newName,Me.get().open_eid);
		NetManager.getInstance().enqueue(request);
	}

	public void uploadPhoto(final File file) {
		// Shows the cropped local file right away, before the upload finishes.
		ImageLoader.loadImageTransitionOptional(this, file.getAbsolutePath(), photoView, R.drawable.common_img_people, true);

		ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(new Response.ResponseCallback<String>() {
			@Override
			protected boolean handledBefore() {
				if (isFinishing()) {
					return true;
				}
				return false;
			}

			@Override
			protected void onSuccess(String url) {
				// A null url leaves the local preview and stored data unchanged.
				if (null != url) {
					String fixedUrl = ImageFileUtils.fixImageUrl(url);
					User user = AccountHelper.getUser();
					// The raw url is stored in the user and in LoginPersonStore under the user's
					// id; the fixed url is only used to show the image.
					user.profileImageUrl = url;
					AccountHelper.saveUser(user);
					new LoginPersonStore().updateProfile(user.id,user.profileImageUrl);
					ImageLoader.loadImageTransitionOptional(SetNameAndPhotoActivity.this, fixedUrl, photoView,
							R.drawable.common_img_people, false);

				}

			}

			@Override
			protected void onFail(NetworkException e) {
				String msg = e.getErrorMessage();
				// Falls back to a generic server-error text when the response has no message;
				// loading "" then puts the placeholder avatar back in place of the local preview.
				msg = StringUtils2.isEmpty(msg) ? ResourceUtils.getString(R.string.request_server_error) : msg;
				ToastHelper.showToast(SetNameAndPhotoActivity.this, msg);
				ImageLoader.loadImageTransitionOptional(SetNameAndPhotoActivity.this, "", photoView,
						R.drawable.common_img_people, false);
			}
		});
		request.setParams(AccountHelper.getToken(), AccountHelper.getTokenSecret(), AppConfig.CLIENT_ID,
				Me.get().open_eid, file.getAbsolutePath());
		NetManager.getInstance().enqueue(request);
	}

	private void takePhoto() {
		// The target file must exist before the camera opens, since the camera writes its capture
		// into it.
		createTempPhotoFile();
		CommonUtils.openCamera(this,
				requestCodeAlbum, file);
	}

	private void pickPhoto() {
		Intent albumIntent = CommonUtils.createPickImageIntent(this);
		// If no picker intent is returned, the tap does nothing.
		if (null != albumIntent) {
			startActivityForResult(albumIntent, requestCodeCamera);
		}
	}

}
