/*
 * Combines three sign-in engines behind one object: location-based sign-in, outdoor sign-out and
 * photo sign-in. The constructor creates each engine and registers itself as its callback. Each
 * submit call first shows a non-cancellable loading dialog, then hands the request to the matching
 * engine. When the engine reports back, the matching handler dismisses the dialog and forwards the
 * result to the callback the screen has set. Successful location and outdoor submissions also
 * vibrate and play a sound before forwarding.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.melvenix.android.domain.StatusAttachment;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.control.CheckinLoadingDialog;
import com.galvonex.utils.SoundHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all three engine callback interfaces so every result passes through here before it
 * reaches the UI-side callbacks.
 */
public class DailyAttendModelCoordinator implements CheckinSignModel.SignCallback
        , OutdoorSignModel.SignCallback, PhotoSignPresenter.PhotoSignListener {

    private Activity activity;

    /**
     * Each engine is paired with the outer callback that receives its forwarded results; the
     * handlers call these without a null check, so set them before any request starts.
     */
    private CheckinSignModel locationSignModel;
    private CheckinSignModel.SignCallback attendCallback;

    private OutdoorSignModel remoteSignModel;
    private OutdoorSignModel.SignCallback submitCallback;

    private PhotoSignPresenter pictureSignModel;
    private PhotoSignPresenter.PhotoSignListener pictureCallback;


    /**
     * The activity is shared by all three engines, the loading dialog and the vibrator lookup.
     */
    public DailyAttendModelCoordinator(Activity activity) {
        this.activity = activity;

        locationSignModel = new CheckinSignModel(activity);
        locationSignModel.setCallback(this);

        remoteSignModel = new OutdoorSignModel(activity);
        remoteSignModel.setCallback(this);

        pictureSignModel = new PhotoSignPresenter(activity);
        pictureSignModel.setListener(this);
    }

    void setAttendCallback(CheckinSignModel.SignCallback attendCallback) {
        this.attendCallback = attendCallback;
    }

    public void setSubmitCallback(OutdoorSignModel.SignCallback submitCallback) {
        this.submitCallback = submitCallback;
    }

    public void setPictureCallback(PhotoSignPresenter.PhotoSignListener pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    DAttendNetWrapBean getLocationAttendBean() {
        return locationSignModel.getLastResponse();
    }

    /**
     * Reads the photo engine's stored result, not the outdoor engine's.
     */
    public DAttendNetWrapBean getRemoteAttendBean() {
        return pictureSignModel.getSignResult();
    }

    /**
     * Bonus data comes from the location engine's last response.
     */
    DABonusNetBean getBonusBean() {
        return locationSignModel.getBonusData();
    }

    //----------------------------------考勤相关函数----------------------------------//

    void signInWithPhotos(String userId, double latitude, double longitude, String address,
                          ArrayList<StatusAttachment> photoList, String poiId, String taskId) {
        // The cancel listener is empty and the dialog is non-cancellable, so it stays up until a
        // result handler calls dismiss.
        CheckinLoadingDialog.show(activity, R.string.mobilesign_checking, false, new CheckinLoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        // The photo variant goes through the location engine's offline-with-photos path; results
        // come back through onSignSuccess or onSignResult.
        locationSignModel.signOfflineWithPhotos(userId, latitude, longitude, address, photoList, poiId, taskId);
    }

    void signInWithoutPhotos(String tenantId, double latitude, double longitude
            , String address, String poiId, String taskId) {
        CheckinLoadingDialog.show(activity, R.string.mobilesign_checking, false, new CheckinLoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        locationSignModel.signInWithoutPhotos(tenantId, latitude, longitude, address, poiId, taskId);
    }

    void signIn(String tenantId, double latitude, double longitude
            , String address, String poiId, String taskId
            , String enterpriseId, String personId) {
        CheckinLoadingDialog.show(activity, R.string.mobilesign_checking, false, new CheckinLoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        locationSignModel.signIn(tenantId, latitude, longitude, address, poiId, taskId
                , enterpriseId, personId);
    }

    /**
     * Success path of the location engine: dismiss the dialog, give haptic and audio feedback,
     * then forward the response.
     */
    @Override
    public void onSignSuccess(DAttendNetWrapBean dAttendBean) {
        CheckinLoadingDialog.dismiss();
        vibrateOnSubmit();
        playSubmitSound();
        attendCallback.onSignSuccess(dAttendBean);
    }

    /**
     * Non-success outcomes are forwarded field by field with only a dialog dismiss and no
     * feedback.
     */
    @Override
    public void onSignResult(int result, String msg, double longitude, double latitude, String address, String addressDetail, String signType, String poiId, String photoList, List<StatusAttachment> statusAttachmentList, String taskId, long serverTime) {
        CheckinLoadingDialog.dismiss();
        attendCallback.onSignResult(result, msg, longitude, latitude, address, addressDetail, signType, poiId, photoList, statusAttachmentList, taskId, serverTime);
    }

    /**
     * Session expiry also dismisses the dialog so it does not stay up behind a re-login prompt.
     */
    @Override
    public void onSessionExpired() {
        CheckinLoadingDialog.dismiss();
        attendCallback.onSessionExpired();
    }

    //----------------------------------远程考勤相关函数----------------------------------//

    /**
     * 提交外勤打卡签到数据
     *
     * @param personId       用户ID
     * @param latitude       地理纬度
     * @param longitude      地理经度
     * @param address        地址名词
     * @param addressDetail  地址名称
     * @param userContent    用户输入的文本内容
     * @param allPhotosIds   全部图片的id，逗号拼接
     * @param uploadPhotoIds 用户此次新上传的图片，逗号拼接
     */
    public void signOut(String personId, double latitude, double longitude
            , String address, String addressDetail
            , String userContent, String allPhotosIds, String uploadPhotoIds) {
        CheckinLoadingDialog.show(activity, R.string.mobilesign_checking, false, new CheckinLoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        // Results of the outdoor submission arrive in onSuccess4, onRescue or onNoRescue.
        remoteSignModel.signOut(personId, latitude, longitude
                , address, addressDetail, userContent, allPhotosIds, uploadPhotoIds);
    }

    /**
     * Outdoor success mirrors the location success path: dismiss, vibrate, play sound, forward.
     */
    @Override
    public void onSuccess4(DAttendNetWrapBean dAttendBean) {
        CheckinLoadingDialog.dismiss();
        vibrateOnSubmit();
        playSubmitSound();
        submitCallback.onSuccess4(dAttendBean);
    }

    /**
     * Forwards the full submission context unchanged after dismissing the dialog.
     */
    @Override
    public void onRescue(int result, String msg, double longitude, double latitude, String address, String addressDetail, String outsign, String userContent, String photoIds, String taskId, long serverTime) {
        CheckinLoadingDialog.dismiss();
        submitCallback.onRescue(result, msg, longitude, latitude, address, addressDetail, outsign, userContent, photoIds, taskId, serverTime);
    }

    @Override
    public void onNoRescue() {
        CheckinLoadingDialog.dismiss();
        submitCallback.onNoRescue();
    }
    //----------------------------------考勤相关函数----------------------------------//

    public void saveOfflineSign(String userId, String address, ArrayList<StatusAttachment> list
            , String type, int result, long timestamp, String remark, String extInfo) {
        // Stores a photo sign record locally through the photo engine; no loading dialog is shown
        // and no network feedback is expected here.
        pictureSignModel.saveOfflineSign(userId, address,list,type,result, timestamp, remark, extInfo);
    }

    public void signOutWithPhoto(String address, String type, int result, String remark, String extInfo, long timestamp) {
        CheckinLoadingDialog.show(activity, R.string.mobilesign_checking, false, new CheckinLoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        // Results arrive in onSignSuccess(PictureSignBean), onSignError or onPhotoSessionExpired.
        pictureSignModel.signOutWithPhoto(address, type, result, remark, extInfo, timestamp);
    }

    @Override
    public void onSignSuccess(PictureSignBean bean) {
        pictureCallback.onSignSuccess(bean);
    }

    /**
     * Error path dismisses the loading dialog before forwarding the code, message and partial
     * bean.
     */
    @Override
    public void onSignError(int code, String msg,PictureSignBean bean) {
        CheckinLoadingDialog.dismiss();
        pictureCallback.onSignError(code, msg,bean);
    }

    @Override
    public void onPhotoSessionExpired() {
        CheckinLoadingDialog.dismiss();
        pictureCallback.onPhotoSessionExpired();
    }

    //----------------------------------其它函数----------------------------------//
    /**
     * 考勤提交成功后震动
     */
    private void vibrateOnSubmit() {
        // Vibrates for 200 ms; the null check skips it when the system gives no vibrator service.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * 考勤提交成功后播放音效
     */
    private void playSubmitSound() {
        // Uses the shared SoundHelper singleton, so the sound plays regardless of which engine
        // succeeded.
        SoundHelper.getInstance().playCalypso();
    }
}
