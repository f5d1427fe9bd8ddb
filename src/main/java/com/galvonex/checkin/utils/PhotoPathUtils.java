/*
 * Static helpers for the check-in screens. They match the device position or connected Wi-Fi
 * against configured attendance locations, convert server, local-database and offline records into
 * DASignFinalData, and arrange those records into the timeline list. A record is tied to a
 * PointBean slot by point id, by point index, or by the slot whose start and end window contains
 * the record time, with the last slot as the fallback. The list builders alternate records between
 * START and END slots, add type 0 placeholders for the next expected check-in and a type 8 entry
 * when the list is limited, and set title, highlight and expand flags on the entries. The list
 * methods change the DASignFinalData objects they receive, and findPointAtTime sorts the PointBean
 * list it is given. Separate helpers build a share card and link for one record and upload a local
 * file for sharing.
 */
package com.galvonex.checkin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttAidPosition;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.widget.CheckinHelpPopup;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class PhotoPathUtils {

    /**
     * False when either coordinate is null; otherwise AMap's straight-line distance is compared
     * with the threshold strictly, so a point exactly at the threshold does not count as nearby.
     */
    public static boolean isNearby(LatLng suggest, LatLng current, double distance) {
        return null != suggest && null != current && AMapUtils.calculateLineDistance(suggest, current) < distance;
    }

    public static boolean isNetworkConnected() {
        return ConnectivityUtils.isConnected();
    }

    /**
     * Returns the position of the first GPS set whose circle (centre lat/lng, radius getOffset())
     * contains the point, or -1 for a null or empty list or no match. Sets are tested in list
     * order, so when circles overlap the earlier set wins even if a later centre is closer: a
     * point 80 from set 0 (offset 100) and 10 from set 1 (offset 50) returns 0.
     */
    public static int findGpsSetIndex(double lat, double lng, List<DGpsAttendSetsBean> gpsList) {
        LatLng gpsLatLng = new LatLng(lat, lng);
        if (gpsList == null || gpsList.size() <= 0) {
            return -1;
        }
        DGpsAttendSetsBean gpsBean;
        int i = 0;
        for (i = 0; i < gpsList.size(); i++) {
            gpsBean = gpsList.get(i);
            LatLng rangeLatlng = new LatLng(gpsBean.getLat(), gpsBean.getLng());
            float distance = AMapUtils.calculateLineDistance(gpsLatLng, rangeLatlng);
            // Strict comparison, so a distance equal to the offset is outside the range.
            if (distance < gpsBean.getOffset()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same first-match circle test as findGpsSetIndex, but returns that set's feature text; an
     * empty string, not null, stands for a null list, an empty list or no match.
     */
    public static String findGpsFeature(double lat, double lng, List<DGpsAttendSetsBean> gpsList) {
        if (ResourceUtils.isCollectionEmpty(gpsList)) {
            return "";
        }
        LatLng gpsLatLng = new LatLng(lat, lng);
        DGpsAttendSetsBean gpsBean;
        for (int i = 0; i < gpsList.size(); i++) {
            gpsBean = gpsList.get(i);
            LatLng rangeLatlng = new LatLng(gpsBean.getLat(), gpsBean.getLng());
            float distance = AMapUtils.calculateLineDistance(gpsLatLng, rangeLatlng);
            if (distance < gpsBean.getOffset()) {
                return gpsBean.getFeature();
            }
        }
        return "";
    }

    /**
     * Linear search by position id where the first match wins, with an empty string for a null or
     * empty list or no match. TextUtils.equals treats two nulls as equal, so a null positionId
     * matches an entry whose id is also null.
     */
    public static String findAddressName(String positionId, List<DAttAidPosition> lstAttAidPositionsBean) {
        if (!ResourceUtils.isCollectionEmpty(lstAttAidPositionsBean)) {
            for (DAttAidPosition acBeans : lstAttAidPositionsBean) {
                if (TextUtils.equals(acBeans.getPositionId(), positionId)) {
                    return acBeans.getAddressName();
                }
            }
        }
        return "";
    }

    /**
     * 获取允许范围内的ssid，结合当前设备的bssid获取
     */
    public static String findWifiSsid(List<DWifiAttendSetsBean> lstWifiRangeBeans) {
        // The current BSSID exists only while Wi-Fi is the active network, otherwise it is null
        // and the result is "". Matching is exact text, so a configured BSSID must use the same
        // two-character segments and letter case that getFormattedBssid produces.
        String bssid = getCurrentBssid();
        if (!TextUtils.isEmpty(bssid) && !ResourceUtils.isCollectionEmpty(lstWifiRangeBeans)) {
            for (DWifiAttendSetsBean wifiRangeBeans : lstWifiRangeBeans) {
                if (TextUtils.equals(wifiRangeBeans.getBssid(), bssid)) {
                    return wifiRangeBeans.getSsid();
                }
            }
        }
        return "";
    }

    /**
     * Returns connection info only when Wi-Fi is switched on and the active network is of
     * TYPE_WIFI; with Wi-Fi enabled but mobile data active, the result is null. Each missing
     * system service also yields null.
     */
    public static WifiInfo getActiveWifiInfo() {
        Context context = MelvenixApplication.getContext().getApplicationContext();
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null || !mWifiManager.isWifiEnabled()) {
            return null;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return null;
        }
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null || ConnectivityManager.TYPE_WIFI != networkInfo.getType()) {
            return null;
        }
        return mWifiManager.getConnectionInfo();
    }

    /**
     * Chains getActiveWifiInfo into getFormattedBssid: null when there is no active Wi-Fi, "" when
     * the reported BSSID is empty or the one rejected value, and the padded BSSID otherwise.
     */
    public static String getCurrentBssid() {
        WifiInfo wifiInfo = getActiveWifiInfo();
        return getFormattedBssid(wifiInfo);
    }

    /**
     * Android reports a text SSID wrapped in double quotes; every quote character is removed.
     * Returns null, not "", for a null info or an empty SSID.
     */
    public static String getWifiSsid(WifiInfo wifiInfo) {
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                return ssid.replace("\"", "");
            }
        }
        return null;
    }

    /**
     * Three outcomes: null for a null WifiInfo, "" for an empty BSSID or the fixed value compared
     * at the next check, and otherwise the BSSID rebuilt from its colon-separated segments.
     */
    public static String getFormattedBssid(WifiInfo wifiInfo) {
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            if (!TextUtils.isEmpty(bssid)) {
                if (!TextUtils.equals(bssid, "02:00:00:00:00:00")) {
                    String[] bsiids = bssid.split(":");
                    StringBuilder sb = new StringBuilder();
                    if (bsiids.length > 0) {
                        int length = bsiids.length;
                        for (int i = 0; i < length; i++) {
                            // Pads one-character segments with a leading zero, e.g. segment "a"
                            // becomes "0a", so the text comparison in findWifiSsid sees a single
                            // form for each BSSID. An empty segment from doubled colons becomes
                            // "0".
                            if (bsiids[i].length() < 2) {
                                bsiids[i] = "0" + bsiids[i];
                            }
                            sb.append(bsiids[i]);
                            if (i != length - 1) {
                                sb.append(":");
                            }
                        }
                    }
                    String s = sb.toString();
                    return s;
                }
            }
        } else {
            return null;
        }
        return "";
    }

    /**
     * 构建特定格式的分享链接
     */
    public static String buildShareUrl(String clockId) {
        // The host comes from AppConfig.ip and the clock id is inserted verbatim by String.format
        // into the clockid query parameter.
        String shareUrl = String.format("https://%s/attendancelight/attendanceshare.json?clockid=%s", AppConfig.ip, clockId);
        return shareUrl;
    }

    /**
     * Shows an informational dialog instead of sharing when the record is null, was stored
     * offline, or carries a token; that dialog is skipped when the activity is already finishing.
     * Otherwise it opens ShareOtherDialog with a card built from the record: a title chosen by
     * check-in type, content from time, shortened location and remark, and the given shareUrl as
     * the link.
     */
    public static void shareSignRecord(Activity activity, DASignFinalData sign, String shareUrl) {
        if (null == sign || sign.isSignOffline() || !TextUtils.isEmpty(sign.getToken())) { // 离线签到不可分享
            if (!DialogUtils.isActivityFinished(activity)) {
                DialogUtils.createSimpleActivityDialog(activity, "", ResourceUtils.getStringById(R.string.ext_176), ResourceUtils.getStringById(R.string.i_know_im), null);
            }
            return;
        }
        ShareOtherDialog dlg = new ShareOtherDialog(activity);
        String title = ResourceUtils.getStringById(R.string.ext_177);
        dlg.showWithTitle(title);

        String shareTime = com.dornemex.eas.eclite.ui.utils.DateUtils.formatWithPattern(new Date(sign.getlTime()), DateUtils2.TIME_FORMAT);
        ShareParams shareImgPara = new ShareParams();

        // The thumbnail is the app's check-in drawable encoded to bytes, not a photo taken from
        // the record.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_img_qiandao_normal);
        byte[] bytes = ResourceUtils.BitmapUtils.bitmapToBytes(bitmap);
        shareImgPara.thumbData = bytes;
        String msgTitle = "";
        int type = sign.getType();
        // Types 1 and 3 use the sign-in title, 2 and 4 the sign-out title, 5 and 6 the photo
        // check-in title, and every other type falls back to ext_178. Each title is formatted with
        // the current user's name from Me.get().
        switch (type) {
            case 1: //上班
            case 3:
                msgTitle = String.format(ResourceUtils.getStringById(R.string.daily_attend_msg_sign_in), Me.get().name);
                break;
            case 2://下班
            case 4:
                msgTitle = String.format(ResourceUtils.getStringById(R.string.daily_attend_msg_sign_out), Me.get().name);
                break;
            case 5://拍照签到
            case 6:
                msgTitle = String.format(ResourceUtils.getStringById(R.string.daily_attend_msg_sign_photo), Me.get().name);
                break;
            default:
                msgTitle = String.format(ResourceUtils.getStringById(R.string.ext_178), Me.get().name);
                break;
        }
        shareImgPara.shareMsgTitle = msgTitle;
        String localSign = sign.getFeature();
        // Locations longer than 24 characters are cut to their first 24 plus "...", so a
        // 30-character feature becomes 27 characters; shorter ones are left whole.
        if (!TextUtils.isEmpty(localSign) && localSign.length() > 24) {
            localSign = localSign.substring(0, 24) + "...";
        }
        String localRemark = sign.getRemark();
        if (!TextUtils.isEmpty(localRemark)) {
            // With a non-empty remark, the shortened location and the remark are merged into one
            // string by the remarks template before being formatted into the content.
            localSign = String.format(ResourceUtils.getStringById(R.string.tv_share_position_content_remarks), localSign, localRemark);
        }

        String shareMsgContent = String.format(ResourceUtils.getStringById(R.string.ext_297), shareTime, localSign);
        shareImgPara.shareContent = shareMsgContent;

        shareImgPara.shareTitle = shareImgPara.shareMsgTitle;
        shareImgPara.shareType = 3;
        shareImgPara.shareStatisticsTraceTag = "signrecordshare";
        shareImgPara.isShareToFriendCircle = true;
        shareImgPara.shareUrl = shareUrl;
        shareImgPara.shareAppName = ResourceUtils.getStringById(R.string.ext_180);
        shareImgPara.shareCustomStyle = 1;
        // The QQ, Weibo, message and WeChat buttons are hidden and the sign share button is shown
        // before the dialog is filled with the card.
        dlg.setHideQqShare(true);
        dlg.setHideWeiboShare(true);
        dlg.setHideMsgShare(true);
        dlg.setHideWechatShare(true);
        dlg.setHideSignShare(false);
        dlg.showForShare(shareImgPara);
    }

    /**
     * The flag read from AppAdminChecker counts as enabled only when it equals 1; any other value,
     * including 0, means disabled.
     */
    public static boolean isGpsAttendEnabled() {
        return 1 == AppAdminChecker.getAttendanceNew();
    }

    public static boolean isWifiAttendEnabled() {
        return 1 == AppAdminChecker.getEnableDelSignRecord();
    }

    /**
     * First point whose id equals pointId; null when the id is empty, the list is null or empty,
     * or nothing matches.
     */
    public static PointBean findPointById(String pointId, List<PointBean> pointList) {
        if (!TextUtils.isEmpty(pointId) && !isCollectionEmpty(pointList)) {
            for (PointBean pb : pointList) {
                if (TextUtils.equals(pb.getPointId(), pointId)) {
                    return pb;
                }
            }
        }
        return null;
    }

    /**
     * Matches the point's own pointIndex field, not its position in the list; findPointListIndex
     * returns the list position of the same first match.
     */
    private static PointBean findPointByIndex(int pointIndex, List<PointBean> pointList) {
        if (isCollectionEmpty(pointList)) {
            return null;
        }
        for (PointBean pointBean : pointList) {
            if (pointIndex == pointBean.getPointIndex()) {
                return pointBean;
            }
        }
        return null;
    }

    /**
     * Returns the position in the list of the first point whose pointIndex equals the argument, or
     * -1; arrangeSignList uses it to learn how far along descList the latest real record sits.
     */
    private static int findPointListIndex(int pointIndex, List<PointBean> pointList) {
        if (isCollectionEmpty(pointList)) {
            return -1;
        }
        for (int i = 0; i < pointList.size(); i++) {
            if (pointIndex == pointList.get(i).getPointIndex()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only a sign without a point id is filled; one that already names a point is left alone. With
     * several points the time lookup goes through findPointAtTime, which sorts pointList in place,
     * so the caller's list order changes.
     */
    private static void fillPointFromList(List<PointBean> pointList, DASignFinalData sign) {
        int size;
        if (pointList == null || (size = pointList.size()) <= 0) {
            return;
        }
        // 一个点的，直接使用该点
        if (size == 1) {
            if (TextUtils.isEmpty(sign.getPointId())) {
                copyPointToSign(sign, pointList.get(0));
            }
            return;
        }
        // 多个点的，找到时间段在哪个点上，默认使用最后一个点
        if (TextUtils.isEmpty(sign.getPointId())) {
            PointBean pointBean = findPointAtTime(pointList, sign.getlTime());
            if (null == pointBean) {
                pointBean = pointList.get(size - 1);
            }

            copyPointToSign(sign, pointBean);
        }
    }

    /**
     * Copies the same nine point fields as copyPointInfo, only with the argument order reversed;
     * both overwrite any point data already on the sign.
     */
    private static void copyPointToSign(DASignFinalData sign, PointBean pointBean) {
        sign.setPointType(pointBean.getPointType());
        sign.setPointId(pointBean.getPointId());
        sign.setPointIndex(pointBean.getPointIndex());
        sign.setStartTime(pointBean.getStartTime());
        sign.setEndTime(pointBean.getEndTime());
        sign.setMiddleTime(pointBean.getMiddleTime());
        sign.setPointDesc(pointBean.getPointDesc());
        sign.setRuleDesc(pointBean.getRuleDesc());
        sign.setName(pointBean.getPointName());
    }

    /**
     * Takes a raw Collection so lists of any element type can be passed; null counts as empty.
     */
    public static boolean isCollectionEmpty(Collection collection) {
        return null == collection || collection.size() <= 0;
    }

    /**
     * Adds the default timeline when no records exist: a START placeholder (REST when noWorkTime)
     * with pointIndex 1 and lTime 0, and on working days an END placeholder with pointIndex 2 and
     * lTime Long.MAX_VALUE. Those extreme times keep the two entries first and last under the
     * lTime comparators. A null pointBean leaves the rule and time fields unset.
     */
    public static void addPointPlaceholders(List<DASignFinalData> signList, PointBean pointBean, boolean noWorkTime) {
        //设置"上班"默认点
        DASignFinalData startPoint = new DASignFinalData();
        startPoint.setType(0);
        startPoint.setPointType(noWorkTime ? "REST" : "START");
        startPoint.setPointIndex(1);
        startPoint.setName(ResourceUtils.getStringById(noWorkTime ? R.string.tip_point_rest : R.string.tip_point_on_work));
        startPoint.setlTime(0);
        startPoint.setComposite(true);
        applyPointRule(startPoint, pointBean);
        signList.add(startPoint);

        //设置"下班"默认点
        if (!noWorkTime) {
            DASignFinalData endPoint = new DASignFinalData();
            endPoint.setType(0);
            endPoint.setPointType("END");
            endPoint.setPointIndex(2);
            endPoint.setName(ResourceUtils.getStringById(R.string.tip_point_off_work));
            endPoint.setlTime(Long.MAX_VALUE);
            endPoint.setComposite(true);
            applyPointRule(endPoint, pointBean);
            signList.add(endPoint);
        }
    }

    /**
     * Adds one type 0 entry with lTime 0 that carries the empty-list tip. addSignAndSort
     * recognises a list holding only this entry and replaces it with the first record.
     */
    public static void addEmptyPlaceholder(List<DASignFinalData> signList, String signEmptyTip) {
        DASignFinalData emptyPlaceholder = new DASignFinalData();
        emptyPlaceholder.setType(0);
        // 无签到时，自定义提示
        if (TextUtils.isEmpty(signEmptyTip)) {
            signEmptyTip = ResourceUtils.getStringById(R.string.checkin_empty_no_sign_tip);
        }
        emptyPlaceholder.setTipsLine1(signEmptyTip);
        emptyPlaceholder.setlTime(0);
        signList.add(emptyPlaceholder);
    }

    /**
     * 添加签到记录，并将签到记录按时间排序
     */
    public static List<DASignFinalData> addSignAndSort(List<DASignFinalData> signList, DASignFinalData signRecord) {
        // 已有空的辅助提示，则直接使用新生成的记录，这里表示没有点，只是一条签到记录
        if (signList.size() == 1 && signList.get(0).getType() == 0) {
            signRecord.setNoWork(true);
            signRecord.setHighLight(true);
            signList.set(0, signRecord);
            return signList;
        }

        // Otherwise the record is appended and the whole list is re-sorted newest first.
        // sortByTimeDesc also turns every entry into a REST, no-work entry and highlights only the
        // newest real record.
        signList.add(signRecord);
        return sortByTimeDesc(signList);
    }

    /**
     * 替换已有的签到记录
     */
    public static List<DASignFinalData> replaceSignRecord(List<DASignFinalData> signList, DASignFinalData replaceSign, List<PointBean> pointList) {
        // Without a record id nothing can be matched, so the input list comes back unchanged. On
        // every other path a new list is returned, while signList itself still loses the removed
        // entries.
        if (null == replaceSign || TextUtils.isEmpty(replaceSign.getRecordId())) {
            return signList;
        }
        String recordId = replaceSign.getRecordId();
        // Removes every entry whose record id equals the replacement's, duplicates included;
        // replaceSign itself is not added back by this method.
        Iterator<DASignFinalData> it = signList.iterator();
        while (it.hasNext()) {
            DASignFinalData bean = it.next();
            if (TextUtils.equals(recordId, bean.getRecordId())) {
                it.remove();
            }
        }

        // 处理休息日的提示信息
        PointBean descPointBean = null;
        boolean noWorkTime = false;
        // Only the first point supplies rule text and decides whether the day is a rest day (point
        // type REST). With no points there is no rule and the day counts as a working day.
        if (!ResourceUtils.isCollectionEmpty(pointList)) {
            descPointBean = pointList.get(0);
            noWorkTime = TextUtils.equals(descPointBean.getPointType(), "REST");
        }

        // 对点按照时间排序，即显示出的时间线顺序
        List<DASignFinalData> resultList = new ArrayList<>();
        List<DASignFinalData> onlineList = new ArrayList<>();
        List<DASignFinalData> offlineList = new ArrayList<>();

        DASignFinalData bean;
        if (!ResourceUtils.isCollectionEmpty(signList)) {
            for (int i = 0; i < signList.size(); i++) {
                bean = signList.get(i);
                // Placeholders are dropped. Records that are not flagged offline and have a record
                // id go to the online group; all others, including unflagged records without an
                // id, go to the offline group.
                if (bean.getType() == 0) {
                    continue;
                }
                if (!bean.isSignOffline() && !TextUtils.isEmpty(bean.getRecordId())) {
                    onlineList.add(bean);
                } else {
                    offlineList.add(bean);
                }
            }
        }

        if (!ResourceUtils.isCollectionEmpty(onlineList)) {
            // Online records are sorted by time and alternate by position: positions 0, 2 and 4
            // pass true to setPointTypeByOrder, positions 1 and 3 pass false.
            sortByTimeAsc(onlineList);
            int size = onlineList.size();
            DASignFinalData sign;
            for (int i = 0; i < size; i++) {
                sign = onlineList.get(i);
                sign.setComposite(true);
                sign.setPointTitle(true);
                CheckinFileUtils.setPointTypeByOrder(i % 2 == 0, sign);
                applyPointRule(sign, descPointBean);
            }
            resultList.addAll(onlineList);
        }

        if (!ResourceUtils.isCollectionEmpty(offlineList)) {
            sortByTimeAsc(offlineList);
            int size = offlineList.size();
            DASignFinalData sign;
            // Offline parity continues from the online count, so alternation runs across both
            // groups: with 3 online and 2 offline records, the offline ones pass false then true.
            // Offline records are also barred from photo updates.
            int resultSize = resultList.size();
            for (int i = 0; i < size; i++) {
                sign = offlineList.get(i);
                sign.setSupportUpdate(false);
                sign.setComposite(true);
                sign.setPointTitle(true);
                CheckinFileUtils.setPointTypeByOrder((i + resultSize) % 2 == 0, sign);
                applyPointRule(sign, descPointBean);
                resultList.add(sign);
            }
        }

        // 添加标示
        int size = resultList.size();
        // An empty result gets the default placeholders. Otherwise only the last entry may take
        // photo updates, and CheckinFileUtils adds the placeholder for the next point after
        // position size.
        if (size <= 0) {
            addPointPlaceholders(resultList, descPointBean, noWorkTime);
        } else {
            // 设置为可更新照片
            resultList.get(size - 1).setSupportUpdate(true);
            CheckinFileUtils.addNextPointPlaceholder(resultList, size, descPointBean);
        }
        return resultList;
    }

    /**
     * Builds a new list from signList's real records, clearing supportUpdate on every entry
     * including placeholders. It then either appends sign as the next point or puts it in place of
     * the last entry with the given record id, and always ends with one placeholder for the next
     * expected point. A null or empty pointList means no rule text.
     */
    public static List<DASignFinalData> insertSignRecord(List<DASignFinalData> signList, String recordId,
                                                         DASignFinalData sign, List<PointBean> pointList) {
        PointBean descPointBean = null;
        if (pointList != null && pointList.size() > 0) {
            descPointBean = pointList.get(0);
        }
        List<DASignFinalData> list = new ArrayList<>();
        int size = signList.size();
        int maxIndex = -1;
        DASignFinalData bean;
        for (int i = 0; i < size; i++) {
            bean = signList.get(i);
            bean.setSupportUpdate(false);
            if (bean.getType() != 0) {
                list.add(bean);
                // maxIndex is a position in list, which excludes placeholders. The last match wins.
                if (!TextUtils.isEmpty(recordId) && TextUtils.equals(bean.getRecordId(), recordId)) {
                    maxIndex = list.size() - 1;
                }
            }
        }
        int listSize = list.size();
        //不存在就直接添加
        if (maxIndex <= -1) {
            // New record: the count of real records decides its slot. With 2 real records it
            // becomes pointIndex 3, START, and the placeholder after it is END; with 3 it becomes
            // pointIndex 4, END, followed by a START placeholder.
            boolean start = fillPointIndexInfo(sign, listSize);
            sign.setComposite(true);
            sign.setPointTitle(true);
            applyPointRule(sign, descPointBean);
            list.add(sign);
            //添加一个点,提示
            list.add(createPointPlaceholder(!start, descPointBean));
        } else {
            //更新当前记录
            sign.setComposite(true);
            sign.setPointTitle(true);
            // A replacement keeps the slot of the entry it replaces: maxIndex 1 gives pointIndex 2
            // and END. The trailing placeholder depends on the total count of real records and is
            // START when that count is even.
            fillPointIndexInfo(sign, maxIndex);
            applyPointRule(sign, descPointBean);
            list.set(maxIndex, sign);

            //增加一条提示签到点的标示
            list.add(createPointPlaceholder(listSize % 2 == 0, descPointBean));
        }
        return list;
    }


    /**
     * 为当前记录设置点的规则信息
     */
    public static void applyPointRule(DASignFinalData sign, PointBean pointBean) {
        if (null != pointBean) {
            sign.setRuleDesc(pointBean.getRuleDesc());
            sign.setPointDesc(pointBean.getPointDesc());
            sign.setStartTime(pointBean.getStartTime());
            sign.setMiddleTime(pointBean.getMiddleTime());
            sign.setEndTime(pointBean.getEndTime());
        }
    }

    /**
     * Maps a zero-based position to a point: even positions are START with the on-work name, odd
     * ones END with the off-work name, and pointIndex is position + 1. Returns true for START.
     */
    private static boolean fillPointIndexInfo(DASignFinalData sign, int listSize) {
        boolean start = listSize % 2 == 0 ? true : false;
        sign.setPointIndex(listSize + 1);
        sign.setPointType(start ? "START" : "END");
        sign.setName(start ? ResourceUtils.getStringById(R.string.tip_point_on_work) : ResourceUtils.getStringById(R.string.tip_point_off_work));
        sign.setSupportUpdate(true);//设置该记录可以补充照片
        return start;
    }

    public static void showCheckinPopup(Context context, View anchor, String popupText) {
        final CheckinHelpPopup popup = new CheckinHelpPopup(context, popupText);
        popup.showAtView(anchor);
    }

    /**
     * Picks rule text in this order: the record's own ruleDesc when non-null, even if empty; null
     * for composite entries; the plain name when any time or the stripped name is missing, or when
     * the point type is neither START nor END; otherwise a START or END template filled from the
     * formatted times.
     */
    public static String getRuleText(DASignFinalData sign) {
        String ruleText = null;
        if (null != sign) {
            // 优先使用数据里的内容
            if (null != sign.getRuleDesc()) {
                return sign.getRuleDesc();
            }

            if (sign.isComposite()) {
                return ruleText;
            }

            String startTime = formatTimeText(sign.getStartTime());
            String endTime = formatTimeText(sign.getEndTime());
            String checkinTime = formatTimeText(sign.getMiddleTime());
            String pointName = stripBracketSuffix(sign.getName());
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(checkinTime)
                    || TextUtils.isEmpty(pointName)) {
                ruleText = sign.getName();
            } else if (TextUtils.equals(sign.getPointType(), "START")) {
                // The START template takes seven arguments in the order start, checkin, checkin,
                // name, start, end, name; the END template uses checkin and end as its first two.
                // The argument order must stay in step with the string resources.
                ruleText = String.format(ResourceUtils.getStringById(R.string.checkin_start_work_time_tip),
                        startTime, checkinTime, checkinTime, pointName, startTime, endTime, pointName);
            } else if (TextUtils.equals(sign.getPointType(), "END")) {
                ruleText = String.format(ResourceUtils.getStringById(R.string.checkin_end_work_time_tip),
                        checkinTime, endTime, checkinTime, pointName, startTime, endTime, pointName);
            } else {
                ruleText = sign.getName();
            }
        }
        return ruleText;
    }

    /**
     * Picks description text: a non-null pointDesc wins. Composite entries need start and end
     * times and show them as a range. Other entries need all three times and show start to checkin
     * for START points, or checkin to end for any other type. When times are missing, tipsLine1 is
     * used and may be null.
     */
    public static String getPointDescText(DASignFinalData sign) {
        String descText = null;
        if (null != sign) {
            // 优先显示Point下的文案
            if (null != sign.getPointDesc()) {
                return sign.getPointDesc();
            }

            String startTime = formatTimeText(sign.getStartTime());
            String endTime = formatTimeText(sign.getEndTime());
            String checkinTime = formatTimeText(sign.getMiddleTime());

            if (sign.isComposite()) {
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                    descText = sign.getTipsLine1();
                } else {
                    String formatText = ResourceUtils.getStringById(R.string.checkin_empty_composite_point_time_tip);
                    descText = String.format(formatText, startTime, endTime);
                }
            } else {
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(checkinTime)) {
                    descText = sign.getTipsLine1();
                } else {
                    String formatText = ResourceUtils.getStringById(R.string.checkin_empty_point_time_tip);
                    if (TextUtils.equals("START", sign.getPointType())) {
                        descText = String.format(formatText, startTime, checkinTime);
                    } else {
                        descText = String.format(formatText, checkinTime, endTime);
                    }
                }
            }
        }
        return descText;
    }

    /**
     * Compares calendar days through FocusPushUtils.isSameDay, so two times a few minutes apart
     * across midnight count as different days.
     */
    public static boolean isDifferentDay(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        return !FocusPushUtils.isSameDay(date1, date2);
    }

    /**
     * True only when the days differ and time1 is earlier. A record late one evening against a
     * server time the next morning is earlier; an earlier time on the same day is not.
     */
    private static boolean isEarlierDay(long time1, long time2) {
        return isDifferentDay(time1, time2) && time1 < time2;
    }

    /**
     * addSignRecordAndArrange calls this with the server time to flag records that belong to a
     * previous day.
     */
    public static boolean isEarlierThan(DASignFinalData sign, long otherTime) {
        return isEarlierDay(sign.getlTime(), otherTime);
    }

    private static boolean isTomorrow(long time) {
        return FocusPushUtils.isTomorrow(time);
    }

    private static boolean isYesterday(long time) {
        return FocusPushUtils.isYesterday(time);
    }

    /**
     * Cuts at the first ASCII "(", so "Name(extra)" becomes "Name"; full-width brackets, text
     * without "(", null and empty input come back unchanged.
     */
    public static String stripBracketSuffix(String text) {
        if (!TextUtils.isEmpty(text) && text.contains("(")) {
            int pos = text.indexOf("(");
            return text.substring(0, pos);
        }
        return text;
    }

    /**
     * Sorts pointList in place by PointBean's natural order, then returns the first point whose
     * start and end bounds, both inclusive, contain time. Bounds that fail to parse become -1, so
     * such a point never matches a positive time. With no match the last point after sorting is
     * returned, so the result is null only for a null or empty list.
     */
    private static PointBean findPointAtTime(List<PointBean> pointList, long time) {
        PointBean pointBean = null;
        if (pointList == null || pointList.size() <= 0) {
            return pointBean;
        }
        Collections.sort(pointList);
        String startTime, endTime;
        PointBean bean;
        long startTimeLong, endTimeLong;
        for (int i = 0; i < pointList.size(); i++) {
            bean = pointList.get(i);
            startTime = bean.getStartTime();
            endTime = bean.getEndTime();
            startTimeLong = parseTimeMillis(startTime);
            endTimeLong = parseTimeMillis(endTime);
            if (time >= startTimeLong && time <= endTimeLong) {
                pointBean = bean;
                break;
            }
        }
        // 时间不在此规则的时间范围内，则取最后一个点
        if (pointBean == null) {
            pointBean = pointList.get(pointList.size() - 1);
        }
        return pointBean;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone. A fresh formatter on each
     * call means no SimpleDateFormat instance, which is not thread-safe, is shared. Returns -1 for
     * null, empty or unparseable text; the parse failure is printed, not thrown.
     */
    public static long parseTimeMillis(String time) {
        Date date = null;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                date = ss.parse(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date != null ? date.getTime() : -1;
    }

    /**
     * Returns "" when the text does not parse, and callers treat that as a missing time. Otherwise
     * it returns the clock time from DateUtils2.formatTimeOnly, prefixed by checkin_next_day for a
     * time tomorrow or by common_util_day_text for a time yesterday; today's times get no prefix.
     */
    private static String formatTimeText(String strTime) {
        StringBuilder builder = new StringBuilder();
        long time = parseTimeMillis(strTime);
        if (time > 0) {
            if (isTomorrow(time)) {
                builder.append(ResourceUtils.getStringById(R.string.checkin_next_day));
            } else if (isYesterday(time)) {
                builder.append(ResourceUtils.getStringById(R.string.common_util_day_text));
            }
            builder.append(DateUtils2.formatTimeOnly(strTime));
        }
        return builder.toString();
    }

    /**
     * Marker for the next expected check-in: type 0 like the other placeholders, with pointIndex
     * Integer.MAX_VALUE and lTime Long.MAX_VALUE, so it sorts after every real record by time and
     * forms the last group in arrangeSignList.
     */
    static DASignFinalData createPointPlaceholder(boolean startPoint, PointBean descPointBean) {
        DASignFinalData pointItem = new DASignFinalData();
        pointItem.setType(0);
        pointItem.setPointIndex(Integer.MAX_VALUE);
        pointItem.setlTime(Long.MAX_VALUE);
        pointItem.setPointType(startPoint ? "START" : "END");
        pointItem.setName(ResourceUtils.getStringById(startPoint ? R.string.tip_point_on_work : R.string.tip_point_off_work));
        pointItem.setComposite(true);
        applyPointRule(pointItem, descPointBean);
        return pointItem;
    }

    /**
     * 由原始的打卡列表，按照点来显示
     *
     * @param originList 原始的点打卡列表
     * @param descList   点的描述
     * @param isExpand   打卡列表的展开/收起标志
     */
    public static List<DASignFinalData> arrangeSignList(List<DASignFinalData> originList, List<PointBean> descList, SparseBooleanArray isExpand, boolean ifShowAll, boolean isDeleteFake) {
        // Steps: group records by pointIndex, reduce each group according to its expand state,
        // highlight the newest real record, sort, then either limit the list to the first points
        // plus a type 8 entry or drop the last type 8 entry. descList must not be null.
        List<DASignFinalData> showList = new ArrayList<>();
        // SparseArray keeps its keys ascending, so groups come out by pointIndex whatever the
        // order of descList or originList. Seeding adds an empty group per known point, and an
        // empty group adds nothing to the output.
        SparseArray<ArrayList<DASignFinalData>> sparseArray = new SparseArray<>();
        // 初始数据
        for (int ik = 0; ik < descList.size(); ik++) {
            sparseArray.append(descList.get(ik).getPointIndex(), new ArrayList<DASignFinalData>());
        }
        // 按点进行分组
        for (int ik = 0; ik < originList.size(); ik++) {
            DASignFinalData bean = originList.get(ik);
            // Records whose point index is not one of descList's indices get a group of their own.
            ArrayList<DASignFinalData> groupList = sparseArray.get(bean.getPointIndex());
            if (groupList == null) {
                groupList = new ArrayList<DASignFinalData>();
                sparseArray.put(bean.getPointIndex(), groupList);
            }
            groupList.add(bean);
        }
        // 按点显示
        for (int sp = 0; sp < sparseArray.size(); sp++) {
            int pointIndex = sparseArray.keyAt(sp);
            ArrayList<DASignFinalData> signList = sparseArray.get(pointIndex);
            int size = signList.size();
            // A lone entry gets title and highlight only when it is a real record, and no expand
            // control is offered.
            if (size == 1) {
                DASignFinalData sign = signList.get(0);
                sign.setHighLight(sign.getType() != 0);
                sign.setPointTitle(sign.getType() != 0);
                sign.setCanExpand(false);
            } else if (size > 1) {
                // 折叠状态的显示上下班时间段内的下班或者上班，展开状态显示上班，上班/下班，下班
                if (isExpand.get(pointIndex)) {
                    // 展开状态
                    PointBean descBean = findPointByIndex(pointIndex, descList);
                    // Expanded: every record stays, and only the first (for a START point) or the
                    // last (for other types) is flagged as title. A pointIndex absent from
                    // descList keeps whatever title flags its records already had.
                    if (null != descBean) {
                        pickDisplayTitle(signList, size, descBean);
                    }
                    for (DASignFinalData sign : signList) {
                        sign.setCanExpand(false);
                    }
                } else {
                    // 收起状态
                    PointBean descBean = findPointByIndex(pointIndex, descList);
                    // Collapsed, which is the default for indices never set in isExpand: the group
                    // shrinks to its single title record, which gets the expand control. A group
                    // whose pointIndex is not in descList is kept whole without title changes.
                    if (null != descBean) {
                        DASignFinalData displaySign = pickDisplayTitle(signList, size, descBean);
                        displaySign.setPointTitle(true);
                        displaySign.setCanExpand(true);
                        signList.clear();
                        // 取当前应该显示的描述信息
                        signList.add(displaySign);
                    }
                }
            }

            if (signList.size() > 0) {
                showList.addAll(signList);
            }
        }

        long maxTime = 0l;
        int prePosition = -1;
        int pointIndexMax = -1;
        DASignFinalData bean;
        // 每次要更新高亮的打卡记录
        for (int sp = 0; sp < showList.size(); sp++) {
            bean = showList.get(sp);
            // Highlighting is recomputed on every call. With isDeleteFake false nothing is
            // highlighted. Otherwise, among real records with a positive time, the newest wins and
            // the previous holder loses the flag; because of >=, on equal times the later entry in
            // showList keeps it.
            if (!isDeleteFake || bean.getType() == 0 || bean.getlTime() <= 0) {
                bean.setHighLight(false);
            } else {
                if (bean.getlTime() >= maxTime) {
                    maxTime = bean.getlTime();
                    if (prePosition != -1) {
                        showList.get(prePosition).setHighLight(false);
                    }
                    prePosition = sp;
                    bean.setHighLight(true);
                } else {
                    bean.setHighLight(false);
                }
            }

            // Tracks the highest pointIndex among real records, skipping placeholders (type 0) and
            // type 8 entries; it stays -1 when no real record exists.
            if (bean.getPointIndex() >= pointIndexMax) {
                if (bean.getType() != 8 && bean.getType() != 0) {
                    pointIndexMax = bean.getPointIndex();
                }
            }
        }

        // Position of that point in descList, or -1 when there is none. The sort runs after the
        // highlight pass, so highlight flags stay with their records rather than with positions.
        int indexInPointList = findPointListIndex(pointIndexMax, descList);
        if (!isCollectionEmpty(showList)) {
            Collections.sort(showList);
        }
        // The list is limited when not showing all, the latest record sits on the first or second
        // point or on none, and at least two points lie beyond it. With 4 points and the latest
        // record on descList[0], only points 0 and 1 are kept. With it on descList[2], or with
        // ifShowAll, the whole list is kept.
        if (!ifShowAll && indexInPointList < 2
                && descList.size() > indexInPointList + 2 && descList.size() > 2) {
            if (isCollectionEmpty(showList)) {
                return showList;
            } else {
                showList = buildRestFilteredList(showList, descList, indexInPointList);
            }
        } else {
            // Whole list: only the last type 8 entry is removed, and any earlier ones stay.
            int positionSub4PointPlaceholder = findLastType8Index(showList);
            if (positionSub4PointPlaceholder != -1) {
                showList.remove(positionSub4PointPlaceholder);
            }
            return showList;
        }

        return showList;
    }


    /**
     * Keeps records whose pointId is among the ids from collectPointIds, in their sorted order.
     * One new type 8 entry is appended at the end unless originalList already had one. An existing
     * type 8 entry is kept only if its pointId is in the id list.
     */
    private static List<DASignFinalData> buildRestFilteredList(List<DASignFinalData> originalList, List<PointBean> descList, int indexInPointList) {
        ArrayList<DASignFinalData> resultList = new ArrayList<>();
        List<String> pointIdList = collectPointIds(descList, indexInPointList);
        //用来识别打卡记录中是否包含"显示其他休息点"
        int position8 = -1;
        for (int n = 0; n < originalList.size(); n++) {
            //记录显示其他休息点的下标
            if (originalList.get(n).getType() == 8) {
                position8 = n;
            }
            if (pointIdList.contains(originalList.get(n).getPointId())) {
                resultList.add(originalList.get(n));
            }
        }
        //打卡记录中没有"显示其他休息点",就添加一个
        if (position8 == -1) {
            DASignFinalData sign = new DASignFinalData();
            sign.setType(8);
            resultList.add(sign);
        }
        return resultList;
    }

    /**
     * Always takes the first two point ids, plus the third when the latest record sits on the
     * second point. arrangeSignList calls this only when descList has more than indexInPointList +
     * 2 entries, so these get calls stay in range.
     */
    private static List<String> collectPointIds(List<PointBean> descList, int indexInPointList) {
        List<String> pointIdList = new ArrayList<>();
        pointIdList.add(descList.get(0).getPointId());
        pointIdList.add(descList.get(1).getPointId());
        if (indexInPointList == 1) {
            pointIdList.add(descList.get(2).getPointId());
        }
        return pointIdList;
    }

    /**
     * Returns the position of the last type 8 entry, or -1 when the list is empty or has none.
     */
    private static int findLastType8Index(List<DASignFinalData> showList) {
        int positionSub4PointPlaceholder = -1;
        if (!isCollectionEmpty(showList)) {
            int n = 0;
            while (n < showList.size()) {
                DASignFinalData showSign = showList.get(n);
                if (showSign.getType() == 8) {
                    positionSub4PointPlaceholder = n;
                }
                n++;
            }
        }
        return positionSub4PointPlaceholder;
    }

    /**
     * Sorts ascending by lTime in place. Collections.sort is stable, so equal times keep their
     * input order, and placeholders with lTime Long.MAX_VALUE end up last.
     */
    public static void sortByTimeAsc(List<DASignFinalData> signList) {
        if (!isCollectionEmpty(signList)) {
            Collections.sort(signList, new Comparator<DASignFinalData>() {
                // 按照时间从小到大排列
                @Override
                public int compare(DASignFinalData data1, DASignFinalData data2) {
                    Long l1 = data1.getlTime();
                    Long l2 = data2.getlTime();
                    return l1.compareTo(l2);
                }
            });
        }
    }

    /**
     * Sorts newest first in place, then rewrites every entry as a REST, no-work record and
     * highlights position 0 only, and only when it is a real record. Returns the same list
     * instance.
     */
    public static List<DASignFinalData> sortByTimeDesc(List<DASignFinalData> signList) {
        if (!isCollectionEmpty(signList)) {
            Collections.sort(signList, new Comparator<DASignFinalData>() {
                @Override
                public int compare(DASignFinalData data1, DASignFinalData data2) {
                    Long l1 = data1.getlTime();
                    Long l2 = data2.getlTime();
                    return l2.compareTo(l1);
                }
            });

            boolean highlight = false;
            DASignFinalData sign;
            for (int i = 0; i < signList.size(); i++) {
                sign = signList.get(i);
                sign.setNoWork(true);
                sign.setPointType("REST");
                highlight = (i == 0 && sign.getType() != 0);
                sign.setHighLight(highlight);
            }
        }
        return signList;
    }

    /**
     * Clears the title flag on the whole group, then sets it on one entry: the first for a START
     * point, the last for any other point type. Groups keep originList order, so first and last
     * mean earliest and latest only when originList is ordered by time.
     */
    private static DASignFinalData pickDisplayTitle(ArrayList<DASignFinalData> signList, int size, PointBean pointBean) {
        for (DASignFinalData s : signList) {
            s.setPointTitle(false);
        }
        DASignFinalData displaySign;
        if (TextUtils.equals(pointBean.getPointType(), "START")) {
            displaySign = signList.get(0);
        } else {
            displaySign = signList.get(size - 1);
        }
        displaySign.setPointTitle(true);
        return displaySign;
    }

    /**
     * Each attachment becomes a PictureFile whose path is the original URL and whose headers value
     * is the account's open token. A null or empty list gives an empty result.
     */
    static ArrayList<BMediaFile> toMediaFiles(List<StatusAttachment> attachments) {
        ArrayList<BMediaFile> mFileArray = new ArrayList<>();

        // 直接将附件转换为自定义的文件对象，进行预览展示
        if (!ResourceUtils.isCollectionEmpty(attachments)) {
            PictureFile file;
            StatusAttachment attachment;
            for (int i = 0; i < attachments.size(); i++) {
                file = new PictureFile();
                attachment = attachments.get(i);
                file.setImgThumbUrl(attachment.getThumbUrl());
                file.setPath(attachment.getOriginalUrl());
                file.setMime(attachment.mContentType);
                file.setHeaders(EmpAccountManager.getInstance().getOpenToken());
                mFileArray.add(file);
            }
        }
        return mFileArray;
    }

    /**
     * 这里需要进行点过滤，因为显示的都是对应日期的点。
     */
    public static List<DASignFinalData> convertOfflineRecords(List<DASignOfflineData> offlineList, List<PointBean> pointList) {
        // The window comes from the points' start and end times. Records are kept only inside it
        // when it is a valid range with a positive start; otherwise only records from today are
        // kept.
        long minDate = 0;
        long maxDate = 0;
        if (!isCollectionEmpty(pointList)) {
            for (PointBean pb : pointList) {
                long startTime = parseTimeMillis(pb.getStartTime());
                long endTime = parseTimeMillis(pb.getEndTime());

                // The first point seeds minDate and maxDate whatever its parsed value; after that,
                // only positive, smaller starts and positive, larger ends replace them.
                if (startTime > 0 && startTime <= minDate || minDate == 0) {
                    minDate = startTime;
                }

                if (endTime > 0 && endTime >= maxDate || maxDate == 0) {
                    maxDate = endTime;
                }
            }
        }

        DASignFinalData sign;
        Date date;
        List<DASignFinalData> resultList = new ArrayList<>();
        if (offlineList != null && offlineList.size() > 0) {
            for (DASignOfflineData offlineData : offlineList) {
                sign = new DASignFinalData();
                date = new Date(offlineData.time);
                boolean contains;
                if (maxDate > minDate && minDate > 0) {
                    // 这种情况的符合记录生成在minData与maxDate之间
                    contains = offlineData.time >= minDate && offlineData.time <= maxDate;
                } else {
                    // 用当前时间进行判断
                    contains = DateUtils.isTodayDate(date);
                }
                if (contains) {
                    sign.setType(offlineData.clockInType);
                    // A non-empty xtoken takes precedence over token.
                    sign.setToken(!TextUtils.isEmpty(offlineData.xtoken) ? offlineData.xtoken : offlineData.token);
                    sign.setRemark(offlineData.remark);
                    sign.setlTime(offlineData.time);
                    sign.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatWithPattern(date, DateUtils2.TIME_FORMAT));
                    sign.setFeature(offlineData.feature);
                    sign.setFeatureDetail(offlineData.featureDetail);
                    sign.setRecordId(offlineData.recordId);
                    sign.setPhotoIds(offlineData.photoIds);

                    // 设置点
                    PointBean pb = findPointAtTime(pointList, offlineData.time);
                    if (null != pb) {
                        copyPointInfo(pb, sign);
                    }

                    // The offline flag makes shareSignRecord refuse to share the record and puts
                    // it in the offline group in replaceSignRecord.
                    sign.setSignOffline(true);
                    // 解析照片信息
                    List<DASignFinalData.PhotoAttachment> attachments = new ArrayList<>();
                    // Only the original and thumbnail URLs are carried over; a null attachment
                    // list gives an empty, non-null photo list.
                    if (offlineData.attachment != null) {
                        for (StatusAttachment attach : offlineData.attachment) {
                            DASignFinalData.PhotoAttachment pa = new DASignFinalData.PhotoAttachment();
                            pa.setOriginalUrl(attach.getOriginalUrl());
                            pa.setThumbUrl(attach.getThumbUrl());
                            attachments.add(pa);
                        }
                    }
                    sign.setPhotoAttachments(attachments);
                    resultList.add(sign);
                }
            }
        }
        return resultList;
    }

    /**
     * 尝试合并已有的打卡记录，看是否需要合并，默认情况是不需要
     */
    private static boolean mergeSignData(List<DASignFinalData> signList, DASignFinalData offlineSign) {
        // Scans placeholders (type 0) only and fills the first one whose pointId equals the
        // record's, or whose pointIndex matches. Both checks run on each entry in turn, so an
        // earlier index match wins over a later id match. Returns false when no placeholder
        // matches, leaving the caller to append.
        boolean isMerged = false;
        for (DASignFinalData sign : signList) {
            if (sign.getType() == 0) {
                if (TextUtils.equals(offlineSign.getPointId(), sign.getPointId())) {
                    sign.copySignData(offlineSign);
                    isMerged = true;
                    break;
                } else if (offlineSign.getPointIndex() == sign.getPointIndex()) {
                    sign.copySignData(offlineSign);
                    isMerged = true;
                    break;
                }
            }
        }
        return isMerged;
    }

    /**
     * 解析当前打开的Point信息，填充打卡信息中Point相关
     */
    public static boolean resolvePointInfo(DASignFinalData sign, List<PointBean> points) {
        // A sign without a point id is matched through fillPointFromList. A sign with an id takes
        // that point's data when the id is found and otherwise keeps its own fields. Returns true
        // when the point is still unresolved, meaning the sign lacks a point id or a name
        // afterwards.
        if (TextUtils.isEmpty(sign.getPointId())) {
            fillPointFromList(points, sign);
        } else {
            PointBean pointBean = findPointById(sign.getPointId(), points);
            if (null != pointBean) {
                copyPointToSign(sign, pointBean);
            }
        }

        return TextUtils.isEmpty(sign.getPointId()) || TextUtils.isEmpty(sign.getName());
    }

    /**
     * 将新的签到记录合并到已有列表中，再按点重新整理
     */
    public static List<DASignFinalData> addSignRecordAndArrange(List<DASignFinalData> list1, List<PointBean> list2,
                                                                DASignFinalData newOfflineSign, SparseBooleanArray isExpand,
                                                                boolean ifShowAll) {
        // Server time rather than device time decides whether the record belongs to an earlier
        // day.
        long preLongTime = NetworkSdkContext.getInstance().getServerTime();
        boolean yesterdaySign = isEarlierThan(newOfflineSign, preLongTime);
        newOfflineSign.setYesterdaySign(yesterdaySign);

        //设置此点为展开
        isExpand.append(newOfflineSign.getPointIndex(), true);//append(index,bool)当新增的元素已经存在时则进行覆盖.
        // 尝试将补签数据合并到已有的点上
        boolean isMerged = mergeSignData(list1, newOfflineSign);
        // Unmatched records are appended, so list1 is changed in place. arrangeSignList then runs
        // with isDeleteFake true, which makes the newest record the highlighted one.
        if (!isMerged) {
            list1.add(newOfflineSign);
        }

        // 对记录进行归类分组
        return arrangeSignList(list1, list2, isExpand, ifShowAll, true);
    }

    /**
     * Same mapping as buildSignFromNetBean, but it reads getData() without a null check, so the
     * wrapper must carry data; the face recognition flag is not copied.
     */
    static DASignFinalData buildSignFromNetWrap(DAttendNetWrapBean netWrapBean, List<PointBean> pointList, int pointFix) {
        DASignFinalData sign = new DASignFinalData();
        DAttendNetBean netBean = netWrapBean.getData();
        sign.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatWithPattern(new Date(netBean.getTime()), DateUtils2.TIME_FORMAT));
        sign.setRecordId(netBean.getRecordId());
        sign.setFeature(netBean.getFeature());
        sign.setFeatureDetail(netBean.getFeatureDetail());
        sign.setlTime(netBean.getTime());
        sign.setType(netBean.getClockInType());
        sign.setRemoveRecordId(netBean.getRemoveRecordId());
        // 由后台明确是不是包含规则，如果没有则特殊处理
        String pointId = netBean.getPointId();
        int pointIndex = netBean.getPointIndex();
        String pointType = netBean.getPointType();
        sign.setPointId(pointId);
        applyPointByMode(pointFix, sign, pointId, netBean.getTime(), pointIndex, pointType, pointList);

        // 处理一下图片描述信息
        if (!TextUtils.isEmpty(netBean.getPhotoIds())) {
            sign.setPhotoIds(netBean.getPhotoIds());
        }
        return sign;
    }

    /**
     * Mode 0 resolves the point locally, by id first and then by time. The time lookup returns the
     * last point when no window matches, so the backend's index and type are used only when
     * pointList is null or empty. Mode 1 takes the backend's id, index and type as they are. Any
     * other mode leaves the point fields as the caller set them.
     */
    static void applyPointByMode(int pointFix, DASignFinalData sign, String pointId,
                                 long time, int pointIndex, String pointType, List<PointBean> pointList) {
        // 0：按ID或时间匹配本地点；1：直接使用后台返回的点
        if (pointFix == 0) {
            PointBean pointBean = null;
            if (!TextUtils.isEmpty(pointId)) {
                pointBean = findPointById(pointId, pointList);
            }

            if (pointBean == null) {
                pointBean = findPointAtTime(pointList, time);
            }

            if (null != pointBean) {
                copyPointInfo(pointBean, sign);
            } else {
                sign.setPointId(pointId);
                sign.setPointIndex(pointIndex);
                sign.setPointType(pointType);
            }
        } else if (pointFix == 1) {
            sign.setPointId(pointId);
            sign.setPointIndex(pointIndex);
            sign.setPointType(pointType);
        }
    }

    /**
     * Overwrites all nine point fields, including the name and both description texts, so whatever
     * the point holds replaces an earlier ruleDesc or pointDesc on the sign.
     */
    public static void copyPointInfo(PointBean pointBean, DASignFinalData sign) {
        sign.setPointId(pointBean.getPointId());
        sign.setPointIndex(pointBean.getPointIndex());
        sign.setPointType(pointBean.getPointType());
        sign.setStartTime(pointBean.getStartTime());
        sign.setEndTime(pointBean.getEndTime());
        sign.setMiddleTime(pointBean.getMiddleTime());
        sign.setName(pointBean.getPointName());
        sign.setPointDesc(pointBean.getPointDesc());
        sign.setRuleDesc(pointBean.getRuleDesc());
    }

    /**
     * A wrapper with null data yields an empty DASignFinalData instead of an exception. Photo ids
     * are copied only when non-empty.
     */
    public static DASignFinalData buildSignFromNetBean(DAttendNetWrapBean netBeanWrap, int pointFix, List<PointBean> pointList) {
        DASignFinalData sign = new DASignFinalData();
        DAttendNetBean bean = netBeanWrap.getData();
        if (null != bean) {
            sign.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatWithPattern(new Date(bean.getTime()), DateUtils2.TIME_FORMAT));
            sign.setlTime(bean.getTime());
            sign.setRecordId(bean.getRecordId());
            sign.setFeature(bean.getFeature());
            sign.setFeatureDetail(bean.getFeatureDetail());
            sign.setType(bean.getClockInType());
            sign.setRemoveRecordId(bean.getRemoveRecordId());
            sign.setFaceRecognition(bean.getFaceRecognition());
            String pointId = bean.getPointId();
            int pointIndex = bean.getPointIndex();
            String pointType = bean.getPointType();
            sign.setPointId(pointId);
            applyPointByMode(pointFix, sign, pointId, bean.getTime(), pointIndex, pointType, pointList);

            // 处理一下图片描述信息
            if (!TextUtils.isEmpty(bean.getPhotoIds())) {
                sign.setPhotoIds(bean.getPhotoIds());
            }
        }
        return sign;
    }

    /**
     * Points are matched by id only, with no time fallback, so a record whose id is missing from
     * pointList keeps just its pointId. The remark is set to an empty string.
     */
    public static List<DASignFinalData> convertNetBeans(List<PointBean> pointList, List<DAttendNetBean> netArray) {
        List<DASignFinalData> signList = new ArrayList<>();
        if (null != netArray && netArray.size() > 0) {
            DASignFinalData sign;
            for (DAttendNetBean netBean : netArray) {
                sign = new DASignFinalData();
                sign.setType(netBean.getClockInType());
                sign.setRemark("");
                sign.setlTime(netBean.getTime());
                sign.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatWithPattern(new Date(netBean.getTime()), DateUtils2.TIME_FORMAT));
                sign.setFeature(netBean.getFeature());
                sign.setFeatureDetail(netBean.getFeatureDetail());
                sign.setRecordId(netBean.getRecordId());
                sign.setPhotoIds(netBean.getPhotoIds());
                String pointId = netBean.getPointId();
                sign.setPointId(pointId);
                PointBean db = findPointById(pointId, pointList);
                if (null != db) {
                    copyPointInfo(db, sign);
                }
                signList.add(sign);
            }
        }
        return signList;
    }

    /**
     * Resolves the point through applyPointByMode like the network builders; the index and type
     * stored on the local row are used only as the fallback described there.
     */
    private static DASignFinalData convertLocalSignData(List<PointBean> pointList, DASignData signData, int pointFix) {
        DASignFinalData sign = new DASignFinalData();
        int pointIndex = signData.pointIndex;
        String pointType = signData.pointType;
        String pointId = signData.pointId;
        sign.setPointId(signData.pointId);
        sign.setlTime(signData.time);
        sign.setTime(com.dornemex.eas.eclite.ui.utils.DateUtils.formatWithPattern(new Date(signData.time), DateUtils2.TIME_FORMAT));
        sign.setFeature(signData.feature);
        sign.setFeatureDetail(signData.featureDetail);
        sign.setPhotoIds(signData.photoIds);
        sign.setRecordId(signData.recordId);
        sign.setType(signData.clockInType);
        applyPointByMode(pointFix, sign, pointId, signData.time, pointIndex, pointType, pointList);
        return sign;
    }

    /**
     * One converted sign per row, in row order; null or empty input gives an empty list.
     */
    public static List<DASignFinalData> convertLocalSignList(List<PointBean> pointList, List<DASignData> dataList, int pointFix) {
        List<DASignFinalData> signList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            DASignData signData;
            for (int i = 0; i < dataList.size(); i++) {
                signData = dataList.get(i);
                signList.add(convertLocalSignData(pointList, signData, pointFix));
            }
        }
        return signList;
    }

    /**
     * The single button sends the user back to home through ActivityIntentTools.kickOutToHome with
     * the same message, passing the application context.
     */
    public static void showUnauthDialog(final Activity activity) {
        final String message = ResourceUtils.getStringById(R.string.checkin_failed_by_user_unauth);
        DialogUtils.createSimpleActivityDialog(activity, "", message, ResourceUtils.getStringById(R.string.gesture_password_13), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View view) {
                ActivityIntentTools.kickOutToHome(MelvenixApplication.getContext(), message, false);
            }
        });
    }

    /**
     * Both the system location setting and the runtime location permissions must be on; if either
     * is missing, the result is false.
     */
    public static boolean isLocationPermissionGranted() {
        return ResourceUtils.isLocationEnabled(MelvenixApplication.getContext())
                && ConfirmDialogUtils.hasPermissions(MelvenixApplication.getContext(), CaptureConstants.LOCATION_PERMISSIONS);
    }

    /**
     * Copies the raw placeholder image into the cache directory and reuses it on later calls.
     * After a failed copy the partial file is deleted but the path is still returned, so no file
     * may exist at that path.
     */
    public static String getPlaceholderImagePath() {
        File imgFile = new File(PathUtils.getCacheDir(), "default_place_holder.jpg");
        // Only existence is checked, so any file already at that name is reused as is.
        if (!imgFile.exists()) {
            InputStream is = MelvenixApplication.getContext().getResources().openRawResource(R.raw.one_place_holder);
            try {
                FileUtils.copyInputStreamToFile(is, imgFile);
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.deleteQuietly(imgFile);
            }
        }
        return imgFile.getAbsolutePath();
    }

    /**
     * Uploads one local file with the given business type. The callback receives the first
     * returned file id, or onFailed for an empty result or a network failure, and a null callback
     * is allowed. The request is tagged with its own toString value.
     */
    public static void shareLocalFile(String path, String bizType, final ShareFileCallback callback) {
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(path);

        SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> data) {
                if (data != null && data.size() > 0) {
                    if (callback != null) {
                        callback.onFileIdReceived(data.get(0).getFileId());
                    }
                } else if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            protected void onFail(NetworkException networkException) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        sendShareLocalFileRequest.setFilePaths(filePaths);
        sendShareLocalFileRequest.setTag(sendShareLocalFileRequest.toString());
        sendShareLocalFileRequest.setBizType(bizType);
        NetManager.getInstance().enqueue(sendShareLocalFileRequest);
    }

    /**
     * Receives from shareLocalFile either the first returned file id or a failure signal.
     */
    public interface ShareFileCallback {
        void onFileIdReceived(String fileId);

        void onFailed();
    }
}
