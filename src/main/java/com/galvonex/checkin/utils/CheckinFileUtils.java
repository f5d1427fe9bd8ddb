package com.galvonex.checkin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alnedex.im.R;
import com.galvonex.checkin.activity.CheckinSelectLocationActivity;
import com.galvonex.checkin.activity.DAttendPhotoWaterMarkActivity;
import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DCompanyLocation;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignHelper;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.checkin.homepage.model.CheckinSignModel;
import com.galvonex.checkin.homepage.model.DailyLocationModel;
import com.galvonex.checkin.homepage.model.SignConfigModel;
import com.galvonex.checkin.mobilesign.CheckinSignOutActivity;
import com.galvonex.checkin.widget.DAttendAlertWindow;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.picker.builder.MediaPreviewBuilder;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The check-in page's local files and records: sign photos, stored sign records, and the rows of
 * a composite (start/end) record list.
 */
public class CheckinFileUtils {

    /** The outcome of a file or record operation: success, its data and a tip for the user. */
    public interface FileCallback {
        void onResult(boolean isSuccess, Object data, String tips);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * A sign photo has been uploaded: its entry leaves the gallery's index before the caller
     * deletes the file.
     */
    public static void handleUploadedPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context context = MelvenixApplication.getContext();
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            // No gallery entry to drop.
        }
    }

    /** Removes a sign record stored on this device; the callback gets the number of rows removed. */
    public static void deleteRecordFile(String recordId, FileCallback callback) {
        try {
            int count = new DASignHelper(MelvenixApplication.getContext(), "").delete(recordId);
            callback.onResult(true, count, null);
        } catch (RuntimeException e) {
            callback.onResult(false, null, e.getMessage());
        }
    }

    /** Shows a record's photos full screen, from the first. */
    public static void previewPhotos(Activity activity, List<StatusAttachment> photos) {
        if (!isNotEmpty(photos)) {
            return;
        }
        MediaPickerManager.getInstance().onRelease();
        MediaPreviewBuilder.from(activity)
                .anchorPosition(0)
                .maxCount(photos.size())
                .displayFileList(PhotoPathUtils.toMediaFiles(photos))
                .hideBottomBar(true)
                .showType(0)
                .enableGesture(false)
                .showCountOnSendBtn(false)
                .start();
    }

    /** The face entry shows when the group has face recognition switched on. */
    public static boolean isFaceEntryVisible(DAFaceEnrollWrapper wrapper) {
        return wrapper != null && wrapper.isOpenFaceRecognize();
    }

    /** A face counts as enrolled when the enrollment carries its data. */
    public static boolean isFaceEnrolled(DAFaceEnrollWrapper wrapper) {
        return wrapper != null && wrapper.getEnrollData() != null;
    }

    /**
     * In a composite list records alternate start (on work) and end (off work), from the first.
     */
    public static void setPointTypeByOrder(boolean start, DASignFinalData sign) {
        sign.setPointType(start ? "START" : "END");
        sign.setName(ResourceUtils.getStringById(start ? R.string.tip_point_on_work : R.string.tip_point_off_work));
    }

    /**
     * After {@code size} records a placeholder asks for the next one: a start after an even
     * count, an end after an odd one.
     */
    public static void addNextPointPlaceholder(List<DASignFinalData> list, int size, PointBean pointBean) {
        list.add(PhotoPathUtils.createPointPlaceholder(size % 2 == 0, pointBean));
    }

    /** The latest real record (placeholders have type 0), or null when there is none. */
    public static DASignFinalData getLastSignData(List<DASignFinalData> signs) {
        DASignFinalData last = null;
        if (signs != null) {
            for (DASignFinalData sign : signs) {
                if (sign != null && sign.getType() != 0 && (last == null || sign.getlTime() >= last.getlTime())) {
                    last = sign;
                }
            }
        }
        return last;
    }

    /**
     * The attendance point that a sign is made at: the located point when it belongs to the
     * group, else none.
     */
    public static String getSignTime(DailyAttendPresenter view, String poiId, SignConfigModel config) {
        return config != null && config.isInAttendRange(poiId) ? poiId : null;
    }

    /** The address of the current location, named after the group's place that it lies in. */
    public static String buildAddress(DailyLocationModel location, SignConfigModel config) {
        String poiId = location.getPoiId();
        return buildFinalAddress(location, poiId, config.getWifiSets(), config.getGpsSets(),
                config.getAttAidPositions(), config.hasWifiAttendance(), config.isInAttendRange(poiId), true);
    }

    /**
     * The place name a sign records: the matched aid position, then the GPS range, then the
     * connected check-in Wi-Fi; with none and {@code useLocation}, the located place itself.
     */
    public static String buildFinalAddress(DailyLocationModel location, String poiId,
                                           List<DWifiAttendSetsBean> wifiList, List<DGpsAttendSetsBean> gpsList,
                                           List<DAttAidPosition> innerList, boolean hasWifiAttend,
                                           boolean hasInner, boolean useLocation) {
        String address = null;
        if (hasInner) {
            address = PhotoPathUtils.findAddressName(poiId, innerList);
            if (TextUtils.isEmpty(address)) {
                address = PhotoPathUtils.findGpsFeature(location.getLatitude(), location.getLongitude(), gpsList);
            }
        }
        if (TextUtils.isEmpty(address)) {
            address = PhotoPathUtils.findGpsFeature(location.getLatitude(), location.getLongitude(), gpsList);
        }
        if (TextUtils.isEmpty(address) && hasWifiAttend) {
            address = PhotoPathUtils.findWifiSsid(wifiList);
        }
        KDLocation located = location.getLocation();
        if (TextUtils.isEmpty(address) && useLocation && located != null) {
            address = TextUtils.isEmpty(located.getFeatureName()) ? located.getAddress() : located.getFeatureName();
        }
        return address;
    }

    /** The tip for a sign made too soon after the last one. */
    public static String formatWaitTip(long millis) {
        long seconds = Math.max(1, (millis + 999) / 1000);
        return ResourceUtils.getStringFormatted(R.string.checkin_sign_wait_tip, seconds);
    }

    /** A sign that could not reach the server, kept on this device under its record id. */
    public static DASignFinalData buildFinalData(String recordId, int clockInType, String feature, String photoIds,
                                                 List<StatusAttachment> attachments, String token, long time) {
        DASignFinalData sign = new DASignFinalData();
        sign.setRecordId(recordId);
        sign.setType(clockInType);
        sign.setFeature(feature);
        sign.setPhotoIds(photoIds);
        sign.setToken(token);
        sign.setlTime(time);
        sign.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatWithPattern(new Date(time), DateUtils2.TIME_FORMAT));
        sign.setSignOffline(true);
        List<DASignFinalData.PhotoAttachment> photos = new ArrayList<>();
        if (attachments != null) {
            for (StatusAttachment attachment : attachments) {
                DASignFinalData.PhotoAttachment photo = new DASignFinalData.PhotoAttachment();
                photo.setOriginalUrl(attachment.getOriginalUrl());
                photo.setThumbUrl(attachment.getThumbUrl());
                photos.add(photo);
            }
        }
        sign.setPhotoAttachments(photos);
        return sign;
    }

    /** The server refused a composite sign: its message is shown as it came. */
    public static void showCompositeLimitDialog(Activity activity, String message) {
        DialogUtils.createSimpleActivityDialog(activity, "", message,
                ResourceUtils.getString(R.string.i_know_im), null);
    }

    /** Over the sign button: edit the recent record, or sign a new one. */
    public static void showSignAlertWindow(Activity activity, View anchor,
                                           DAttendAlertWindow.OnBottomClickListener listener) {
        DAttendAlertWindow window = new DAttendAlertWindow(activity,
                ResourceUtils.getString(R.string.checkin_sign_alert_content));
        window.setLeftButton(ResourceUtils.getString(R.string.cancel), listener);
        window.setMiddleButton(ResourceUtils.getString(R.string.checkin_sign_alert_modify), listener);
        window.setRightButton(ResourceUtils.getString(R.string.checkin_sign_alert_resign), listener);
        window.show(anchor);
    }

    /** Opens the outer sign page at the located place; it answers on request code 60. */
    public static void startOuterSign(Activity activity, long signTime, String configId, String removeId,
                                      double lat, double lon, String name, String address, boolean isCrmVip,
                                      boolean hasGpsSets, boolean needPhoto, int extraRange, boolean outOfRange) {
        Intent intent = new Intent(activity, CheckinSignOutActivity.class);
        intent.putExtra("mobile_sign_latitude", lat);
        intent.putExtra("mobile_sign_longitude", lon);
        intent.putExtra("mobile_sign_feature", name);
        intent.putExtra("mobile_sign_featuredetail", address);
        intent.putExtra("mobile_sign_newcheckin_configid", configId);
        intent.putExtra("mobile_sign_newcheckin_crmvip", isCrmVip);
        intent.putExtra("mobile_remove_record_id", removeId);
        intent.putExtra("mobile_sign_open_extra_picture", needPhoto);
        intent.putExtra("mobile_sign_extra_range", extraRange);
        intent.putExtra("mobile_sign_lastlocationtime", signTime);
        if (outOfRange && hasGpsSets) {
            intent.putExtra("mobile_sign_newcheckin_tip", ResourceUtils.getString(R.string.checkin_sign_out_of_range_tip));
        }
        activity.startActivityForResult(intent, 60);
    }

    /** Lets the user pick the place to sign at; it answers on request code 30. */
    public static void startExtraRangeSign(Activity activity, List<DGpsAttendSetsBean> gpsSets,
                                           KDLocation location, boolean outOfRange) {
        ArrayList<DCompanyLocation> companies = new ArrayList<>();
        if (gpsSets != null) {
            for (DGpsAttendSetsBean gps : gpsSets) {
                DCompanyLocation company = new DCompanyLocation();
                company.lat = gps.getLat();
                company.lon = gps.getLng();
                company.radius = gps.getOffset();
                companies.add(company);
            }
        }
        Intent intent = new Intent(activity, CheckinSelectLocationActivity.class);
        intent.putExtra("sign_location", location);
        intent.putExtra("company_location", companies);
        intent.putExtra("fromwhere", "fromsign");
        if (outOfRange) {
            intent.putExtra("sign_tip", ResourceUtils.getString(R.string.checkin_sign_out_of_range_tip));
        }
        activity.startActivityForResult(intent, 30);
    }

    /** Marks a photo taken for an outer sign; it comes back on 61 to upload, on 62 to decide. */
    public static void openWatermarkDialog(Activity activity, String path, boolean upload) {
        DAttendPhotoWaterMarkActivity.start(activity, 300, "", toImageUrl(path), upload ? 61 : 62);
    }

    /** Marks a photo taken for a photo sign with the place; it comes back on 64 to sign. */
    public static void openWatermarkPreview(Activity activity, String path, String address) {
        DAttendPhotoWaterMarkActivity.start(activity, 200, address, toImageUrl(path), 64);
    }

    private static ImageUrl toImageUrl(String path) {
        ImageUrl image = new ImageUrl(path);
        image.setThumbUrl(path);
        return image;
    }

    /** A marked sign photo stays in the gallery. */
    public static void savePhotoUrl(String path) {
        LocalFileUtils.scanMediaFile(path);
    }

    /** The outer sign page answered (request 60) with the server's record. */
    public static void handleNewCheckinSignIn(Activity activity, DailyAttendPresenter view, List<PointBean> points,
                                              SignConfigModel config, Intent data, int signMode) {
        DAttendNetWrapBean result = ResourceUtils.cast(data.getSerializableExtra("mobile_newcheckin_sign_bean"));
        if (result == null || result.getData() == null) {
            return;
        }
        DASignFinalData sign = PhotoPathUtils.buildSignFromNetBean(result, signMode, points);
        AppAdminChecker.setLastSignTime(System.currentTimeMillis());
        view.updateSignRecordPoint(sign, config.isComposite() ? sign.getRemoveRecordId() : null, signMode);
        SafeToast.showToast(activity, R.string.checkin_success, Toast.LENGTH_SHORT);
    }

    /** The outer sign page answered (request 60) with a sign kept offline. */
    public static void handleNewCheckinOffline(DailyAttendPresenter view, String removeId, Intent data, int signMode) {
        String recordId = data.getStringExtra("mobile_sign_failrecordid");
        DASignFinalData sign = buildFinalData(TextUtils.isEmpty(recordId) ? ResourceUtils.getUUID() : recordId, 2,
                data.getStringExtra("mobile_sign_feature"), data.getStringExtra("mobile_sign_newcheckin_photoids"),
                null, data.getStringExtra("mobile_sign_newcheckin_token"),
                data.getLongExtra("mobile_sign_newcheckin_time", System.currentTimeMillis()));
        sign.setFeatureDetail(data.getStringExtra("mobile_sign_featuredetail"));
        view.updateSignRecordPoint(sign, removeId, signMode);
    }

    /** A photo sign page answered (request 63) with its record, signed or kept offline. */
    public static void handleUploadResult(SignConfigModel config, DailyAttendPresenter view, CheckinSignModel signModel,
                                          Intent data, int signMode) {
        if (data == null) {
            return;
        }
        PictureSignBean bean = ResourceUtils.cast(data.getSerializableExtra("mobile_sign_take_picture_result_key"));
        if (bean == null) {
            return;
        }
        if (!bean.isSignOffline()) {
            AppAdminChecker.setLastSignTime(System.currentTimeMillis());
        }
        view.updateSignRecordPoint(toFinalData(bean), config.isComposite() ? bean.getRemoveRecordId() : null, signMode);
    }

    /** A photo sign reached the server. */
    public static void handlePictureSignSuccess(DailyAttendPresenter view, List<PointBean> points,
                                                CheckinSignModel signModel, PictureSignBean bean, int signMode) {
        if (bean == null) {
            return;
        }
        DASignFinalData sign = toFinalData(bean);
        PhotoPathUtils.resolvePointInfo(sign, points);
        AppAdminChecker.setLastSignTime(System.currentTimeMillis());
        view.updateSignRecordPoint(sign, bean.getRemoveRecordId(), signMode);
    }

    /** A photo sign failed: it shows as kept on this device. */
    public static void handlePictureSignError(DailyAttendPresenter view, String removeId, PictureSignBean bean, int signMode) {
        if (bean == null) {
            return;
        }
        DASignFinalData sign = toFinalData(bean);
        sign.setSignOffline(true);
        view.updateSignRecordPoint(sign, removeId, signMode);
    }

    private static DASignFinalData toFinalData(PictureSignBean bean) {
        DASignFinalData sign = buildFinalData(TextUtils.isEmpty(bean.getRecordId()) ? ResourceUtils.getUUID() : bean.getRecordId(),
                bean.getType(), bean.getFeature(), bean.getPhotoIds(), bean.getAttachmentList(), bean.getToken(),
                bean.getTime() > 0 ? bean.getTime() : System.currentTimeMillis());
        sign.setSignOffline(bean.isSignOffline());
        sign.setRemark(bean.getRemark());
        sign.setPointId(bean.getPointId());
        sign.setPointIndex(bean.getPointIndex());
        sign.setPointType(bean.getPointType());
        sign.setName(bean.getPointName());
        sign.setRemoveRecordId(bean.getRemoveRecordId());
        return sign;
    }
}
