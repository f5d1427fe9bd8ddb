/*
 * Runs the profile edit flows behind an activity's name, avatar and gender views. Each flow shows
 * a shared progress dialog and enqueues a request through NetManager. On success it writes the new
 * value into the held User, the fields read through Me.get(), the person cache and the visible
 * view; on failure it shows a toast and dismisses the dialog. An avatar change first asks
 * CanModifyPhotoRequest whether editing is allowed, then picks a photo, audits it through
 * AvatarAuditManager, and only then uploads it. The host activity must forward onActivityResult so
 * the picker can deliver the chosen image, and setUser and setAdmin replace state the click
 * handlers read later.
 */
package com.galvonex.userdetail;

import com.galvonex.common.util.ActivityHelper;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StorageFileUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.database.LoginPersonStore;
import com.galvonex.contact.sync.TextWidthUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.avatar.AvatarAuditManager;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.request.SaveMyGenderRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.userdetail.source.remote.CanModifyPhotoRequest;
import com.galvonex.utils.PathUtils;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.PhotoPickHelper;
import com.galvonex.utils.helper.ProfileFieldFlags;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class PersonalInfoEditor implements View.OnClickListener {
    /**
     * These are resolved once, when the class loads. The three labels serve both as display text
     * and as the keys the gender dialog maps back to the codes 1, 2 and 0.
     */
    private static final String MAN = ResourceUtils.getString(R.string.edit_colleague_info_male);
    private static final String FEMALE_LABEL = ResourceUtils.getString(R.string.edit_colleague_info_female);

    private static final String UNSET_GENDER_LABEL = ResourceUtils.getString(R.string.act_add_sondepartment_tv_dept_manager_text);
    private Activity activity;
    private TextView nameView;
    private ImageView avatarView;
    private ImageView nicknameEditButton;

    private ImageView headPictureButton;
    private CommonListItem genderItem;
    /**
     * Created lazily by showProgress and reused by every request, so only one progress dialog ever
     * exists per editor.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Created on the first gender click and reused on later clicks; its option list is rebuilt on
     * each show.
     */
    private DialogBottom genderDialog = null;
    /**
     * Holds the name being edited. It is filled from nameView when the dialog opens and
     * overwritten with the entered text on OK. The rename success callback stores this field, not
     * the argument that was sent.
     */
    protected String nickname = "";
    private User user;
    private PhotoPickHelper photoPicker;
    /**
     * When true, the gender row opens its dialog without consulting the permission check.
     */
    private boolean isAdmin;
    /**
     * Passed to ProfileFieldFlags.getGenderFlag to obtain the flag checked before the gender
     * dialog opens.
     */
    private final Map<String, Boolean> adminPermissions;

    /**
     * The views must be present in the activity's current layout: findViewById returns null
     * otherwise, and the setOnClickListener calls would then throw. The user may be null; every
     * callback below checks it before use.
     */
    public PersonalInfoEditor(Activity activity, User user, Map<String, Boolean> adminPermissions, boolean isAdmin) {
        this.activity = activity;
        photoPicker = new PhotoPickHelper(activity);

        genderItem = this.activity.findViewById(R.id.layout_user_gender);
        nameView = this.activity.findViewById(R.id.tv_setting_person_name);
        nicknameEditButton = this.activity.findViewById(R.id.edit_group_name);
        avatarView = this.activity.findViewById(R.id.im_setting_person_picture);
        headPictureButton = this.activity.findViewById(R.id.edit_head_picture);

        genderItem.setOnClickListener(this);
        nicknameEditButton.setOnClickListener(this);
        headPictureButton.setOnClickListener(this);

        // Gender code 0 shows the unset label and 1 shows the male label. Any other value, such as
        // 2, shows the female label.
        String personGenderText = Me.get().gender == 0 ? UNSET_GENDER_LABEL : (Me.get().gender == 1 ? MAN : FEMALE_LABEL);
        genderItem.getSingleHolder().setValueText(personGenderText);

        this.user = user;
        this.isAdmin = isAdmin;
        this.adminPermissions = adminPermissions;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Reloads the avatar with the default people drawable as placeholder, and shows the name,
     * falling back to userName when name is empty.
     */
    public void updateProfileView() {
        String url = ImageFileUtils.resolveUrl(Me.get().photoUrl);
        ImageLoader.loadImage(activity, url,
                avatarView,
                R.drawable.common_img_people);

        nameView.setText(!StringUtils2.isEmpty(Me.get().name) ? Me.get().name : "" + Me.get().userName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_group_name:
                editNickname();
                break;
            case R.id.layout_user_gender:
                // Without admin rights, the dialog opens only when checkPermission returns true
                // for the gender flag; otherwise the click does nothing here.
                if (isAdmin || ActivityIntentTools.checkPermission(activity, ProfileFieldFlags.getGenderFlag(adminPermissions))) {
                    showGenderDialog();
                }
                break;
            case R.id.edit_head_picture:
                onHeadPictureClick();
                break;
            default:
                break;
        }
    }

    /**
     * The steps run in order: show progress, audit the local file, then upload that same file
     * path. If the audit fails, no upload request is sent.
     */
    private void uploadAvatar(File file) {
        showProgress(ResourceUtils.getString(R.string.update_user_info));
        AvatarAuditManager.getInstance().auditAvatar(file.getAbsolutePath(), "avatar", new AvatarAuditManager.AuditCallback() {
            @Override
            public void onSuccess(String safeUrl) {
                ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(new Response.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        trackOperation(activity.getResources().getString(R.string.userinfo_operate_icon));
                        if (null != user) {
                            // The server result is turned into the stored URL. The same value is
                            // then written to the held user, the cached account, the login person
                            // store and the local cache file name, so all of them agree.
                            user.profileImageUrl = YzjRemoteUrlAssembler.assembleUrl(result, "");
                            Me.get().photoUrl = user.profileImageUrl;
                            AccountHelper.cacheUser(user);
                            new LoginPersonStore().updateProfile(user.id, user.profileImageUrl);
                            // Moves the picked file into the cache directory under a name derived
                            // from the new URL, so the image file now matches its URL.
                            saveAvatarFile(user.profileImageUrl, file);
                            // The view refresh is skipped while the activity is finishing, but the
                            // cache and store writes above have already run.
                            if (!activity.isFinishing()) {
                                String url = ImageFileUtils.resolveUrl(user.profileImageUrl);
                                ImageLoader.loadImage(activity,
                                        url,
                                        avatarView,
                                        R.drawable.common_img_people);
                            }
                        }
                        // This runs even when user is null, in which case it persists the photoUrl
                        // value unchanged.
                        Me.putPhotoUrl(Me.get().photoUrl);

                        AnalyticsTracker.trackEvent("Me", "modify avatar_click_result", "修改成功");

                        // The cached person entry is updated only when both the entry and the held
                        // user exist, since the new URL comes from user.
                        PersonDetail personDetail = Cache.getPersonByNumber(Me.get().id);
                        if (null != personDetail) {
                            if (null != user) {
                                personDetail.photoUrl = user.profileImageUrl;
                                Cache.updatePersonCache(personDetail);
                            }
                        }
                        // The event is posted on both the app's EventBus wrapper and the default
                        // greenrobot bus, so subscribers registered on either one are notified.
                        EventBus.post(new AvatarChangeEvent());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarChangeEvent());
                        dismissProgress();
                    }

                    @Override
                    public void onFail(NetworkException e) {
                        // An empty server message is replaced with the generic server error text,
                        // so the toast is never blank.
                        String message = e.getErrorMessage();
                        if (StringUtils2.isEmpty(message)) {
                            message = ResourceUtils.getString(R.string.request_server_error);
                        }

                        ToastHelper.show(activity, message);
                        AnalyticsTracker.trackEvent("Me", "modify avatar_click_result", "修改失败");
                        dismissProgress();
                    }
                });
                request.setParams(AccountHelper.getToken(), AccountHelper.getTokenSecret(), AppConfig.ENDPOINT, Me.get().open_eid, file.getAbsolutePath());
                NetManager.getInstance().enqueue(request);
            }

            @Override
            public void onFail(String error) {
                // An audit failure shows the error string supplied by AvatarAuditManager, not a
                // network message.
                dismissProgress();
                ToastHelper.show(activity, error);
            }
        });
    }

    /**
     * The request sends the userName argument. Progress is dismissed first in both callbacks,
     * before any other work.
     */
    private void changeUserName(String userName) {
        TrackUtils.reportEvent("settings_personal_name");
        showProgress(ResourceUtils.getString(R.string.edit_colleague_info_3));
        ChangeUserNameRequest request = new ChangeUserNameRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                dismissProgress();
                trackOperation(activity.getResources().getString(R.string.userinfo_operate_name));
                if (null != user) {
                    user.userName = nickname;
                    AccountHelper.saveUser(user);
                }
                Me.get().userName = nickname;
                // Persists the new name in the secure store under a fixed key, in addition to the
                // in-memory field set just above.
                SensitiveInfoStore.getStore().encode("xt_me_user_name", nickname);// 缓存用户的新名字

                PersonDetail personDetail = Cache.getPersonByNumber(Me.get().id);
                if (null != personDetail) {
                    personDetail.userName = nickname;
                    Cache.updatePersonCache(personDetail);
                }
                // The label is updated last, after the account, in-memory and cache copies have
                // all been written.
                nameView.setText(nickname);
            }

            @Override
            protected void onFail(NetworkException e) {
                dismissProgress();
                ToastHelper.show(activity, e.getErrorMessage());
            }
        });
        request.setParams(AccountHelper.getToken(), AccountHelper.getTokenSecret(), AppConfig.ENDPOINT, userName, Me.get().open_eid);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 显示性别选择对话框
     */
    private void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new DialogBottom(activity);
        }
        // The list order fixes the index that ok(i) receives: 0 is male, 1 is female and 2 is
        // unset.
        ArrayList<String> genders = new ArrayList<>();
        genders.add(MAN);
        genders.add(FEMALE_LABEL);
        genders.add(UNSET_GENDER_LABEL);
        genderDialog.showWithOkListener(genders, new DialogBottom.OnOkListener() {

            @Override
            public void ok(int i) {
                // Example: tapping index 1 yields FEMALE_LABEL, which maps to code 2. If the
                // current gender is already 2, no request is sent. If two labels happen to have
                // equal text, the first matching branch wins.
                String strGender = genders.get(i);
                int gender;
                if (MAN.equals(strGender)) {
                    gender = 1;
                } else if (FEMALE_LABEL.equals(strGender)) {
                    gender = 2;
                } else if (UNSET_GENDER_LABEL.equals(strGender)) {
                    gender = 0;
                } else {
                    gender = 0;
                }
                if (gender != Me.get().gender) {
                    saveGender(gender);
                }
            }
        });
    }

    /**
     * 显示修改昵称对话框
     */
    private void showNicknameDialog() {
        // The dialog is prefilled with the name currently displayed. Later, that text is compared
        // with the edited value to detect an actual change.
        nickname = nameView.getText().toString();
        DialogFactory.createEditDialog(
                activity,
                this.activity.getString(R.string.contact_input_nickname),
                "",
                nickname,
                ResourceUtils.getString(R.string.timeline_menu_cancel),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View button) {
                        ActivityHelper.hideSoftInput(activity);
                    }
                },
                ResourceUtils.getString(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View button) {
                        // The OK button carries the entered text in its tag, and that text
                        // replaces the nickname field before any check runs.
                        nickname = (String) button.getTag();
                        int len = TextWidthUtils.getStringWidth(nickname);
                        // A width above 100, as measured by TextWidthUtils, only shows a toast.
                        // The keyboard stays open and no request is made.
                        if (len > 100) {
                            SafeToast.showShortToast(activity,
                                    activity.getString(R.string.contact_name_length_100));
                        } else {
                            ActivityHelper.hideSoftInput(activity);
                            // An empty entry opens the empty-name notice. An entry equal to the
                            // shown name does nothing; any other entry starts the rename request.
                            if (CommonUtils.isEmptyOrNull(nickname)) {
                                showEmptyNameDialog();
                            } else if (!nameView.getText().toString().equals(nickname)) {
                                changeUserName(nickname);
                            }
                        }
                    }
                }, false);
    }

    /**
     * This is the public entry point for the nickname flow; the nickname button click also routes
     * here.
     */
    public void editNickname() {
        showNicknameDialog();
    }

    private void showEmptyNameDialog() {
        DialogUtils.createDefaultDialog(activity, null,
                ResourceUtils.getString(R.string.edit_colleague_info_5), ResourceUtils.getString(R.string.btn_dialog_ok),
                null, null, null).show();
    }

    /**
     * On success, the code is stored in memory, persisted through putGender, copied into the
     * cached person entry and shown on the row. The label uses the same 0/1/other mapping as the
     * constructor.
     */
    public void saveGender(final int gender) {
        showProgress(ResourceUtils.getString(R.string.edit_colleague_info_13));
        SaveMyGenderRequest request = new SaveMyGenderRequest(new Response.ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                trackOperation(activity.getResources().getString(R.string.userinfo_operate_gender));
                Me.get().gender = gender;
                Me.putGender(gender);

                PersonDetail personDetail = Cache.getPersonByNumber(Me.get().id);
                if (null != personDetail) {
                    personDetail.gender = gender;
                    Cache.updatePersonCache(personDetail);
                }
                // The label is refreshed only while the activity is not finishing; the stored
                // gender changes regardless.
                if (!activity.isFinishing()) {
                    String personGenderText = Me.get().gender == 0 ? UNSET_GENDER_LABEL : (Me.get().gender == 1 ? MAN : FEMALE_LABEL);
                    genderItem.getSingleHolder().setValueText(personGenderText);
                }
                dismissProgress();
            }

            @Override
            public void onFail(NetworkException e) {
                String message = e.getErrorMessage();
                if (StringUtils2.isEmpty(message)) {
                    message = ResourceUtils.getString(R.string.request_server_error);
                }
                ToastHelper.show(activity, message);
                dismissProgress();
            }
        });
        request.setGender(gender);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Reusing the single dialog means a second request started during a first one only changes the
     * message. Touches outside the dialog do not close it.
     */
    private void showProgress(String text) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity);
        }
        this.mProgressDialog.setMessage(text);
        this.mProgressDialog.setCanceledOnTouchOutside(false);
        this.mProgressDialog.show();
    }

    private void dismissProgress() {
        // Once the activity is destroyed, the dialog is left alone rather than dismissed.
        if (activity.isDestroyed()) {
            return;
        }
        // Dismisses only a dialog that exists and is showing, so a second call after the dialog
        // has closed has no effect.
        if (this.mProgressDialog != null && mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    public void onHeadPictureClick() {
        // Asks the server whether the user may change the avatar. The photo picker opens only
        // after a positive answer.
        CanModifyPhotoRequest request = new CanModifyPhotoRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                handleCanModify((Boolean) result);
            }

            protected void handleCanModify(Boolean canModify) {
                // A response that arrives after the activity has started finishing is ignored, so
                // no picker or toast is shown on a closing screen.
                if (activity != null && !activity.isFinishing()) {
                    if (canModify) {
                        pickAvatar();
                    } else {
                        String companyName = Me.get().getCurrentCompanyName();
                        // The current company name is formatted into the message telling the user
                        // that their team administrator has blocked avatar changes.
                        Toast.makeText(activity, String.format("你所在团队(%s)管理员已设置不允许用户自行修改头像，请联系管理员", companyName), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failure that arrives with no exception object shows nothing.
                if (e != null) {
                    Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    public void pickAvatar() {
        // The chosen image reaches uploadAvatar through this listener once onActivityResult
        // delivers it. The tracking calls below fire when the picker opens, whether or not an
        // image is later chosen.
        photoPicker.showPickDialog(new PhotoPickHelper.OnImageReadyListener() {
            @Override
            public void onImageReady(File file) {
                uploadAvatar(file);
            }
        });
        TrackUtils.reportEvent("settings_personal_headpicture");
        AnalyticsTracker.trackEvent("Me", "modify avatar_click");
    }

    /**
     * 缓存新的头像
     */
    private void saveAvatarFile(String url, File file) {
        // The cache file name is computed from the final remote URL, so it can only be set after
        // the upload succeeds.
        String newFileName = StorageFileUtils.toMd5Name(url);
        file.renameTo(new File(PathUtils.getCacheDir(), newFileName));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode and data are passed to the picker; resultCode is not forwarded.
        photoPicker.onActivityResult(requestCode, data);
    }

    /**
     * 用户行为统计
     */
    private void trackOperation(String property) {
        // Each tracked operation is reported under one event, with the operation name as the value
        // of a single resource-defined key.
        HashMap<String, String> params = new HashMap<>();
        params.put(activity.getResources().getString(R.string.userinfo_operate_key), property);
        TrackUtils.reportEvent("settings_me_open_set", params);
    }

    /**
     * Replaces the user that later success callbacks update; passing null makes those callbacks
     * skip the user-based writes.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
