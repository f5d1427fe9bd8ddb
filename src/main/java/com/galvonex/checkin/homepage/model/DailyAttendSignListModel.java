/*
 * Fetches the user's sign records and work points from the server. It keeps them in memory and
 * saves them through the persistence model. The screen calls fetchSignList: a forced call with a
 * connection requests right away, otherwise the request is sent only when a pending config-update
 * flag is set or no local records exist. A successful response is parsed into the two synchronized
 * lists and written to the database. Every path reports to the callback, with true only after a
 * successful parse and save.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.checkin.data.DASignListNetBean;
import com.galvonex.checkin.data.DAttendNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.request.DAttendSignListRequest;
import com.galvonex.checkin.smartattend.SmartAttendManager;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DailyAttendSignListModel {

    private Context mContext;
    private Callback2 callback;

    //pointList相关
    private DailyAttendPersistenceModel persistenceModel;
    /**
     * Last parsed server response; shared by the parse and save steps, which both read it after a
     * successful request.
     */
    private DASignListNetBean signListBean;//签到记录以及工作点列表
    /**
     * Synchronized because the lists are replaced from the network callback while the getters hand
     * out the same live instances.
     */
    private List<DAttendNetBean> signs = Collections.synchronizedList(new ArrayList<>());
    private List<PointBean> points = Collections.synchronizedList(new ArrayList<PointBean>());

    /**
     * changed is true only when a server response was parsed and saved, and false for offline,
     * skipped, parse-failure or network-failure paths.
     */
    public interface Callback2 {
        void onResult(boolean changed);
    }

    DailyAttendSignListModel(Context mContext, DailyAttendPersistenceModel persistenceModel) {
        this.mContext = mContext;
        this.persistenceModel = persistenceModel;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Returns the live list, not a copy, so later fetches change what the caller holds.
     */
    List<DAttendNetBean> getSigns2() {
        return signs;
    }

    List<PointBean> getPoints2() {
        return points;
    }

    /**
     * Decides whether a fetch is needed. Offline gives false right away. A pending update flag is
     * cleared and then triggers a request. Otherwise a request goes out only when both sign
     * records and points are missing locally; if either exists, the callback gets false and cached
     * data is used.
     */
    private void requestSignListIfNeeded() {
        if (!ConnectivityUtils.isConnected()) {
            if (callback != null) callback.onResult(false);
            return;
        }
        //新数据的下发
        if (AccountHelper.isUserCheckinConfigUpdateFromMsgcmd()) {
            // The flag is cleared before the request, so a failed fetch is not retried on the next
            // non-forced call.
            AccountHelper.setUserCheckinConfigUpdateFromMsgcmd(false);
            sendGetSignListRequest();
        } else {
            boolean noSignInfo = !persistenceModel.hasSignRecords();
            boolean noPointInfo = !persistenceModel.hasPointList();
            //请求获取签到地点集合
            if (noSignInfo && noPointInfo) {
                sendGetSignListRequest();
            } else {
                if (callback != null) callback.onResult(false);
            }
        }
    }

    /**
     * forced bypasses the cache check only when connected; a forced call while offline falls back
     * to the check, which reports false.
     */
    void fetchSignList(boolean forced) {
        Logger2.info("DailyAttendSignListModel", "getSignList() : " + forced);
        if (forced && ConnectivityUtils.isConnected()) {
            sendGetSignListRequest();
        } else {
            requestSignListIfNeeded();
        }
    }

    /**
     * 从服务器获取 签到业务的数据
     * 获取 工作点区域
     */
    private void sendGetSignListRequest() {
        Logger2.info("DailyAttendSignListModel", "sendGetSignListRequest()");
        // Uses a second connectivity helper, so the request can still be dropped here after an
        // earlier check passed.
        if (!PhotoPathUtils.isNetworkConnected()) {
            if (callback != null) callback.onResult(false);
            return;
        }
        DAttendSignListRequest request = new DAttendSignListRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                parseSignResponse(jsonObject);
            }

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isContextFinished(mContext);
            }

            protected void parseSignResponse(JSONObject jsonObject) {
                //签到信息转换为Bean
                try {
                    // A JsonSyntaxException reports false and returns before saving, so the
                    // database keeps its previous records.
                    signListBean = GsonProvider.getGson().fromJson(jsonObject.toString(), DASignListNetBean.class);
                    parseSignList();
                } catch (JsonSyntaxException e) {
                    Logger2.info("DailyAttendSignListModel", "签到明细 拉取签到数据失败");
                    if (callback != null) callback.onResult(false);
                    return;
                }
                // The save runs before the callback, so a listener reading the database on true
                // sees the new data.
                saveSignListToDb();
                if (callback != null) callback.onResult(true);
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.info("DailyAttendSignListModel", "签到明细 拉取签到数据失败");
                if (callback != null) callback.onResult(false);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * An empty sign list clears the in-memory signs, but an empty point list is only logged and
     * the previous points are kept.
     */
    private void parseSignList() {
        if (signListBean != null && signListBean.getData() != null) {
            if (!ResourceUtils.isCollectionEmpty(signListBean.getData().getSigns())) {
                signs.clear();
                signs.addAll(signListBean.getData().getSigns());
            } else {
                signs.clear();
            }
            if (!ResourceUtils.isCollectionEmpty(signListBean.getData().getPoints())) {
                points.clear();
                points.addAll(signListBean.getData().getPoints());
            } else {
                Logger2.error("DailyAttendSignListModel", "parseSignList occur exception.");
            }
        }
    }

    private void saveSignListToDb() {
        if (signListBean != null && signListBean.getData() != null) {
            //签到记录数据以及保存到DB里面
            if (persistenceModel == null) {
                return;
            }
            // Any non-null sign list, even an empty one, wipes the stored records first, so the
            // database matches the server's list exactly.
            if (signListBean.getData().getSigns() != null) {
                //有签到记录数据 清除之前的签到记录
                persistenceModel.clearSignList();
                List<DASignData> dataList = new ArrayList<>();
                for (DAttendNetBean bean : signListBean.getData().getSigns()) {
                    DASignData data = new DASignData();
                    data.feature = bean.getFeature();
                    data.featureDetail = bean.getFeatureDetail();
                    data.time = bean.getTime();
                    data.photoIds = bean.getPhotoIds();
                    data.clockInType = bean.getClockInType();
                    data.recordId = bean.getRecordId();
                    data.pointId = bean.getPointId();
                    data.pointIndex = bean.getPointIndex();
                    data.pointType = bean.getPointType();
                    dataList.add(data);
                }
                //批量插入签到数据
                persistenceModel.saveSignList(dataList);
            }
            // Points are saved only when the list has entries, matching the in-memory rule that an
            // empty list keeps the old points.
            if (signListBean.getData().getPoints() != null
                    && signListBean.getData().getPoints().size() > 0) {
                List<PointBean> pointList = signListBean.getData().getPoints();
                persistenceModel.savePointList(pointList);
            }
            // Hands the persistence model to SmartAttendManager after every save that had response
            // data.
            SmartAttendManager.getInstance().onFetchWorkTimeFail(persistenceModel);
        }
    }
}
